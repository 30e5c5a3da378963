// Stand-in for the image editor library's EditImageActivity (not served by any registry): shows the
// picture and, on save, writes it to the output path and finishes with RESULT_OK.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(FILE_PATH));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button save = new Button(this);
        save.setText("保存");
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        root.addView(save);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // There are no editing tools, unlike the library's editor with its crop, rotate and text
        // tools. Saving writes the decoded picture out unchanged.
        save.setOnClickListener(v -> {
            if (bitmap == null) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(EXTRA_OUTPUT))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, getIntent().getStringExtra(EXTRA_OUTPUT)));
                finish();
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
