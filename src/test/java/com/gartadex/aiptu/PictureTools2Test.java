/*
 * Runs the filter, parameter, editor, cutout, tag, crop and puzzle screens on real bitmaps, using
 * Robolectric's native graphics so pixel reads reflect what was actually drawn. Screens are opened
 * through PictureToolsTest.open, with the picture path as the URL extra. Saves are checked by
 * calling count() before and saved(before) after, and saved(before) requires exactly one new file
 * in the save directory. Pickers are answered through TestSupport.pick.
 */
package com.gartadex.aiptu;

import static com.gartadex.aiptu.PictureToolsTest.count;
import static com.gartadex.aiptu.PictureToolsTest.open;
import static com.gartadex.aiptu.PictureToolsTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gartadex.aiptu.activitys.CutnightActivity;
import com.gartadex.aiptu.activitys.FilterActivity;
import com.gartadex.aiptu.activitys.ParameterActivity;
import com.gartadex.aiptu.activitys.TagsActivity;
import com.gartadex.aiptu.fragments.Function2Fragment;
import com.gartadex.aiptu.utils.SaveUtils;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Filters, parameters, editor, cutout, tags, crop and puzzle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTools2Test {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetClickGuards();
    }

    /**
     * Reads one pixel of the bitmap shown in the screen's imgView. The drawable must be a
     * BitmapDrawable, or the cast throws.
     */
    private static int pixel(Activity activity, int x, int y) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgView)).getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void filterShowsAndSavesTheChosenFilter() throws Exception {
        FilterActivity filter = open(FilterActivity.class, TestSupport.picture("f", 40, 30, Color.RED, Color.BLUE));
        filter.findViewById(R.id.grayClick).performClick();
        int gray = pixel(filter, 0, 0);
        // The gray filter makes red and green equal to within one step.
        assertEquals(Color.red(gray), Color.green(gray), 1);
        filter.findViewById(R.id.invertClick).performClick();
        // Inverting red (255, 0, 0) gives cyan (0, 255, 255). Getting cyan after the gray click
        // shows that invert is applied to the unfiltered picture, because a gray pixel could not
        // invert to cyan.
        assertEquals(Color.CYAN, pixel(filter, 0, 0));
        int before = count();
        filter.findViewById(R.id.saveClick).performClick();
        // The save writes the filter currently shown, so the new file starts with the same cyan
        // pixel.
        assertEquals(Color.CYAN, saved(before).getPixel(0, 0));
    }

    @Test
    public void parameterButtonsShowTheirPanelAndSlidersSetTheirFilter() throws Exception {
        // GPUImage checks for OpenGL ES 2.0 support through reqGlEsVersion, so the device
        // configuration reports 0x20000 before the screen is opened.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ParameterActivity parameter = open(ParameterActivity.class, TestSupport.picture("p", 40, 30));
        parameter.findViewById(R.id.baoheClick).performClick();
        parameter.findViewById(R.id.liangduClick).performClick();
        // Opening brightness after saturation hides the saturation panel and shows the brightness
        // panel.
        assertEquals(View.GONE, parameter.findViewById(R.id.saturatedLayout).getVisibility());
        assertEquals(View.VISIBLE, parameter.findViewById(R.id.brightnessLayout).getVisibility());

        ((SeekBar) parameter.findViewById(R.id.brightnessSb)).setProgress(15);
        // The label shows the progress minus 10: progress 15 shows 5, and progress 2 shows -8.
        assertEquals("5", ((TextView) parameter.findViewById(R.id.brightnessTv)).getText().toString());
        ((SeekBar) parameter.findViewById(R.id.saturatedSb)).setProgress(2);
        assertEquals("-8", ((TextView) parameter.findViewById(R.id.saturatedTv)).getText().toString());
        // opened again, saturation is not applied twice; transparency blends with the picture
        parameter.findViewById(R.id.baoheClick).performClick();
        parameter.findViewById(R.id.toumingClick).performClick();
        ((SeekBar) parameter.findViewById(R.id.transparencySb)).setProgress(30);
        GPUImageFilterGroup group = (GPUImageFilterGroup) ((GPUImageView) parameter.findViewById(R.id.gpuImageView)).getFilter();
        // The group holds three filters after the three sliders are used. The one at index 2 is a
        // two-input filter whose bitmap is as wide as the 40-pixel picture.
        assertEquals(3, group.getFilters().size());
        assertEquals(40, ((GPUImageTwoInputFilter) group.getFilters().get(2)).getBitmap().getWidth());
    }

    @Test
    public void editorStandInSavesToTheOutputPath() throws Exception {
        // The editor writes its output to this cache file, which is decoded at the end of the
        // test.
        File out = new File(app.getCacheDir(), "edited.jpg");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.start(caller, TestSupport.picture("e", 40, 30), out.getAbsolutePath(), 9);
        // start launches the editor for a result with request code 9. The captured intent is then
        // used to build the editor activity.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the content root is the editor's first control. Clicking it writes
        // the output file and sets RESULT_OK.
        root.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(40, BitmapFactory.decodeFile(out.getAbsolutePath()).getWidth());
    }

    @Test
    public void cutoutMakesThePlainBackgroundTransparent() throws Exception {
        // Opened without a URL, the screen starts a picker straight away, and pick answers it.
        CutnightActivity cut = open(CutnightActivity.class, null);
        TestSupport.pick(TestSupport.picture("c", 40, 30, Color.WHITE, Color.rgb(250, 250, 250)));
        // The picture is white and near-white. Pixel 30,10 must come out fully transparent, and
        // the saved file still has alpha 0 there, so the save keeps the alpha channel.
        assertEquals(Color.TRANSPARENT, pixel(cut, 30, 10));
        int before = count();
        cut.findViewById(R.id.saveClick).performClick();
        assertEquals(0, Color.alpha(saved(before).getPixel(30, 10)));
    }

    @Test
    public void tagIsDrawnOnThePictureAndEmptyTagIsTold() throws Exception {
        TagsActivity tags = open(TagsActivity.class, TestSupport.picture("t", 200, 100, Color.BLACK, Color.BLACK));
        // Adding a tag while the field is empty only shows the prompt toast.
        tags.findViewById(R.id.addTagClick).performClick();
        assertEquals("请输入标签", ShadowToast.getTextOfLatestToast());
        ((EditText) tags.findViewById(R.id.tagEt)).setText("旅行");
        tags.findViewById(R.id.addTagClick).performClick();
        Bitmap tagged = ((BitmapDrawable) ((ImageView) tags.findViewById(R.id.imgView)).getDrawable()).getBitmap();
        // Scans rows 50 to 99 of the all-black picture for any pixel with red above 200. The drawn
        // tag must produce at least one such pixel, and both loops stop at the first hit.
        boolean white = false;
        for (int x = 0; x < 200 && !white; x++) {
            for (int y = 50; y < 100 && !white; y++) {
                white = Color.red(tagged.getPixel(x, y)) > 200;
            }
        }
        assertTrue(white);
        int before = count();
        tags.findViewById(R.id.saveClick).performClick();
        // The saved picture keeps the 200-pixel width of the source.
        assertEquals(200, saved(before).getWidth());
    }

    @Test
    public void cropTellsTheCutFileAndPuzzleJoinsThePicks() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Function2Fragment page = new Function2Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.requireView().findViewById(R.id.funciton3Click).performClick();
        String cut = TestSupport.picture("cut", 20, 20);
        TestSupport.pick(cut);
        // The crop entry reports a toast made of a prefix followed by the file path, and that path
        // equals the picked file's path.
        assertEquals("保存至：" + cut, ShadowToast.getTextOfLatestToast());

        TestSupport.resetClickGuards();
        // The puzzle entry takes several picks and writes one file whose name starts with
        // AlbumBuilder into the save directory.
        page.requireView().findViewById(R.id.funciton4Click).performClick();
        int before = count();
        TestSupport.pick(TestSupport.picture("a", 40, 30), TestSupport.picture("b", 20, 10));
        File[] files = SaveUtils.saveDir(app).listFiles((dir, name) -> name.startsWith("AlbumBuilder"));
        assertEquals(1, files.length);
        assertEquals(before + 1, count());
        Bitmap puzzle = BitmapFactory.decodeFile(files[0].getAbsolutePath());
        assertEquals(40, puzzle.getWidth());
        // The second pick is scaled to the 40-pixel width, so 20 by 10 becomes 40 by 20. It is
        // stacked under the first pick, which gives a height of 30 + 20 = 50.
        assertEquals(50, puzzle.getHeight());
    }
}
