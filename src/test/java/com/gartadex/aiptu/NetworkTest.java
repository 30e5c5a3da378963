/*
 * Calls each Api request against a backend that TestSupport.awaitUp waits for, and collects the
 * callback results in AtomicReferences. Because the callbacks arrive asynchronously, the test
 * polls with waitFor before asserting. A success callback receives a parsed bean. A failure shows
 * a toast, never calls the success callback and leaves the reference null. An unknown token also
 * starts LoginActivity unless redirect is turned off. One test reruns the application's onCreate
 * to check that start-up stores the backend switches.
 */
package com.gartadex.aiptu;

import static com.gartadex.aiptu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gartadex.aiptu.activitys.login.LoginActivity;
import com.gartadex.aiptu.beans.MineDataBean;
import com.gartadex.aiptu.beans.PlayBean;
import com.gartadex.aiptu.beans.PlayDetailBean;
import com.gartadex.aiptu.net.Api;
import com.gartadex.aiptu.utils.ServerJudge;
import com.gartadex.lib_base.net.BaseBack;
import com.gartadex.lib_base.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Api against the running backend stand-in: each member gets its parsed bean; failures are told. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private Application app;
    private Api api;

    @Before
    public void setUp() throws Exception {
        // Blocks until the backend answers, so each test starts against a server that can be
        // reached.
        TestSupport.awaitUp();
        app = RuntimeEnvironment.getApplication();
        api = new Api(app);
    }

    @Test
    public void startStoresTheBackendSwitchesAndFirstRunFlag() {
        // Nothing in this test has agreed to the policy, so the first-run flag is expected to read
        // "0".
        assertEquals("0", SPUtil.getString(app, "one", "one_key"));
        app.onCreate(); // the start again, now that the backend is surely up
        // Start-up fetches the switches asynchronously, so the test polls until the command status
        // reads "1" and only then checks the stored version.
        waitFor(() -> "1".equals(ServerJudge.INSTANCE.getComStatus(app)));
        assertEquals("1", ServerJudge.INSTANCE.getVersion(app));
    }

    @Test
    public void lessonsArePagedAndFoundById() {
        AtomicReference<PlayBean> page1 = new AtomicReference<>();
        AtomicReference<PlayBean> page2 = new AtomicReference<>();
        AtomicReference<PlayDetailBean> detail = new AtomicReference<>();
        // Two pages and one detail are requested together, and waitFor polls until all three
        // callbacks have set their references. Page 1 holds six lessons and page 2 the remaining
        // three, starting at id 7.
        api.playList(1, page1::set);
        api.playList(2, page2::set);
        api.playDetail("8", detail::set);
        waitFor(() -> page1.get() != null && page2.get() != null && detail.get() != null);
        assertEquals(6, page1.get().getData().size());
        assertEquals(3, page2.get().getData().size());
        assertEquals(7, page2.get().getData().get(0).getId());
        assertEquals("裁剪与比例", detail.get().getName());
        assertEquals("https://www.media-host.example/video/8.mp4", detail.get().getVideo());
    }

    @Test
    public void loginTokenOpensTheProfile() {
        AtomicReference<BaseBack> login = new AtomicReference<>();
        api.login("demo", "demo123", login::set);
        waitFor(() -> login.get() != null);
        // The login response carries the token in its data field. Saving it under apptoken lets
        // the profile request that follows succeed as that user.
        SPUtil.save(app, "apptoken", "apptoken_key", login.get().getData());
        AtomicReference<MineDataBean> mine = new AtomicReference<>();
        api.mineData(mine::set);
        waitFor(() -> mine.get() != null);
        assertEquals("小图", mine.get().getUser_info().getNickname());
        assertEquals("0", mine.get().getUser_info().getIs_vip());
    }

    @Test
    public void unknownTokenIsToldAndLeadsToLogin() {
        // The backend does not know this token, so mineData shows the login toast, starts
        // LoginActivity and never calls the success callback.
        SPUtil.save(app, "apptoken", "apptoken_key", "no-such-token");
        AtomicReference<MineDataBean> mine = new AtomicReference<>();
        api.mineData(mine::set);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(mine.get());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withRedirectOffNoLoginOpens() {
        // With redirect off, the failed request still shows a toast but starts no activity.
        api.setRedirect(false);
        api.mineData(data -> {
        });
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedLoginIsToldAndNoSuccessRuns() {
        AtomicReference<BaseBack> login = new AtomicReference<>();
        // A wrong password produces the refusal toast and leaves the login result null.
        api.login("demo", "wrong", login::set);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(login.get());
    }

    @Test
    public void serverDownIsToldAndNoSuccessRuns() {
        // Overriding baseUrl points the Api at port 1 on localhost, where the connection fails, so
        // the network-failure toast is shown.
        Api down = new Api(app) {
            @Override
            protected String baseUrl() {
                return "http://127.0.0.1:1/";
            }
        };
        AtomicReference<PlayBean> page = new AtomicReference<>();
        down.playList(1, page::set);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertNull(page.get());
        // Idling runs any remaining posted work before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
