/*
 * Tests the double-exposure, mirror and long-image screens on real bitmaps with native graphics,
 * along with BitmapUtils.overlay, QuickClickUtil and saving a null bitmap. It also holds the
 * helpers that PictureTools2Test imports. open() starts a screen with a picture path as the URL
 * extra. count() returns how many files the save directory holds. saved(before) checks that
 * exactly one file was added and decodes the newest one. A test calls count() before clicking save
 * and passes that number to saved() afterwards. An asynchronous save therefore has to be awaited
 * before saved() is called.
 */
package com.gartadex.aiptu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.gartadex.aiptu.activitys.LongPhotoActivity;
import com.gartadex.aiptu.activitys.MirroringActivity;
import com.gartadex.aiptu.activitys.PhotoActivity;
import com.gartadex.aiptu.utils.BitmapUtils;
import com.gartadex.aiptu.utils.QuickClickUtil;
import com.gartadex.aiptu.utils.SaveUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Double exposure, mirror and long image on real pictures, and the save that they share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetClickGuards();
    }

    static <T extends Activity> T open(Class<T> type, String url) {
        // Builds the activity with the URL extra, which may be null, runs setup, and idles the
        // main looper so that loading posted during start-up has finished.
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("URL", url)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The one picture that the save wrote since `before` files were there. */
    static Bitmap saved(int before) {
        // Any file count other than before + 1 fails the test, so nothing else may write to the
        // directory between count() and this call.
        File[] files = SaveUtils.saveDir(RuntimeEnvironment.getApplication()).listFiles();
        assertEquals(before + 1, files.length);
        File newest = files[0];
        for (File file : files) {
            // The file with the latest modification time wins. On a tie, the file that comes later
            // in the listing is taken, because the comparison uses >=.
            if (file.lastModified() >= newest.lastModified()) newest = file;
        }
        return BitmapFactory.decodeFile(newest.getAbsolutePath());
    }

    static int count() {
        File[] files = SaveUtils.saveDir(RuntimeEnvironment.getApplication()).listFiles();
        // listFiles returns null when the directory is missing, and that case counts as zero
        // files.
        return files == null ? 0 : files.length;
    }

    private static int pixel(ImageView view, int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void overlayBlendsForegroundOverBackground() {
        Bitmap bg = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bg.eraseColor(Color.RED);
        Bitmap fg = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        fg.eraseColor(Color.GREEN);
        // The result keeps the background's 4 by 2 size. Pixel 3,1 lies outside the 2 by 1
        // foreground's own area, yet it comes out as green at 0.5 over red, about 128 in both
        // channels, so the foreground is scaled to cover the whole background.
        Bitmap blend = BitmapUtils.overlay(bg, fg, 0.5f);
        assertEquals(4, blend.getWidth());
        assertEquals(2, blend.getHeight());
        int p = blend.getPixel(3, 1);
        assertEquals(128, Color.red(p), 2);
        assertEquals(128, Color.green(p), 2);
    }

    @Test
    public void quickRepeatIsRefused() {
        // Idling a second first moves the clock past any earlier click, so the first call is
        // allowed. A call right after it is refused, and a call 600 ms later is allowed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(QuickClickUtil.isFastClick());
        assertFalse(QuickClickUtil.isFastClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(QuickClickUtil.isFastClick());
    }

    @Test
    public void doubleExposureBlendsThePickedForegroundAndSaves() throws Exception {
        PhotoActivity photo = open(PhotoActivity.class, TestSupport.picture("bg", 40, 30, Color.RED, Color.RED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.findViewById(R.id.saveClick).performClick();
        // Saving with no foreground shows the prompt toast and leaves the loading view hidden.
        assertEquals("请选择前景贴图", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, photo.findViewById(R.id.loadview).getVisibility());
        // a new background alone is no foreground either
        photo.findViewById(R.id.queenImgClick).performClick();
        TestSupport.pick(TestSupport.picture("bg2", 40, 30, Color.RED, Color.RED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.findViewById(R.id.saveClick).performClick();
        assertEquals(View.GONE, photo.findViewById(R.id.loadview).getVisibility());
        // Picking a new background leaves the save refused: there is still no loading view and no
        // finish.
        assertFalse(photo.isFinishing());

        photo.findViewById(R.id.frontImgClick).performClick();
        TestSupport.pick(TestSupport.picture("fg", 20, 20, Color.GREEN, Color.GREEN));
        // The blend arrives asynchronously, so the test polls until getOverlay returns it. Green
        // at half strength over red gives about 128 green, and the overlay takes the 40-pixel
        // width of the background.
        TestSupport.waitFor(() -> photo.getOverlay() != null);
        int p = photo.getOverlay().getPixel(10, 10);
        assertEquals(128, Color.green(p), 2);
        assertEquals(40, photo.getOverlay().getWidth());
        // black and white, and back
        ImageView shown = photo.findViewById(R.id.queenGpuImage);
        // Each gray click toggles the effect. The first click sets a saturation-0 color matrix on
        // the shown image and the second a saturation-1 matrix. The one-second idle before each
        // click keeps the quick-click check from refusing it.
        for (float saturation : new float[]{0, 1}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            photo.findViewById(R.id.grayClick).performClick();
            ColorMatrix expected = new ColorMatrix();
            expected.setSaturation(saturation);
            ColorMatrix matrix = new ColorMatrix();
            ((ColorMatrixColorFilter) shown.getColorFilter()).getColorMatrix(matrix);
            assertArrayEquals(expected.getArray(), matrix.getArray(), 0.001f);
        }

        int before = count();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.findViewById(R.id.saveClick).performClick();
        // Saving ends by finishing the activity, so the test waits for that before reading the new
        // file, which still holds the blended green at 10,10.
        TestSupport.waitFor(photo::isFinishing);
        assertEquals(128, Color.green(saved(before).getPixel(10, 10)), 2);
    }

    @Test
    public void mirrorFlipsFromTheOriginalAndSaves() throws Exception {
        MirroringActivity mirror = open(MirroringActivity.class, TestSupport.picture("m", 40, 30, Color.RED, Color.BLUE));
        ImageView view = mirror.findViewById(R.id.imgView);
        // Each flip starts from the original picture. A right flip puts blue at 0,0. A bottom flip
        // afterwards shows red there, which a bottom flip of the already flipped picture would
        // not.
        mirror.findViewById(R.id.rightClick).performClick();
        assertEquals(Color.BLUE, pixel(view, 0, 0));
        mirror.findViewById(R.id.bottomClick).performClick();
        assertEquals(Color.RED, pixel(view, 0, 0));

        int before = count();
        mirror.findViewById(R.id.saveClick).performClick();
        assertNotNull(saved(before));
        // A successful save also finishes the mirror screen.
        assertTrue(mirror.isFinishing());
    }

    @Test
    public void longImageStacksPicksAndSavesAllOfThem() throws Exception {
        LongPhotoActivity longPhoto = open(LongPhotoActivity.class, null);
        longPhoto.findViewById(R.id.saveClick).performClick();
        // With nothing picked, save only shows the prompt toast.
        assertEquals("请先选择要拼接的图片", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 3; i++) {
            // Each add opens the picker, and resetting the guards before each click lets all three
            // quick clicks through. Each 40 by 300 pick adds one child to the stack.
            TestSupport.resetClickGuards();
            longPhoto.findViewById(R.id.addClick).performClick();
            TestSupport.pick(TestSupport.picture("l" + i, 40, 300));
        }
        LinearLayout stack = longPhoto.findViewById(R.id.imgLayout);
        assertEquals(3, stack.getChildCount());
        // an empty return adds nothing; a wide picture keeps its shape when capped
        longPhoto.findViewById(R.id.addClick).performClick();
        TestSupport.pick();
        assertEquals(3, stack.getChildCount());
        TestSupport.resetClickGuards();
        longPhoto.findViewById(R.id.addClick).performClick();
        TestSupport.pick(TestSupport.picture("wide", 2160, 100));
        // A 2160 by 100 picture is capped at 1080 pixels wide, and its height is scaled by the
        // same half, from 100 to 50.
        assertEquals(1080, stack.getChildAt(3).getLayoutParams().width);
        assertEquals(50, stack.getChildAt(3).getLayoutParams().height);

        int before = count();
        longPhoto.findViewById(R.id.saveClick).performClick();
        // Save opens a dialog of colors, and choosing blue saves the stack.
        ShadowDialog.getLatestDialog().findViewById(R.id.blueClick).performClick();
        Bitmap saved = saved(before);
        // 950 is the three 300-pixel picks plus the 50-pixel capped one. Pixel 0,850 carries the
        // chosen blue.
        assertEquals(950, saved.getHeight());
        assertEquals(ContextCompat.getColor(app, R.color.blue_color), saved.getPixel(0, 850));
        assertTrue(longPhoto.isFinishing());
    }

    @Test
    public void savingNothingIsTold() {
        // A null bitmap is refused with a toast instead of a file being written.
        SaveUtils.savePhotoToSDCard(app, null, "none");
        assertEquals("保存失败：没有图片", ShadowToast.getTextOfLatestToast());
    }
}
