/*
 * Shows a history list of watched videos and a main list of videos; tapping any item opens
 * VideoDetailActivity with that item's id. Every onResume scrolls to the top and calls autoRefresh
 * on the refresh layout, whose listener clears both lists and calls initData. initData reads a
 * JSON history record through SPUtil and requests details for each stored id. It also requests
 * list pages 1 and 2. Each callback appends to its backing list and notifies its adapter, so rows
 * appear as the callbacks run.
 */
package com.gartadex.aiptu.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.gartadex.aiptu.R;
import com.gartadex.aiptu.activitys.VideoDetailActivity;
import com.gartadex.aiptu.beans.HistoryRecordBean;
import com.gartadex.aiptu.beans.PlayBean;
import com.gartadex.aiptu.beans.PlayDetailBean;
import com.gartadex.aiptu.net.Api;
import com.gartadex.aiptu.utils.RecyUtils;
import com.gartadex.aiptu.utils.baserecycler.GlideUtils;
import com.gartadex.aiptu.utils.baserecycler.RecyclerAdapter;
import com.gartadex.aiptu.utils.baserecycler.RecyclerViewHolder;
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp;
import com.gartadex.lib_base.utils.SPUtil;

import java.util.ArrayList;

public class VideoTeachingFrg extends BaseFragment {

    @BindView(R.id.history_recy)
    RecyclerView hisRecyclerView;
    @BindView(R.id.top_rl)
    RelativeLayout topRl;
    @BindView(R.id.data_recy)
    RecyclerView dataRecy;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    /**
     * Both adapters are built in initView; the item clicks read hisPlayBeans and playBeans by
     * position.
     */
    private RecyclerAdapter<PlayDetailBean> hisPlayBeanRecyclerAdapter;
    private RecyclerAdapter<PlayBean.DataBean> playBeanRecyclerAdapter;
    /**
     * Backing lists handed to the adapters; each refresh clears them before initData's callbacks
     * fill them again.
     */
    private ArrayList<PlayDetailBean> hisPlayBeans = new ArrayList<>();
    private ArrayList<PlayBean.DataBean> playBeans = new ArrayList<>();

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void viewCreated(View contentView, Bundle savedInstanceState) {
        initView();
    }

    private void initData() {
        // The history is JSON stored under the "history" preferences with the key "history_key";
        // an empty string, a null parse result or an empty id list hides the history list.
        String history = SPUtil.getString(mContext, "history", "history_key");
        if (!TextUtils.isEmpty(history)) {
            HistoryRecordBean historyRecordBean = new Gson().fromJson(history, HistoryRecordBean.class);
            if (historyRecordBean != null) {
                ArrayList<String> historyIdList = historyRecordBean.getHistoryIdList();
                // One playDetail request is sent per stored id, and each result is appended when
                // its callback runs, so the display order follows the callbacks rather than
                // historyIdList.
                if (historyIdList != null && historyIdList.size() > 0) {
                    hisRecyclerView.setVisibility(View.VISIBLE);
                    for (String lastId : historyIdList) {
                        api.playDetail(lastId, new IBaseRequestImp<PlayDetailBean>() {
                            @Override
                            public void onRequestSuccess(PlayDetailBean data) {
                                hisPlayBeans.add(data);
                                hisPlayBeanRecyclerAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    hisRecyclerView.setVisibility(View.GONE);
                }
            } else {
                hisRecyclerView.setVisibility(View.GONE);
            }
        } else {
            hisRecyclerView.setVisibility(View.GONE);
        }

        // Requests pages 1 and 2; each page's items are added to the end of playBeans when its
        // callback runs.
        for (int i = 1; i <= 2; i++) {
            api.playList(i, new IBaseRequestImp<PlayBean>() {
                @Override
                public void onRequestSuccess(PlayBean data) {
                    playBeans.addAll(data.getData());
                    playBeanRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll is reset before autoRefresh, so after a resume the view starts at the top
        // while the data reloads.
        scrollview.scrollTo(0, 0);
        refresh.autoRefresh();
    }

    /**
     * A fragment that is shown again by a show or hide transaction is not necessarily resumed, so
     * the scroll is also reset here; this path does not reload data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            scrollview.scrollTo(0, 0);
        }
    }

    private void initView() {

        hisPlayBeanRecyclerAdapter = new RecyclerAdapter<PlayDetailBean>(hisPlayBeans) {
            @Override
            protected void bindData(RecyclerViewHolder holder, PlayDetailBean playBean, int position) {
                ImageView imageView = (ImageView) holder.findViewById(R.id.video_img);
                holder.setText(R.id.name_tv, playBean.getName());
                // The bean's image path is appended to a fixed media host base before it is
                // loaded.
                GlideUtils.loadRoundCenterImage(imageView, "https://www.media-host.example/" + playBean.getPic());
            }

            @Override
            protected int getLayoutIdType(int type) {
                return R.layout.adapter_video;
            }
        };
        // The history list uses RecyUtils' setRyLayoutManagerHor layout, while the main list below
        // uses a span count of 3.
        RecyUtils.setRyLayoutManagerHor(hisRecyclerView, mContext);
        hisRecyclerView.setAdapter(hisPlayBeanRecyclerAdapter);
        hisPlayBeanRecyclerAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position indexes hisPlayBeans, and its id is passed to the detail
                // screen as a string.
                VideoDetailActivity.startActivity(mContext, String.valueOf(hisPlayBeans.get(position).getId()));
            }
        });

        playBeanRecyclerAdapter = new RecyclerAdapter<PlayBean.DataBean>(playBeans) {
            @Override
            protected void bindData(RecyclerViewHolder holder, PlayBean.DataBean dataBean, int position) {
                ImageView imageView = (ImageView) holder.findViewById(R.id.video_img);
                holder.setText(R.id.name_tv, dataBean.getName());
                GlideUtils.loadRoundCenterImage(imageView, "https://www.media-host.example/" + dataBean.getPic());
            }

            @Override
            protected int getLayoutIdType(int type) {
                return R.layout.data_video;
            }
        };
        RecyUtils.setRyLaSpanCount(dataRecy, mContext, 3);
        dataRecy.setAdapter(playBeanRecyclerAdapter);
        playBeanRecyclerAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoDetailActivity.startActivity(mContext, String.valueOf(playBeans.get(position).getId()));
            }
        });

        // Both lists are cleared before initData runs, so a refresh replaces the items instead of
        // duplicating them; finishRefresh is called right after the requests are sent, not when
        // they complete.
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                hisPlayBeans.clear();
                playBeans.clear();
                initData();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_video_teach_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @OnClick({R.id.history_click, R.id.sel_click})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.history_click:
                break;
            case R.id.sel_click:
                break;
            default:
                break;
        }
    }
}
