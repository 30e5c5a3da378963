package com.gartadex.aiptu.utils;

import android.os.SystemClock;

public class QuickClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -MIN_INTERVAL;

    /** True when the click is allowed, false for a quick repeat of the last allowed one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
