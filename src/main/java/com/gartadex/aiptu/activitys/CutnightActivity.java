/*
 * Cutout screen: the gallery picker opens at once and again from the add button, each picked image
 * is decoded and passed to BitmapUtils.cutout, and the result is shown and kept in cut. The save
 * button writes cut through SaveUtils, named with the current time in milliseconds, and closes the
 * screen. onApiCreate returns null, so this screen makes no backend calls.
 */
package com.gartadex.aiptu.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.net.Api;
import com.gartadex.aiptu.utils.BitmapUtils;
import com.gartadex.aiptu.utils.SaveUtils;
import com.gartadex.lib_base.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/** Cutout: picks a picture and makes its plain background (the corner's colour) transparent. */
public class CutnightActivity extends BaseActivity {
    /**
     * Largest difference allowed in each of red, green and blue from the corner colour: with a
     * corner of (250, 250, 250), a pixel (215, 245, 250) is cleared since 35 ≤ 40, while (205,
     * 245, 250) is kept.
     */
    private static final int TOLERANCE = 40;
    /**
     * Null until a picture decodes; each later pick replaces it.
     */
    private Bitmap cut;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CutnightActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_cutnight_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public Api onApiCreate() {
        return null;
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        findViewById(R.id.backClick).setOnClickListener(v -> finish());
        findViewById(R.id.addClick).setOnClickListener(v -> selImg());
        findViewById(R.id.saveClick).setOnClickListener(v -> {
            SaveUtils.savePhotoToSDCard(mContext, cut, String.valueOf(System.currentTimeMillis()));
            finish();
        });
        selImg();
    }

    private void selImg() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            // From Android 10 (Q) on, the selector's getAndroidQToPath is read; on
                            // older releases getPath is read.
                            String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? media.getAndroidQToPath() : media.getPath();
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            // An image that decodes to null is skipped, and the previous cutout
                            // stays shown and is what gets saved.
                            if (bitmap != null) {
                                cut = BitmapUtils.cutout(bitmap, TOLERANCE);
                                ((ImageView) findViewById(R.id.imgView)).setImageBitmap(cut);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
