/*
 * Shows text as a short toast; call it on the main thread.
 */
package com.gartadex.lib_base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
