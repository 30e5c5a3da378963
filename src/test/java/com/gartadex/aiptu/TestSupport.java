package com.gartadex.aiptu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the running backend stand-in, waiting for answers that reach the main thread, picture
 * files, and the user's pick in the picture selector.
 */
public final class TestSupport {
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

    /**
     * The click guards (the picker's, on the wall clock, and QuickClickUtil's, on the test clock that
     * starts again with each test) would refuse a test's quick clicks: they are set back.
     */
    public static void resetClickGuards() throws Exception {
        for (Class<?> guard : new Class<?>[]{com.luck.picture.lib.tools.DoubleUtils.class, com.gartadex.aiptu.utils.QuickClickUtil.class}) {
            java.lang.reflect.Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -100000);
        }
    }

    /** A PNG file of the given size: left half `left`, right half `right`. */
    public static String picture(String name, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, left);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    public static String picture(String name, int width, int height) throws Exception {
        return picture(name, width, height, Color.RED, Color.BLUE);
    }

    /** The user picks these files in the picture selector that the screen opened. */
    public static void pick(String... paths) {
        List<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setAndroidQToPath(path);
            media.setCutPath(path);
            result.add(media);
        }
        PictureSelectionConfig.listener.onResult(result);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
