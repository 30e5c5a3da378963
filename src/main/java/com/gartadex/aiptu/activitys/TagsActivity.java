/*
 * Tag screen: the picture from the URL extra is copied into a mutable bitmap, and each press of
 * the add button draws the typed text, prefixed with '#', straight onto that copy. Tags accumulate
 * in the bitmap; the save button writes it through SaveUtils and closes the screen.
 */
package com.gartadex.aiptu.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.net.Api;
import com.gartadex.aiptu.utils.SaveUtils;
import com.gartadex.lib_base.utils.ToastUtil;

/** Puts the tags the user types on the picture, one line each from the bottom left. */
public class TagsActivity extends BaseActivity {
    private Bitmap tagged;
    /**
     * Count of tags drawn so far; it sets how far up the next line goes.
     */
    private int tags;

    public static void startActivity(Context context, String url) {
        context.startActivity(new Intent(context, TagsActivity.class).putExtra("URL", url));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_tags_layout;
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
        EditText tagEt = findViewById(R.id.tagEt);
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("URL"));
        // The copy is needed because a Canvas can only draw into a mutable bitmap, which
        // decodeFile does not return by default.
        tagged = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, true);
        imgView.setImageBitmap(tagged);
        findViewById(R.id.backClick).setOnClickListener(v -> finish());
        findViewById(R.id.addTagClick).setOnClickListener(v -> {
            String tag = tagEt.getText().toString().trim();
            if (TextUtils.isEmpty(tag)) {
                ToastUtil.showShort(mContext, "请输入标签");
                return;
            }
            if (tagged != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                // The size is a twelfth of the width, at least 12: a picture 600 px wide gives 50.
                paint.setTextSize(Math.max(12, tagged.getWidth() / 12f));
                paint.setShadowLayer(2, 1, 1, Color.BLACK);
                tags++;
                // x is half a text size, and the baseline rises one text size per tag: with size
                // 50 and height 800, tag 1 sits at 775 and tag 2 at 725.
                new Canvas(tagged).drawText("#" + tag, paint.getTextSize() / 2, tagged.getHeight() - paint.getTextSize() * (tags - 0.5f), paint);
                imgView.setImageBitmap(tagged);
                imgView.invalidate();
            }
            tagEt.setText("");
        });
        findViewById(R.id.saveClick).setOnClickListener(v -> {
            SaveUtils.savePhotoToSDCard(mContext, tagged, String.valueOf(System.currentTimeMillis()));
            finish();
        });
    }
}
