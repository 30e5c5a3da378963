/*
 * Shows the user's profile screen, with a five-entry menu grid, a file count and profile fields
 * loaded from the Api. onBaseCreate wires the click handlers and builds the menu once. onResume
 * calls initData on every resume, so the avatar, name, introduction and VIP button reflect edits
 * made on other screens. The menu's adapter is backed by mineBeanArrayList, whose entries are
 * built by index from iconArr and nameArr. The item-click handler maps those same indices to
 * destinations, so all three must stay in the same order.
 */
package com.gartadex.aiptu.activitys

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.gartadex.aiptu.R
import com.gartadex.aiptu.beans.MineBean
import com.gartadex.aiptu.beans.MineDataBean
import com.gartadex.aiptu.net.Api
import com.gartadex.aiptu.utils.ActivityManager
import com.gartadex.aiptu.utils.CacheUtils
import com.gartadex.aiptu.utils.FileUtils
import com.gartadex.aiptu.utils.PackageUtils
import com.gartadex.aiptu.utils.RecyUtils
import com.gartadex.aiptu.utils.baserecycler.GlideUtils
import com.gartadex.aiptu.utils.baserecycler.RecyclerAdapter
import com.gartadex.aiptu.utils.baserecycler.RecyclerViewHolder
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil

class MineAtivity: BaseActivity() {

    /**
     * Created in initView, so reading it before onBaseCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mineBeanRecyclerAdapter:RecyclerAdapter<MineBean>

    /**
     * Directory whose files are counted for saveTv; initView picks it by SDK level.
     */
    private var urlPath = ""

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun getLayoutId(): Int = R.layout.act_mine_layout

    override fun getTitleView(): View? = null

    private val mineBeanArrayList = ArrayList<MineBean>()

    /**
     * Index i pairs with nameArr[i] and with item-click position i; for example, index 3 is the
     * entry that calls CacheUtils.cleanInternalCache.
     */
    private val iconArr =
        intArrayOf(
            R.drawable.mine_privacy,
            R.drawable.mine_feedback,
            R.drawable.mine_about_us,
            R.drawable.mine_clear,
            R.drawable.mine_good
        )
    /**
     * Must be at least as long as iconArr, because initView indexes it with iconArr's indices.
     */
    private val nameArr = arrayOf("隐私政策","联系我们","关于我们","清理缓存","给个好评")

    /**
     * Click listeners are attached before the views are filled. initData runs from onResume, after
     * this, and its callback only updates views that initView's setup does not touch.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initClick()
        initView()
    }

    // The profile is fetched each time the screen resumes, e.g. after returning from
    // EditMineDataActivity.
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        // Only success is handled, and each field is written only when its value is non-empty, so
        // an empty nickname or introduction leaves what the layout or an earlier load displayed.
        api.mineData(object : IBaseRequestImp<MineDataBean> {
            override fun onRequestSuccess(mineDataBean: MineDataBean) {
                val userInfo = mineDataBean.user_info
                if(!TextUtils.isEmpty(userInfo.avatar)){
                    // The avatar value is treated as a relative path, appended to a fixed base
                    // address and loaded as a circular image.
                    val back = "https://media.example/" + userInfo.avatar
                    GlideUtils.loadCircleImage(findViewById<ImageView>(R.id.mineHeadImg),back)
                }
                if(!TextUtils.isEmpty(userInfo.nickname)){
                    findViewById<TextView>(R.id.mineNameTv).text = userInfo.nickname
                }
                if(!TextUtils.isEmpty(userInfo.introduction)){
                    findViewById<TextView>(R.id.mineInfoTv).text = userInfo.introduction
                }
                // VIP users don't see the upgrade entry
                findViewById<ImageView>(R.id.vipClick).visibility = if ("1" == userInfo.is_vip) View.GONE else View.VISIBLE
            }
        })
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
        // When the edit screen closes, onResume fetches the profile again.
        findViewById<ConstraintLayout>(R.id.editClick).setOnClickListener { EditMineDataActivity.startActivity(mContext) }
        findViewById<ImageView>(R.id.vipClick).setOnClickListener { PayActivity.startActivity(mContext) }
        findViewById<Button>(R.id.outClick).setOnClickListener {
            // Saves null as the apptoken value, then calls ActivityManager.exit before opening
            // HomeActivity.
            SPUtil.save(mContext, "apptoken", "apptoken_key", null)
            ActivityManager.exit()
            HomeActivity.startActivity(mContext)
        }

    }

    private fun initView() {

        // Android 10+ counts files in the app's external cache dir instead of DCIM
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            urlPath = mContext.externalCacheDir!!.absolutePath
        } else {
            urlPath = Environment.getExternalStorageDirectory().absolutePath + "/DCIM"
        }

        // The label shows only the size of what FileUtils.getFileData returns for urlPath, counted
        // once at creation; clearing the cache from the menu does not recompute it.
        val fileData = FileUtils.getFileData(urlPath)
        findViewById<TextView>(R.id.saveTv)?.let {
            it.text = fileData.size.toString()
        }

        // Runs only from onBaseCreate, so the list gets its five entries once; calling initView
        // again would append duplicates.
        for (i in iconArr.indices) {
            mineBeanArrayList.add(MineBean(iconArr[i], nameArr[i]))
        }

        // bindData sets each row's label and icon from its MineBean, and every row uses
        // adapter_mine whatever the view type.
        mineBeanRecyclerAdapter = object : RecyclerAdapter<MineBean>(mineBeanArrayList) {
            override fun bindData(holder: RecyclerViewHolder, item: MineBean, position: Int) {
                val adapterImg = holder.findViewById(R.id.adapter_img) as ImageView
                holder.setText(R.id.adapter_name, item.name)
                adapterImg.setImageResource(item.img)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_mine
            }
        }

        // RecyUtils is given a span count of 4 before the adapter is attached.
        RecyUtils.setRyLaSpanCount(findViewById<RecyclerView>(R.id.recyclerView), mContext, 4)
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.adapter = mineBeanRecyclerAdapter
        }

        // Positions follow the iconArr/nameArr order; a position outside 0..4 does nothing.
        mineBeanRecyclerAdapter.setOnItemClickListener { view, position ->
            when(position){
                0 -> PrivacyActivity.startActivity(mContext,0)
                1 -> FeedBackActivity.startActivity(mContext)
                2 -> VersionActivity.startActivity(mContext)
                3 ->{
                    CacheUtils.cleanInternalCache(mContext)
                    ToastUtil.showShort(mContext,"清理成功")
                }
                4 -> PackageUtils.startPackageName(mContext,"com.gartadex.aiptu","")
            }
        }

    }


    companion object {
        /**
         * Opens the screen with a plain explicit Intent carrying no extras.
         */
        fun startActivity(context: Context) =
            context.startActivity(Intent(context, MineAtivity::class.java))
    }

}
