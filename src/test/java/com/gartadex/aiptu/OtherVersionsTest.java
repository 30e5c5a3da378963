/*
 * Hosts fragments in a plain FragmentActivity and opens activities by intent, to check that they
 * inflate and behave outside HomeActivity. HomeFragment is checked most. Its lists and banner must
 * survive its view being rebuilt. Its picture entry is tested with the command gate both closed
 * and open. Its avatar is hidden without a stored pay status and shown when the status is "1".
 * Started intents are taken from the application's queue through started(), one per call.
 */
package com.gartadex.aiptu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.gartadex.aiptu.activitys.CollectionActivity;
import com.gartadex.aiptu.activitys.PayActivity;
import com.gartadex.aiptu.activitys.PayProtocolActivity;
import com.gartadex.aiptu.activitys.PhotoActivity;
import com.gartadex.aiptu.fragments.HomeFragment;
import com.gartadex.aiptu.fragments.NewestFragment;
import com.gartadex.aiptu.fragments.ShareFragment;
import com.gartadex.aiptu.fragments.VideoFragment;
import com.gartadex.aiptu.utils.ServerJudge;
import com.gartadex.lib_base.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens from other versions, shown by a plain host or opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetClickGuards();
    }

    /**
     * Adds the fragment to the host's content view with commitNow, so its view exists when this
     * method returns, then idles the main looper so posted work has run.
     */
    private View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView();
    }

    /**
     * Returns the class name of the next started activity, or null. A bare call throws away the
     * picker's intent so that the following call reads where the pick led.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeFragmentShowsTheHomeAndItsGateOpensPay() throws Exception {
        HomeFragment fragment = new HomeFragment();
        show(fragment);
        // its view made again: the lists are not doubled
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        View home = fragment.requireView();
        assertEquals(View.GONE, home.findViewById(R.id.topImage).getVisibility());
        assertEquals(2, ((ViewPager2) home.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(3, ((ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());

        home.findViewById(R.id.picLayoutClick).performClick();
        started();
        TestSupport.pick(TestSupport.picture("hf", 20, 20));
        // While no command status is stored, the pick goes straight to PhotoActivity.
        assertEquals(PhotoActivity.class.getName(), started());

        // no pay status stored: an unpaid user
        ServerJudge.INSTANCE.setComStatus(app, "1");
        // Clearing the guards lets a second click on the same entry through. With the command
        // switch on and no pay status, the pick is routed to PayActivity.
        TestSupport.resetClickGuards();
        home.findViewById(R.id.picLayoutClick).performClick();
        started();
        TestSupport.pick(TestSupport.picture("hf", 20, 20));
        assertEquals(PayActivity.class.getName(), started());

        // Once a pay status of "1" is stored, a newly shown HomeFragment makes the avatar visible.
        SPUtil.save(app, "pay_status", "pay_status_key", "1");
        assertEquals(View.VISIBLE, show(new HomeFragment()).findViewById(R.id.topImage).getVisibility());
    }

    @Test
    public void simpleFragmentsInflateTheirLayouts() {
        for (Fragment fragment : new Fragment[]{new NewestFragment(), new ShareFragment(), new VideoFragment()}) {
            assertNotNull(show(fragment));
        }
    }

    @Test
    public void collectionAndPayProtocolOpenByIntent() {
        // Each screen must resolve from the manifest before it is built.
        for (Class<?> screen : new Class<?>[]{CollectionActivity.class, PayProtocolActivity.class}) {
            Intent intent = new Intent(app, screen);
            assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        }
        Robolectric.buildActivity(CollectionActivity.class).setup();
        PayProtocolActivity protocol = Robolectric.buildActivity(PayProtocolActivity.class).setup().get();
        // The title bar must have been given a positive top padding during setup.
        assertTrue(protocol.findViewById(R.id.topConstraintLayout).getPaddingTop() > 0);
    }
}
