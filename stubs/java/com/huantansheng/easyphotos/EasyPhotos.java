// Stand-in for the EasyPhotos album and puzzle library (not served by any registry). The album hands on
// to the served picture selector; the puzzle joins the photos top to bottom into one picture.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotos {

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, isShowCamera, imageEngine);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private final boolean camera;
        private final ImageEngine imageEngine;
        private int count = 1;

        AlbumBuilder(Activity activity, boolean camera, ImageEngine imageEngine) {
            this.activity = activity;
            this.camera = camera;
            this.imageEngine = imageEngine;
        }

        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AlbumBuilder setPuzzleMenu(boolean puzzleMenu) {
            return this;
        }

        /**
         * Ignored in this stub; EasyPhotos uses this authority to share the camera's output file
         * through a FileProvider. Here camera capture is left to the picture selector.
         */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        /** The photos the user picks (the selector allows at most `count`) reach the callback. */
        public void start(SelectCallback callback) {
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(imageEngine)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .maxSelectNum(count)
                    .isCamera(camera)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            ArrayList<Photo> photos = new ArrayList<>();
                            for (LocalMedia media : result) {
                                String path = TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath();
                                photos.add(new Photo(path));
                            }
                            callback.onResult(photos, false);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * Joins the photos top to bottom, each scaled to the first one's width, and saves the picture as
     * namePrefix + time + ".jpg" in folder.
     */
    public static void startPuzzleWithPhotos(Activity activity, ArrayList<Photo> photos, String folder, String namePrefix,
                                             int requestCode, boolean replaceCustom, ImageEngine imageEngine) {
        // EasyPhotos opens its own puzzle screen and reports back through requestCode. This stub
        // shows no screen and ignores requestCode, replaceCustom and imageEngine, so the caller's
        // onActivityResult receives nothing for this request.
        List<Bitmap> bitmaps = new ArrayList<>();
        for (Photo photo : photos) {
            Bitmap bitmap = photo == null ? null : BitmapFactory.decodeFile(photo.path);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        if (bitmaps.isEmpty()) {
            Toast.makeText(activity, "没有可拼接的图片", Toast.LENGTH_SHORT).show();
            return;
        }
        int width = bitmaps.get(0).getWidth();
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            height += bitmap.getHeight() * width / bitmap.getWidth();
        }
        Bitmap puzzle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(puzzle);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            int scaled = bitmap.getHeight() * width / bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + scaled), null);
            top += scaled;
        }
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, namePrefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            puzzle.compress(Bitmap.CompressFormat.JPEG, 95, out);
            Toast.makeText(activity, "拼图已保存至：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(activity, "拼图保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
