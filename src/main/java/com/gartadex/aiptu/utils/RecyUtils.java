/*
 * Installs a layout manager on a RecyclerView in one call: a vertical or horizontal list, neither
 * reversed, or a grid. Each call replaces the manager the view had, so the last call wins.
 */
package com.gartadex.aiptu.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyUtils {

    public static void setRyLayoutManagerVer(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    public static void setRyLayoutManagerHor(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    /**
     * The grid runs vertically by default, so spanCount is the number of columns; it must be at
     * least 1.
     */
    public static void setRyLaSpanCount(RecyclerView recyclerView, Context context, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }
}
