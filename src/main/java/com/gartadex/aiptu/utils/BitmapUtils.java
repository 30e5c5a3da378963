/*
 * Static bitmap helpers, each drawing into a new ARGB_8888 bitmap of the input's size and leaving
 * the input untouched.
 */
package com.gartadex.aiptu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtils {

    /** fg drawn over bg with opacity alpha (0..1), stretched to bg's size; the result has bg's size. */
    public static Bitmap overlay(Bitmap bg, Bitmap fg, float alpha) {
        if (bg == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bg, 0, 0, null);
        if (fg != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // alpha is clamped to 0..1 and scaled: 0.5 gives round(127.5) = 128, and 1.5 gives
            // 255.
            paint.setAlpha(Math.round(Math.min(1f, Math.max(0f, alpha)) * 255));
            // A null source rectangle takes all of fg and stretches it over bg's full area; the
            // filter flag smooths the scaling.
            canvas.drawBitmap(fg, null, new Rect(0, 0, bg.getWidth(), bg.getHeight()), paint);
        }
        return result;
    }

    /** bitmap with the colour matrix applied. */
    public static Bitmap colorMatrix(Bitmap bitmap, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The colour filter is applied to every pixel as the bitmap is drawn onto the blank
        // result.
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** bitmap with every pixel close to the top-left corner's colour made transparent. */
    public static Bitmap cutout(Bitmap bitmap, int tolerance) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Pixels come row by row, so index 0 is the top-left corner and the stride is the width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int corner = pixels[0];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Alpha is not compared. The corner pixel itself matches with differences of 0, so it
            // is always cleared.
            if (Math.abs(Color.red(p) - Color.red(corner)) <= tolerance
                    && Math.abs(Color.green(p) - Color.green(corner)) <= tolerance
                    && Math.abs(Color.blue(p) - Color.blue(corner)) <= tolerance) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
