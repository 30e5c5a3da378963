package com.gartadex.lib_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the shared preferences file `name` under `key`.
 */
public class SPUtil {

    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /** Saves a String or an Integer; null removes the value. */
    public static void save(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
