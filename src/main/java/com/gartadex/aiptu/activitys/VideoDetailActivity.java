/*
 * Lesson screen: the id extra is first recorded in the stored history, then play/detail is
 * requested, and its answer fills the name, loads the picture through GlideUtils and starts the
 * video. History is written before the request, so a lesson counts as seen even if the request
 * fails.
 */
package com.gartadex.aiptu.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.beans.HistoryRecordBean;
import com.gartadex.aiptu.net.Api;
import com.gartadex.aiptu.utils.baserecycler.GlideUtils;
import com.gartadex.lib_base.utils.SPUtil;
import com.google.gson.Gson;

/** A lesson from the backend: its name, picture and video; opening it records it in the history. */
public class VideoDetailActivity extends BaseActivity {

    public static void startActivity(Context context, String id) {
        context.startActivity(new Intent(context, VideoDetailActivity.class).putExtra("id", id));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_detail_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        String id = getIntent().getStringExtra("id");
        findViewById(R.id.backClick).setOnClickListener(v -> finish());
        recordHistory(id);
        api.playDetail(id, data -> {
            ((TextView) findViewById(R.id.nameTv)).setText(data.getName());
            // pic is joined to a fixed host, while video is parsed as a complete URI.
            GlideUtils.loadRoundCenterImage(findViewById(R.id.picImg), "https://www.media-host.example/" + data.getPic());
            VideoView videoView = findViewById(R.id.videoView);
            videoView.setVideoURI(Uri.parse(data.getVideo()));
            videoView.start();
        });
    }

    /** Puts id first in the stored history, without repeats. */
    private void recordHistory(String id) {
        String history = SPUtil.getString(mContext, "history", "history_key");
        // Empty storage, or JSON that Gson reads as null, starts a fresh list.
        HistoryRecordBean bean = TextUtils.isEmpty(history) ? null : new Gson().fromJson(history, HistoryRecordBean.class);
        if (bean == null) {
            bean = new HistoryRecordBean();
        }
        // Removing before inserting moves a repeat to the front: with [b, a], opening a gives [a,
        // b]. The list has no length limit.
        bean.getHistoryIdList().remove(id);
        bean.getHistoryIdList().add(0, id);
        SPUtil.save(mContext, "history", "history_key", new Gson().toJson(bean));
    }
}
