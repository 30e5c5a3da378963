package com.gartadex.aiptu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Test helpers: the running backend stand-in, and waiting for answers that reach the main thread. */
public final class Backend {
    static final String URL = "http://127.0.0.1:8377/";

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A test's own call to the backend, e.g. test/paid. */
    public static String post(String path, String body) throws Exception {
        awaitUp();
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The backend that Maven starts next to the tests may still be starting. */
    public static void awaitUp() throws Exception {
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8377)) {
                return;
            } catch (java.io.IOException e) {
                if (i > 100) throw e;
                Thread.sleep(200);
            }
        }
    }
}
