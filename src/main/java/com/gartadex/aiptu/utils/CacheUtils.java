/*
 * Empties the cache folder depth first: each child's contents are deleted before the child itself,
 * because File.delete cannot remove a non-empty folder. The cache folder itself stays, and failed
 * deletions are ignored.
 */
package com.gartadex.aiptu.utils;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /** Empties the app's internal cache folder. */
    public static void cleanInternalCache(Context context) {
        delete(context.getCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
