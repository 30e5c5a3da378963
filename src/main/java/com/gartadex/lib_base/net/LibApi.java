/*
 * Each post builds its form body on the calling thread, sends it on a shared thread pool and
 * returns at once; feedback and the callback then run on the main looper. handle reads the
 * envelope's code and msg, maps the whole JSON object onto the caller's type and branches on code.
 * setRedirect affects every answer handled after the call, including requests already in flight.
 */
package com.gartadex.lib_base.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gartadex.lib_base.funinterfaces.IBaseRequestImp;
import com.gartadex.lib_base.utils.SPUtil;
import com.gartadex.lib_base.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form requests to the backend with the stored token ("apptoken"/"apptoken_key") and hands the
 * answer, parsed with Gson, to the callback on the main thread. A failed request is told to the user
 * and never reaches the callback; with redirect on, an answer that the token is missing or invalid
 * also opens the login screen.
 */
public abstract class LibApi {
    /**
     * Shared by all instances; threads are made as needed and reused when idle, so parallel
     * requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Handler on the main looper, so toasts, callbacks and startActivity run on the UI thread
     * whichever thread posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Context context;
    private boolean redirect = true;

    public LibApi(Context context) {
        this.context = context;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    /** Address of the backend, ending in "/". */
    protected abstract String baseUrl();

    /** The login screen that a missing or invalid token leads to. */
    protected abstract Class<? extends Activity> loginActivity();

    /** params are name, value pairs. */
    protected <T> void post(String path, Class<T> type, IBaseRequestImp<T> callback, String... params) {
        // The token is read from storage at call time and is always the first field.
        Uri.Builder form = new Uri.Builder()
                .appendQueryParameter("token", SPUtil.getString(context, "apptoken", "apptoken_key"));
        // Pairs are read two at a time; a trailing name without a value is skipped: ("a", "1",
        // "b") yields token=…&a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.appendQueryParameter(params[i], params[i + 1]);
        }
        // The encoded query is percent-encoded, a space in a value becoming %20, which serves as
        // the x-www-form-urlencoded body.
        String body = form.build().getEncodedQuery();
        EXECUTOR.execute(() -> {
            String answer;
            try {
                // Any failure in the exchange, a timeout, a refused connection or a status other
                // than 200, ends here with the network toast, and the callback is not called.
                answer = request(baseUrl() + path, body);
            } catch (Exception e) {
                MAIN.post(() -> ToastUtil.showShort(context, "网络连接失败"));
                return;
            }
            MAIN.post(() -> handle(answer, type, callback));
        });
    }

    private <T> void handle(String answer, Class<T> type, IBaseRequestImp<T> callback) {
        T data;
        int code;
        String msg;
        try {
            // The answer must be a JSON object with an int code; a missing code gives a null
            // element, and the NullPointerException is caught as a RuntimeException below.
            JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
            code = json.get("code").getAsInt();
            msg = json.has("msg") ? json.get("msg").getAsString() : "";
            // The whole envelope, not its data field, is mapped onto type, so T declares code, msg
            // and the payload fields it needs.
            data = new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            ToastUtil.showShort(context, "数据解析失败");
            return;
        }
        // {"code":1,…} reaches the callback; any other code, such as 0 or -1, shows msg instead.
        if (code == 1) {
            callback.onRequestSuccess(data);
            return;
        }
        ToastUtil.showShort(context, msg);
        // Only -1 leads to login, and only while redirect is true; NEW_TASK lets a non-Activity
        // context start the screen.
        if (code == -1 && redirect) {
            context.startActivity(new Intent(context, loginActivity()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static String request(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 5 s to connect and 10 s between reads; exceeding either throws into post's
        // catch.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        // Enabling output makes HttpURLConnection send a POST instead of a GET.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Only 200 counts; any other status, other 2xx codes included, throws, so post shows the
        // network toast.
        if (connection.getResponseCode() != 200) {
            throw new Exception("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The answer is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
