/*
 * Turns screen content into a picture file: getBitmapByView renders every child of a scroll view
 * into one bitmap, which savePhotoToSDCard then writes as PNG into the folder that saveDir picks
 * for the running Android version. The save's outcome reaches the user only as a short toast; the
 * caller gets nothing back.
 */
package com.gartadex.aiptu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.gartadex.lib_base.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

public class SaveUtils {

    /** The folder of saved pictures: the external cache dir on Android Q and later, DCIM before. */
    public static File saveDir(Context context) {
        // From Q on, pictures go to a folder owned by the app; older versions write to the shared
        // DCIM folder on external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getExternalCacheDir();
        }
        return new File(Environment.getExternalStorageDirectory(), "DCIM");
    }

    /** Writes bitmap as `name`.png (keeping transparency) into saveDir and tells the user where. */
    public static void savePhotoToSDCard(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            ToastUtil.showShort(context, "保存失败：没有图片");
            return;
        }
        File dir = saveDir(context);
        // mkdirs returns false for a folder that already exists, so its result is not checked; a
        // folder that could not be made shows up as the failure toast when the stream below fails
        // to open.
        dir.mkdirs();
        // A file of the same name is overwritten: name "poster" writes poster.png, and a second
        // save with that name replaces it.
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ToastUtil.showShort(context, "已保存至：" + file.getAbsolutePath());
        } catch (Exception e) {
            ToastUtil.showShort(context, "保存失败");
        }
    }

    /** The whole content of the scroll view, not only its visible part, over its background colour. */
    public static Bitmap getBitmapByView(NestedScrollView scrollView) {
        // The height is the sum of the children's heights, so the whole scrolled content fits: a
        // 600-pixel-high view holding a 2000-pixel child gives a 2000-pixel bitmap.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // createBitmap rejects a height of 0, so a view with no laid-out children still gets a
        // bitmap 1 pixel high.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = scrollView.getBackground();
        // Only a plain colour background is painted; any other drawable leaves the bitmap
        // transparent under the children.
        if (background instanceof ColorDrawable) {
            canvas.drawColor(((ColorDrawable) background).getColor());
        }
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View child = scrollView.getChildAt(i);
            // Each child is drawn at its own offset and the canvas is then restored, so one
            // child's translation does not shift the next.
            canvas.save();
            canvas.translate(child.getLeft(), child.getTop());
            child.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
