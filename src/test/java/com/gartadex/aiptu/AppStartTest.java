/*
 * A Robolectric test that starts the app the way the launcher does and checks the home screen. It
 * resolves the manifest's launcher activity, builds that activity through its lifecycle, lays its
 * content out at a fixed phone size, then checks the card list's size and visible labels. Native
 * graphics mode lets the final drawing produce a real picture.
 */
package com.gartadex.aiptu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.gartadex.aiptu.activitys.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher intent of the manifest opens the home screen. Run alone, it prints the texts
 * the home screen shows and writes its picture to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensHomeScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The query is limited to this package, so the first match shows which activity the
        // manifest declares as launcher.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);

        // setup() runs create, start, resume and makes the screen visible; idling the main looper
        // then runs the work posted during start-up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.findViewById(android.R.id.content);
        // Width exactly 1080 pixels, height at most 2400; the layout then uses the measured
        // height, so the picture matches the content.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());

        RecyclerView cards = home.findViewById(R.id.recyclerView);
        assertEquals(3, cards.getAdapter().getItemCount());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // The collected list is the failure message, so a missing label shows what was found
        // instead.
        assertTrue(texts.toString(), texts.contains("图片编辑") && texts.contains("长图拼接") && texts.contains("滤镜"));

        System.out.println("Home screen texts: " + texts);
        Bitmap shot = Bitmap.createBitmap(1080, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path, resolved against the directory the tests run in.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown excludes text inside gone or invisible parents, so only labels a user would see
        // are collected.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
