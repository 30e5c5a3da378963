/*
 * Robolectric tests of the paywall around the tools: which stored states let a tool open, how a
 * first run turns into a block, how the tool pages and pay screen react, and how a watched reward
 * ad still opens the chosen tool. State is placed through the ServerJudge setters and SPUtil, then
 * checked through started activities, dialogs and toasts caught by Robolectric's shadows. Tests
 * that depend on background work wait with TestSupport.waitFor; the others just idle the main
 * looper. tearDown sets PayClient's paid answer back to false after each test.
 */
package com.gartadex.aiptu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartadex.aiptu.activitys.HomeActivity;
import com.gartadex.aiptu.activitys.LongPhotoActivity;
import com.gartadex.aiptu.activitys.PayActivity;
import com.gartadex.aiptu.fragments.Function1Fragment;
import com.gartadex.aiptu.fragments.Function2Fragment;
import com.gartadex.aiptu.utils.JudgeUtils;
import com.gartadex.aiptu.utils.MathUtils;
import com.gartadex.aiptu.utils.PackageUtils;
import com.gartadex.aiptu.utils.ServerJudge;
import com.gartadex.billing.PayClient;
import com.gartadex.lib_base.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The trial and VIP gate, the pay screen and the reward ad. */
@RunWith(RobolectricTestRunner.class)
public class GateTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // answerPaid is a static call, so a true set in one test would otherwise carry into later
        // tests in the same run.
        PayClient.answerPaid(false);
    }

    /**
     * Writes one gate state in argument order: backend version, command flag, trial mark and pay
     * status; state(2, "0", "1", "0") means a backend version above the installed one, command
     * off, the trial used and unpaid.
     */
    private void state(Integer version, String command, String tryout, String pay) {
        ServerJudge.INSTANCE.setVersion(app, version);
        ServerJudge.INSTANCE.setComStatus(app, command);
        SPUtil.save(app, "tryout", "", tryout);
        ServerJudge.INSTANCE.setPayStstua(app, pay);
    }

    @Test
    public void gateRules() {
        // The installed versionCode is 1, so version 1 in state means the same version and 2 means
        // the backend is newer.
        assertEquals(1, PackageUtils.getVersionCode(app));
        // a fresh install: nothing stored, the first use is free
        assertTrue(JudgeUtils.INSTANCE.BackgroundUtils(app));
        // a newer version on the backend: an unpaid user who tried already is stopped
        state(2, "0", "1", "0");
        // Newer version, trial used, unpaid: blocked; the next pair shows that paying opens it
        // again.
        assertFalse(JudgeUtils.INSTANCE.BackgroundUtils(app));
        state(2, "0", "1", "1");
        assertTrue(JudgeUtils.INSTANCE.BackgroundUtils(app));
        // the same version: only the command flag stops him
        state(1, "1", "1", "0");
        // Same version: with the command on, a used trial blocks; turning the command off, or
        // having no trial marked, lets the tool open.
        assertFalse(JudgeUtils.INSTANCE.BackgroundUtils(app));
        state(1, "0", "1", "0");
        assertTrue(JudgeUtils.INSTANCE.BackgroundUtils(app));
        state(1, "1", "", "0");
        assertTrue(JudgeUtils.INSTANCE.BackgroundUtils(app));
    }

    @Test
    public void firstRunStopsTheSecondUseOnceTheSwitchesArrive() {
        // the real start, nothing stored: the backend's switches (command "1") reach the app after the home screen
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        // The command switch reaches the app after the home screen has started, so the test polls
        // for it instead of just idling.
        TestSupport.waitFor(() -> "1".equals(ServerJudge.INSTANCE.getComStatus(app)));
        // The latest dialog is closed through its ok button before the cards are tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_click).performClick();
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // Measuring and laying out by hand makes the RecyclerView create its rows, so a holder for
        // position 2 exists to click.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 1000);
        // The first tap on the third card is free and starts the long-photo screen.
        cards.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(LongPhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second tap starts nothing and shows the pay dialog's pay button instead.
        cards.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pay_click).isShown());
    }

    /**
     * Hosts the fragment in a bare activity; commitNow and idling make its view and click
     * listeners ready before the test uses them.
     */
    private <F extends Fragment> F host(F fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void toolPagesAskUnpaidUsersToPayExceptCrop() {
        // Same version, command on, trial used, unpaid: each gated tool must ask for payment.
        state(1, "1", "1", "0");
        Function1Fragment page1 = host(new Function1Fragment());
        page1.requireView().findViewById(R.id.funciton1Click).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        // The pay button leads to PayActivity.
        pay.findViewById(R.id.pay_click).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Cleared, so a null latest dialog below proves that the tool on funciton3Click opened
        // none.
        ShadowDialog.reset();
        Function2Fragment page2 = host(new Function2Fragment());
        page2.requireView().findViewById(R.id.funciton3Click).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        page2.requireView().findViewById(R.id.funciton1Click).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vipStatusComesFromTheBackend() throws Exception {
        // Waits for the backend that the test talks to before starting, since the pay status below
        // comes over the network.
        TestSupport.awaitUp();
        ServerJudge.INSTANCE.setComStatus(app, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Starting the home screen fetches this install's status, which is stored as "0" while
        // unpaid.
        TestSupport.waitFor(() -> "0".equals(SPUtil.getString(app, "pay_status", "pay_status_key")));

        // Marks this install's id as paid on the backend; getVipData then refetches, and the
        // stored status must turn to "1".
        TestSupport.post("test/paid", "id=" + MathUtils.getBlueId(app));
        home.getVipData();
        TestSupport.waitFor(() -> "1".equals(SPUtil.getString(app, "pay_status", "pay_status_key")));
    }

    @Test
    public void payScreenStoresPaidOnlyWhenBillingSaysPaid() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Billing answers unpaid here: the toast appears, the status stays "0" and the screen
        // stays open.
        pay.findViewById(R.id.payClick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ServerJudge.INSTANCE.getPayStatus(app));
        assertFalse(pay.isFinishing());

        // Once billing answers paid, the status becomes "1" and the screen finishes.
        PayClient.answerPaid(true);
        pay.findViewById(R.id.payClick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ServerJudge.INSTANCE.getPayStatus(app));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void watchedAdResumesTheChosenTool() {
        state(1, "1", "1", "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One second of idling lets the home screen's delayed start-up work run before the dialog
        // is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tool is chosen before the pay dialog opens, and the ad's reward must resume that
        // same tool.
        home.setFunctionType(5);
        home.popupPay();
        ShadowDialog.getLatestDialog().findViewById(R.id.advertising_click).performClick();
        // Idling lets the ad's delayed callbacks run before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LongPhotoActivity.class.getName(), next.getComponent().getClassName());

        // the shown ad was used up: the next tap shows the one that it loads
        home.popupPay();
        ShadowDialog.getLatestDialog().findViewById(R.id.advertising_click).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second round must also reach the tool, which shows that a new ad was ready after the
        // first was used.
        assertEquals(LongPhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolPagesShowTheAdThatIsStillLoading() {
        state(1, "1", "1", "0");
        Function1Fragment page1 = host(new Function1Fragment());
        // A gated tool is tapped and the ad button pressed at once, while the ad may still be
        // loading; the tool must still open.
        page1.requireView().findViewById(R.id.funciton1Click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.advertising_click).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LongPhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Function2Fragment page2 = host(new Function2Fragment());
        page2.requireView().findViewById(R.id.funciton4Click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.advertising_click).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // For the second page's tool, the test checks only that some activity starts.
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
