// Stand-in for the ad SDK (an ad service is not rebuilt): hands out the ad manager below.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
