/*
 * Builds a title-less dialog without showing it; the caller calls show. Both entry points share
 * create and differ only in the window width, while the height always wraps the content.
 */
package com.gartadex.aiptu.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that shows `layout` at `gravity`: btmWrapLog as wide as its content, btmMatchLog across the
 * screen.
 */
public class PopUpDialog {

    public static Dialog btmWrapLog(Context context, int layout, int gravity) {
        return create(context, layout, gravity, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static Dialog btmMatchLog(Context context, int layout, int gravity) {
        return create(context, layout, gravity, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static Dialog create(Context context, int layout, int gravity, int width) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because window features are fixed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        // gravity such as Gravity.BOTTOM places the window at that edge of the screen; the width
        // is the caller's WRAP_CONTENT or MATCH_PARENT.
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
