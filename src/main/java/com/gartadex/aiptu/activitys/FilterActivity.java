/*
 * Filter screen: the picture at the URL extra is decoded once into source, and each of the four
 * buttons in CLICKS redraws it through the matrix of the same index from matrix(). Every filter
 * starts from source, so filters replace each other rather than stacking. shown holds the last
 * result, and the save button writes it before closing.
 */
package com.gartadex.aiptu.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.net.Api;
import com.gartadex.aiptu.utils.BitmapUtils;
import com.gartadex.aiptu.utils.SaveUtils;

/** Colour filters computed on the picture: original, black and white, old photo, negative. */
public class FilterActivity extends BaseActivity {
    /**
     * Index i here must match case i in matrix(): 0 original, 1 grey, 2 old photo, 3 negative.
     */
    private static final int[] CLICKS = {R.id.originalClick, R.id.grayClick, R.id.oldClick, R.id.invertClick};
    /**
     * A 4x5 row-major colour matrix: each row gives one output channel from R, G, B and A plus an
     * offset. Red out = 0.393R + 0.769G + 0.189B, so white gives 344.5, which is clamped to 255.
     */
    private static final float[] OLD = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};
    /**
     * Each colour becomes 255 minus itself and alpha is unchanged: red 200 turns into 55.
     */
    private static final float[] INVERT = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};
    private Bitmap source;
    private Bitmap shown;

    public static void startActivity(Context context, String url) {
        context.startActivity(new Intent(context, FilterActivity.class).putExtra("URL", url));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_filter_layout;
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
        ImageView imgView = findViewById(R.id.imgView);
        // If decoding fails, source stays null and the filter buttons do nothing.
        source = BitmapFactory.decodeFile(getIntent().getStringExtra("URL"));
        shown = source;
        imgView.setImageBitmap(source);
        findViewById(R.id.backClick).setOnClickListener(v -> finish());
        for (int i = 0; i < CLICKS.length; i++) {
            ColorMatrix matrix = matrix(i);
            findViewById(CLICKS[i]).setOnClickListener(v -> {
                if (source != null) {
                    shown = matrix == null ? source : BitmapUtils.colorMatrix(source, matrix);
                    imgView.setImageBitmap(shown);
                }
            });
        }
        findViewById(R.id.saveClick).setOnClickListener(v -> {
            SaveUtils.savePhotoToSDCard(mContext, shown, String.valueOf(System.currentTimeMillis()));
            finish();
        });
    }

    private static ColorMatrix matrix(int filter) {
        switch (filter) {
            case 1:
                ColorMatrix gray = new ColorMatrix();
                gray.setSaturation(0);
                return gray;
            case 2:
                return new ColorMatrix(OLD);
            case 3:
                return new ColorMatrix(INVERT);
            default:
                return null;
        }
    }
}
