package com.gartadex.aiptu;

import static com.gartadex.aiptu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartadex.aiptu.activitys.EditMineDataActivity;
import com.gartadex.aiptu.activitys.FeedBackActivity;
import com.gartadex.aiptu.activitys.HomeActivity;
import com.gartadex.aiptu.activitys.MineAtivity;
import com.gartadex.aiptu.activitys.PayActivity;
import com.gartadex.aiptu.activitys.PrivacyActivity;
import com.gartadex.aiptu.activitys.VersionActivity;
import com.gartadex.aiptu.activitys.login.LoginActivity;
import com.gartadex.aiptu.fragments.MineFragment;
import com.gartadex.lib_base.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

/** Log in, the profile and its grid, edit, feedback, about, log out, and MineFragment. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.awaitUp();
    }

    private <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void login(String account, String password) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.accountEt)).setText(account);
        ((EditText) login.findViewById(R.id.passwordEt)).setText(password);
        login.findViewById(R.id.loginClick).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loginStoresTheTokenOnlyForAnAcceptedAccount() {
        login("demo", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login("demo", "nope");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtil.getString(app, "apptoken", "apptoken_key"));
        ShadowToast.reset();
        login("demo", "demo123");
        assertEquals(36, SPUtil.getString(app, "apptoken", "apptoken_key").length());
    }

    @Test
    public void editedProfileShowsOnTheProfileScreen() {
        login("lin", "lin2026");
        ActivityController<MineAtivity> mine = Robolectric.buildActivity(MineAtivity.class).setup();
        View profile = mine.get().getWindow().getDecorView();
        waitFor(() -> !"未设置昵称".equals(text(profile, R.id.mineNameTv)));
        mine.get().findViewById(R.id.editClick).performClick();
        assertEquals(EditMineDataActivity.class.getName(), started());
        mine.pause().stop();

        EditMineDataActivity edit = open(EditMineDataActivity.class);
        waitFor(() -> text(edit.getWindow().getDecorView(), R.id.nicknameEt).length() > 0);
        String nickname = "林" + UUID.randomUUID().toString().substring(0, 4);
        ((EditText) edit.findViewById(R.id.nicknameEt)).setText(nickname);
        ((EditText) edit.findViewById(R.id.introductionEt)).setText("爱拼图");
        edit.findViewById(R.id.saveClick).performClick();
        waitFor(edit::isFinishing);

        // back on the profile screen
        mine.restart().resume();
        waitFor(() -> nickname.equals(text(profile, R.id.mineNameTv)));
        assertEquals("爱拼图", text(profile, R.id.mineInfoTv));
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.vipClick).getVisibility());
    }

    @Test
    public void profileGridAndLogOut() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        started();
        SPUtil.save(app, "apptoken", "apptoken_key", "t");
        File cached = new File(app.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        MineAtivity mine = open(MineAtivity.class);
        RecyclerView grid = mine.findViewById(R.id.recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());
        String[] opened = {PrivacyActivity.class.getName(), FeedBackActivity.class.getName(), VersionActivity.class.getName()};
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(opened[i], started());
        }
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertFalse(cached.exists());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("market://details?id=com.gartadex.aiptu", shadowOf(app).getNextStartedActivity().getDataString());

        mine.findViewById(R.id.vipClick).performClick();
        assertEquals(PayActivity.class.getName(), started());
        mine.findViewById(R.id.outClick).performClick();
        assertEquals("", SPUtil.getString(app, "apptoken", "apptoken_key"));
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), started());
    }

    @Test
    public void feedbackIsStoredByTheBackend() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.class);
        feedback.findViewById(R.id.submitClick).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        String words = "feedback-" + UUID.randomUUID();
        ((EditText) feedback.findViewById(R.id.contentEt)).setText(words);
        feedback.findViewById(R.id.submitClick).performClick();
        waitFor(feedback::isFinishing);
        assertTrue(new String(Files.readAllBytes(Paths.get("target/backend-state.properties"))).contains(words));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        VersionActivity about = open(VersionActivity.class);
        assertEquals("AI图片工具", text(about.getWindow().getDecorView(), R.id.nameTv));
        assertEquals("版本 1.0", text(about.getWindow().getDecorView(), R.id.versionTv));
        PrivacyActivity agreement = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(app, PrivacyActivity.class).putExtra("type", 1)).setup().get();
        assertEquals(app.getString(R.string.user_agreement), text(agreement.getWindow().getDecorView(), R.id.contentTv));
    }

    @Test
    public void mineFragmentBindsLoadsAndClicks() {
        login("demo", "demo123");
        FragmentActivity host = open(FragmentActivity.class);
        MineFragment fragment = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();
        waitFor(() -> !"未设置昵称".equals(text(root, R.id.mine_name_tv)));
        assertEquals(5, ((RecyclerView) root.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        root.findViewById(R.id.vip_type).performClick();
        assertEquals(PayActivity.class.getName(), started());
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.out_click).performClick();
        assertEquals("", SPUtil.getString(app, "apptoken", "apptoken_key"));
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }
}
