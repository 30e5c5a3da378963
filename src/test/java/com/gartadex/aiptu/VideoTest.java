package com.gartadex.aiptu;

import static com.gartadex.aiptu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartadex.aiptu.activitys.VideoDetailActivity;
import com.gartadex.aiptu.fragments.VideoTeachingFrg;
import com.gartadex.lib_base.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lessons from the backend: the list, the detail screen and its history, and the history row. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.awaitUp();
    }

    private VideoDetailActivity detail(String id) {
        return Robolectric.buildActivity(VideoDetailActivity.class, new Intent(app, VideoDetailActivity.class).putExtra("id", id)).setup().get();
    }

    private View lessons() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoTeachingFrg fragment = new VideoTeachingFrg();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    @Test
    public void listLoadsBothPagesAndHidesAnEmptyHistory() {
        View root = lessons();
        RecyclerView list = root.findViewById(R.id.data_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals(View.GONE, root.findViewById(R.id.history_recy).getVisibility());
    }

    @Test
    public void detailShowsTheLessonAndRecordsItNewestFirst() {
        VideoDetailActivity lesson = detail("3");
        waitFor(() -> "长图拼接教程".equals(((TextView) lesson.findViewById(R.id.nameTv)).getText().toString()));
        detail("5");
        detail("3");
        assertEquals("{\"historyIdList\":[\"3\",\"5\"]}", SPUtil.getString(app, "history", "history_key"));
    }

    @Test
    public void historyRowOpensTheLessonTapped() {
        detail("5");
        View root = lessons();
        RecyclerView history = root.findViewById(R.id.history_recy);
        waitFor(() -> history.getAdapter().getItemCount() == 1 && ((RecyclerView) root.findViewById(R.id.data_recy)).getAdapter().getItemCount() == 9);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.measure(0, 0);
        history.layout(0, 0, 1000, 300);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !VideoDetailActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("5", opened.getStringExtra("id"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
