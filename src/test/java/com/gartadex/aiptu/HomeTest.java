/*
 * Drives HomeActivity under Robolectric and checks its home screen: the auto-playing banner, the
 * two-page tool pager and its indicator bars, the first-run policy dialog, the avatar, the
 * back-press exit, the picture entries and the drag handle. Each test builds a fresh activity
 * through open(), which idles the main looper so that work posted during start-up has run before
 * anything is asserted. Started activities are read from the shadow application's queue through
 * started(). Each call takes one intent off that queue, so reads must follow the clicks in the
 * same order.
 */
package com.gartadex.aiptu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.gartadex.aiptu.activitys.HomeActivity;
import com.gartadex.aiptu.activitys.LongPhotoActivity;
import com.gartadex.aiptu.activitys.MineAtivity;
import com.gartadex.aiptu.activitys.PhotoActivity;
import com.gartadex.aiptu.activitys.PrivacyActivity;
import com.gartadex.aiptu.activitys.login.LoginActivity;
import com.gartadex.aiptu.utils.ServerJudge;
import com.gartadex.lib_base.utils.SPUtil;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home screen: banner, tool pages, policy dialog, avatar, back, and the entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetClickGuards();
    }

    /**
     * Runs create, start and resume through setup(), then idles the main looper so that callbacks
     * posted during start-up have settled before the caller looks at views or dialogs.
     */
    private HomeActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Takes the next intent started on the application and returns its component class name, or
     * null when none is queued. A call consumes that intent, so a second call sees the one after
     * it.
     */
    private static String started(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void bannerAndToolPagesAndIndicator() {
        HomeActivity home = open();
        XBanner banner = home.findViewById(R.id.banner);
        // The banner's first child is read as its ViewPager, and three banner pages are expected.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        int shown = pages.getCurrentItem();
        // Three seconds of virtual time let the banner's auto-play move exactly one page. The
        // modulo covers the wrap: if page 2 was shown, page 0 is expected next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals((shown + 1) % 3, pages.getCurrentItem());

        ViewPager2 tools = home.findViewById(R.id.viewPager);
        assertEquals(2, tools.getAdapter().getItemCount());
        // Jumping to page 1 without animation and then idling lets the page-change handling update
        // the indicator: the left bar is hidden and the right one is shown.
        tools.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.seeBarLeft).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.seeBarRight).getVisibility());
        // The card list under the pager holds three entries. The entry test clicks the card at
        // position 2.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void policyDialogOnFirstRunUntilAgreed() {
        HomeActivity home = open();
        // A fresh app state counts as a first run, so the policy dialog is already showing after
        // open(). getLatestDialog returns the most recent dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        // The dialog text carries two clickable spans. The text at characters 8 to 14 is compared
        // literally, and clicking the first span starts PrivacyActivity with type 1.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", content.getText().subSequence(8, 14).toString());
        links[0].onClick(content);
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(1, privacy.getIntExtra("type", -1));

        // Agreeing dismisses the dialog and stores "1" under the first-run file and key. A second
        // open() then reads that value and shows no dialog.
        dialog.findViewById(R.id.ok_click).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", SPUtil.getString(app, "one", "one_key"));
        // Clearing the recorded dialog means the null check below sees only what the second
        // activity shows.
        ShadowDialog.reset();
        open();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void avatarOpensLoginOrProfile() {
        HomeActivity home = open();
        // With no token stored, the avatar leads to LoginActivity.
        home.findViewById(R.id.topImage).performClick();
        assertEquals(LoginActivity.class.getName(), started(app));
        // Once a token is saved under the apptoken file and key, the same avatar click leads to
        // MineAtivity instead.
        SPUtil.save(app, "apptoken", "apptoken_key", "token");
        home.findViewById(R.id.topImage).performClick();
        assertEquals(MineAtivity.class.getName(), started(app));
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() {
        HomeActivity home = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit toast and leaves the activity running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Four seconds is longer than the three-second window, so the next press counts as a first
        // press again and does not close the activity. The press right after it falls inside the
        // window and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void entriesPickAndOpenTheirTool() throws Exception {
        HomeActivity home = open();
        // Writes a 40 by 30 test picture and returns its path. The picker answer below hands this
        // path back to the app.
        String picture = TestSupport.picture("home", 40, 30);
        home.findViewById(R.id.picLayoutClick).performClick();
        // The entry starts the picture selector's WeChat-style screen. TestSupport.pick answers
        // it, and the app passes the picked path on to PhotoActivity as the URL extra.
        assertEquals("com.luck.picture.lib.PictureSelectorWeChatStyleActivity", started(app));
        TestSupport.pick(picture);
        Intent photo = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(picture, photo.getStringExtra("URL"));

        // the first use was free; with the command switch off the gate stays open
        ServerJudge.INSTANCE.setComStatus(app, "0");
        // Measuring the list and laying it out by hand in a 1000 by 1000 box gives it bound view
        // holders. The card at position 2 can then be found and clicked, and it opens
        // LongPhotoActivity.
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 1000);
        cards.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(LongPhotoActivity.class.getName(), started(app));
    }

    @Test
    public void draggingTheHandleMovesTheSplit() {
        HomeActivity home = open();
        // A down at x 100 followed by a move to x 123 makes the front image exactly 123 pixels
        // wide, so the width follows the touch x. The remove layout is moved away from x 0.
        View handle = home.findViewById(R.id.pMoblieClick);
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 123, 10, 0));
        assertEquals(123, home.findViewById(R.id.pFrontImg).getLayoutParams().width);
        assertNotEquals(0f, home.findViewById(R.id.PRemoveLayout).getX());
    }
}
