/*
 * Builds the profile screen. When the view is created it counts the files in a cache or DCIM
 * folder and shows that count. It also fills a list of fixed menu entries, whose clicks open
 * screens, clear the internal cache or open a store listing. Each onResume fetches the user's
 * profile again through the api field from BaseFragment and fills in the avatar, nickname,
 * introduction and upgrade badge. Header buttons go through onViewClicked, which can also clear
 * the stored token, call ActivityManager.exit and start HomeActivity.
 */
package com.gartadex.aiptu.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.activitys.EditMineDataActivity;
import com.gartadex.aiptu.activitys.FeedBackActivity;
import com.gartadex.aiptu.activitys.HomeActivity;
import com.gartadex.aiptu.activitys.PayActivity;
import com.gartadex.aiptu.activitys.PrivacyActivity;
import com.gartadex.aiptu.activitys.VersionActivity;
import com.gartadex.aiptu.beans.MineBean;
import com.gartadex.aiptu.beans.MineDataBean;
import com.gartadex.aiptu.net.Api;
import com.gartadex.aiptu.utils.ActivityManager;
import com.gartadex.aiptu.utils.CacheUtils;
import com.gartadex.aiptu.utils.FileUtils;
import com.gartadex.aiptu.utils.RecyUtils;
import com.gartadex.aiptu.utils.baserecycler.GlideUtils;
import com.gartadex.aiptu.utils.baserecycler.RecyclerAdapter;
import com.gartadex.aiptu.utils.baserecycler.RecyclerViewHolder;
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp;
import com.gartadex.lib_base.utils.SPUtil;
import com.gartadex.lib_base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Vector;

public class MineFragment extends BaseFragment {

    @BindView(R.id.mine_head_img)
    ImageView mineHeadImg;
    @BindView(R.id.mine_name_tv)
    TextView mineNameTv;
    @BindView(R.id.mine_info_tv)
    TextView mineInfoTv;
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.vip_type)
    ImageView vipType;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Folder whose file count is shown in saveTv; initView sets it once, choosing the path by API
     * level.
     */
    private String urlPath = "";
    private RecyclerAdapter<MineBean> mineBeanRecyclerAdapter;
    private ArrayList<MineBean> mineBeanArrayList = new ArrayList<>();

    /**
     * Icons for the menu list; entry i pairs with nameArr[i], and the click switch in initView
     * relies on these positions, so both arrays must keep the same length and order.
     */
    private int[] iconArr = {R.drawable.mine_privacy
            , R.drawable.mine_feedback
            , R.drawable.mine_about_us
            , R.drawable.mine_clear
            , R.drawable.mine_good};

    private String[] nameArr = {"隐私政策"
            , "意见反馈"
            , "关于我们"
            , "清理缓存"
            , "给个好评"};

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void viewCreated(View contentView, Bundle savedInstanceState) {
        initView();
    }

    /**
     * Runs once per created view; it must finish before onResume so that initData finds the bound
     * views ready.
     */
    private void initView() {
        // From Android 10 (Q) the app-specific external cache directory is scanned; older releases
        // scan the DCIM folder under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            urlPath = mContext.getExternalCacheDir().getAbsolutePath();
        } else {
            urlPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM";
        }
        // The number of entries that FileUtils.getFileData returns becomes the text of saveTv, so
        // three entries show "3".
        Vector<String> fileData = FileUtils.getFileData(urlPath);
        saveTv.setText(String.valueOf(fileData.size()));

        // The loop runs over iconArr and reads nameArr at the same index, so nameArr must be at
        // least as long as iconArr.
        for (int i = 0; i < iconArr.length; i++) {
            mineBeanArrayList.add(new MineBean(iconArr[i], nameArr[i]));
        }

        // Every row uses the adapter_mine layout and shows its bean's label and drawable resource.
        mineBeanRecyclerAdapter = new RecyclerAdapter<MineBean>(mineBeanArrayList) {
            @Override
            protected void bindData(RecyclerViewHolder holder, MineBean mineBean, int position) {
                ImageView imageView = (ImageView) holder.findViewById(R.id.adapter_img);
                holder.setText(R.id.adapter_name, mineBean.getName());
                imageView.setImageResource(mineBean.getImg());
            }

            @Override
            protected int getLayoutIdType(int type) {
                return R.layout.adapter_mine;
            }
        };
        // Asks RecyUtils to lay out the menu with a span count of 4.
        RecyUtils.setRyLaSpanCount(recyclerview, mContext, 4);
        recyclerview.setAdapter(mineBeanRecyclerAdapter);
        mineBeanRecyclerAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions follow the order of iconArr and nameArr; any other position falls to
                // default and does nothing.
                switch (position) {
                    case 0:
                        PrivacyActivity.startActivity(mContext, 0);
                        break;
                    case 1:
                        FeedBackActivity.startActivity(mContext);
                        break;
                    case 2:
                        VersionActivity.startActivity(mContext);
                        break;
                    case 3:
                        // Clears the internal cache through CacheUtils and confirms with a short
                        // toast; the count in saveTv is not recomputed here.
                        CacheUtils.cleanInternalCache(mContext);
                        ToastUtil.showShort(mContext, "清理成功");
                        break;
                    case 4:
                        // Opens the store listing for this app's package id with no market package
                        // forced, so the system picks the app that handles the link.
                        startPackageName(mContext, "com.gartadex.aiptu", "");
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Fetches the profile and updates the header; a field is overwritten only when the server
     * value is non-empty, so a blank value keeps what the layout or an earlier load showed.
     */
    private void initData() {
        api.mineData(new IBaseRequestImp<MineDataBean>() {
            @Override
            public void onRequestSuccess(MineDataBean data) {
                MineDataBean.UserInfoBean user_info = data.getUser_info();
                if (!TextUtils.isEmpty(user_info.getAvatar())) {
                    GlideUtils.loadCircleImage(mineHeadImg, "https://www.media-host.example/" + user_info.getAvatar());
                }
                if (!TextUtils.isEmpty(user_info.getNickname())) {
                    mineNameTv.setText(user_info.getNickname());
                }
                if (!TextUtils.isEmpty(user_info.getIntroduction())) {
                    mineInfoTv.setText(user_info.getIntroduction());
                }
                // The upgrade badge is hidden for VIP users
                vipType.setVisibility("1".equals(user_info.getIs_vip()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Loading here rather than in viewCreated refreshes the header each time the fragment resumes,
     * for example after returning from EditMineDataActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void startPackageName(Context context, String packageName, String marketPkg) {
        try {
            if (TextUtils.isEmpty(packageName)) return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK lets the intent start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_mine_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    /**
     * Dispatches header clicks by view id; the about and feedback buttons open the same screens as
     * grid entries 2 and 1.
     */
    @OnClick({R.id.edit_click, R.id.out_click, R.id.record_click, R.id.clear_click, R.id.about_us_click, R.id.feedback_click, R.id.vip_type, R.id.encourage_click})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_click:
                EditMineDataActivity.startActivity(mContext);
                break;
            case R.id.out_click:
                // Logout: null is saved under the token key in the "apptoken" preferences, then
                // ActivityManager.exit runs, and only after that is HomeActivity started.
                SPUtil.save(mContext, "apptoken", "apptoken_key", null);
                ActivityManager.exit();
                HomeActivity.Companion.startActivity(mContext);
                break;
            case R.id.about_us_click:
                VersionActivity.startActivity(mContext);
                break;
            case R.id.feedback_click:
                FeedBackActivity.startActivity(mContext);
                break;
            case R.id.vip_type:
                PayActivity.startActivity(mContext);
                break;
            case R.id.encourage_click:
                startPackageName(mContext, "com.gartadex.aiptu", "");
                break;
            default:
                break;
        }
    }
}
