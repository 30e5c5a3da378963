/*
 * Builds the app's home screen and sends the user from it to an image tool. Two before/after
 * preview cards have handles that can be dragged, and on first layout they play a short sweep
 * animation. Below them sit a two-page ViewPager2 with a left/right indicator, a list of three
 * feature cards and a banner. A tap asks PictureSelector for one image and stores its path in
 * imgUrl. functionStart then checks the trial and payment flags kept through SPUtil, and opens
 * either PayActivity or the tool matching a code from 0 to 4.
 */
package com.gartadex.aiptu.fragments

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.stx.xhb.xbanner.XBanner
import com.gartadex.aiptu.R
import com.gartadex.aiptu.activitys.FilterActivity
import com.gartadex.aiptu.activitys.LongPhotoActivity
import com.gartadex.aiptu.activitys.MirroringActivity
import com.gartadex.aiptu.activitys.PayActivity
import com.gartadex.aiptu.activitys.PhotoActivity
import com.gartadex.aiptu.beans.HomeItemBean
import com.gartadex.aiptu.beans.XbannerDataBean
import com.gartadex.aiptu.net.Api
import com.gartadex.aiptu.utils.PackageUtils
import com.gartadex.aiptu.utils.RecyUtils
import com.gartadex.aiptu.utils.ServerJudge
import com.gartadex.aiptu.utils.baserecycler.RecyclerAdapter
import com.gartadex.aiptu.utils.baserecycler.RecyclerViewHolder
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.SPUtil
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import kotlinx.android.synthetic.main.frg_home_layout.*
import java.util.ArrayList

/**
 * Codes passed to picSelect and functionStart: 0 is the photo card, 1 the edit card, and 2, 3 and
 * 4 are list rows 0, 1 and 2.
 */
class HomeFragment : BaseFragment() {

    /**
     * Assigned in initView and first used in initData, so initView must run before initData or the
     * lateinit read throws.
     */
    lateinit var homeDataAdapter: RecyclerAdapter<HomeItemBean>

    /**
     * Row i of the feature list is built from element i of imgArr, bgArr, titleArr and contentArr,
     * so changing the order here changes which code a row's tap sends.
     */
    private val imgArr = arrayOf(
        R.drawable.home_card3,
        R.drawable.home_card4,
        R.drawable.home_card5
    )
    private val bgArr = arrayOf(
        R.drawable.home_card_bg_3,
        R.drawable.home_card_bg_4,
        R.drawable.home_card_bg_5
    )
    private val titleArr = arrayOf(
        "图片编辑",
        "图片镜像处理",
        "长图拼接"
    )

    private val contentArr = arrayOf(
        "剪裁，调光，多种图片编辑工具",
        "趣味对称，让照片精彩纷呈",
        "把有趣的图片拼接在一起"
    )

    /**
     * Read twice: once to fill xbannerDataBeans and again by position inside loadBanner, so both
     * uses see the same order.
     */
    private val bannerArr = arrayOf(
        R.drawable.home_banner1, R.drawable.home_banner2, R.drawable.home_banner3
    )

    private val xbannerDataBeans: ArrayList<XbannerDataBean> = ArrayList()
    private var homeArray: ArrayList<HomeItemBean> = ArrayList()

    /**
     * Order matters here: initView creates homeDataAdapter, initData fills its list and notifies
     * it, and initRemove attaches the drag handlers.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initClick()
        initView()
        initData()
        initRemove()
        // Widths are zero until the first layout pass, so the half-width setup waits for this
        // callback.
        pLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Removing the listener first makes the setup and animation run once rather than
                // after every later layout.
                pLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val params: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(pLayout.width / 2, ViewGroup.LayoutParams.MATCH_PARENT)

                pFrontImg.layoutParams = params
                editLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val params1: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(editLayout.width / 2, ViewGroup.LayoutParams.MATCH_PARENT)
                editFrontImg.layoutParams = params1

                // Over 3000 ms the handle swings 150 px right, then 150 px left of its start, then
                // back to its start.
                val animator: ObjectAnimator =
                    ObjectAnimator.ofFloat(
                        PRemoveLayout,
                        "translationX",
                        0.0f,
                        150.0f,
                        -150.0f,
                        0.0f
                    )
                // Widens the front image by the same offset as the handle. With editLayout 600 px
                // wide and a value of 150, the width is 300 + 150 = 450 px.
                animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val value: Float = animation.animatedValue as Float
                        val params: RelativeLayout.LayoutParams =
                            RelativeLayout.LayoutParams(editLayout.width / 2 + value.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                        pFrontImg.layoutParams = params
                    }
                })
                animator.duration = 3000
                animator.start()
            }
        })
    }

    /**
     * Request code handed to EditImageActivity.start for the edit tool's result.
     */
    val ACTION_REQUEST_EDITIMAGE: Int = 9
    /**
     * Both cards go through the picker first; their codes 0 and 1 pick PhotoActivity and
     * FilterActivity in functionStart.
     */
    private fun initClick() {
        picLayoutClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                picSelect(0)
            }
        })

        editLayoutClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                picSelect(1)
            }
        })
    }

    /**
     * Both handles share lastX.
     */
    private var lastX = 0f
    private var lastY = 0f
    private fun initRemove() {
        // Returning true keeps the gesture on this handle. The handle is centred on the finger and
        // the front image is made as wide as the raw screen x. With rawX 300 and a 60 px handle,
        // the handle's x is 240 and the image is 300 px wide.
        pMoblieClick.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                // Stops nestScrollview from taking the horizontal drag as a scroll partway through
                // the gesture.
                nestScrollview.requestDisallowInterceptTouchEvent(true)
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX
                    }
                    MotionEvent.ACTION_MOVE -> {
                        PRemoveLayout.x = (event.rawX - (PRemoveLayout.width / 2))
                        lastX = event.rawX
                        pFrontImg.layoutParams = RelativeLayout.LayoutParams(lastX.toInt(),pLayout.height)
                    }
                }
                return true
            }

        })

        // Same drag logic as the photo card, applied to editRemoveLayout and editFrontImg.
        editMoblieClick.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                nestScrollview.requestDisallowInterceptTouchEvent(true)
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX
                    }
                    MotionEvent.ACTION_MOVE -> {
                        editRemoveLayout.x = (event.rawX - (editRemoveLayout.width / 2))
                        lastX = event.rawX
                        editFrontImg.layoutParams = RelativeLayout.LayoutParams(lastX.toInt(),editLayout.height)
                    }
                }
                return true
            }

        })

    }
    private fun initData() {

        // The four arrays are parallel and indexed by imgArr. bgArr, titleArr and contentArr need
        // at least as many entries, or indexing throws. A view made again starts from an empty list.
        homeArray.clear()
        for (i in imgArr.indices) {
            homeArray.add(HomeItemBean(imgArr[i],bgArr[i],titleArr[i],contentArr[i]))
        }

        homeDataAdapter.notifyDataSetChanged()
    }
    /**
     * Folder for the edit tool's output file, set in initView.
     */
    private var savePath:String = ""
    private fun initView() {
        // The top image is shown only when the stored pay_status string is exactly "1"; a missing
        // or other value hides it.
        if ("1" == SPUtil.getString(
                mContext,
                "pay_status", "pay_status_key")
        ) {
            topImage.visibility=View.VISIBLE
        }else{
            topImage.visibility=View.GONE
        }

        // From Android Q on, output goes to the app's external cache folder. If that folder is
        // null, the Kotlin null-safe toString yields the text "null". Earlier versions use DCIM on
        // shared storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePath = mContext.externalCacheDir?.absolutePath.toString()
        } else {
            savePath =
                Environment.getExternalStorageDirectory().absolutePath + "/DCIM"
        }

        // Cleared first so a re-created view does not add the two pages a second time.
        baseFragments.clear()
        baseFragments.add(Function1Fragment())
        baseFragments.add(Function2Fragment())

        // createFragment hands back the stored instances, so the page count always equals the size
        // of baseFragments.
        viewPager.adapter = object : FragmentStateAdapter(this){
            override fun createFragment(position: Int): Fragment {
                return baseFragments[position]
            }

            override fun getItemCount(): Int {
                return baseFragments.size
            }

        }


        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Page 0 shows the left indicator; any other page shows the right one.
            override fun onPageSelected(position: Int) {

                if (position == 0) {
                    seeBarLeft.visibility = View.VISIBLE
                    seeBarRight.visibility = View.GONE
                } else {
                    seeBarLeft.visibility = View.GONE
                    seeBarRight.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        homeDataAdapter = object : RecyclerAdapter<HomeItemBean>(homeArray) {
            // A null item skips the image and background, and passes null to both setText calls.
            override fun bindData(
                holder: RecyclerViewHolder?,
                item: HomeItemBean?,
                position: Int
            ) {

                val img_main: ImageView? = holder?.findViewById(R.id.adapter_img) as ImageView?
                val bg_img: ConstraintLayout? = holder?.findViewById(R.id.bg_img) as ConstraintLayout?

                if (item != null) {
                    img_main?.setImageResource(item.img)
                }
                if (item != null) {
                    bg_img?.setBackgroundResource(item.bgimg)
                }
                holder?.setText(R.id.adapter_title, item?.title)
                holder?.setText(R.id.adapter_content, item?.content)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_home
            }

        }


        RecyUtils.setRyLayoutManagerVer(
            recyclerView,
            mContext
        )

        recyclerView.adapter = homeDataAdapter

        // Rows 0 and 1 open the picker with codes 2 and 3. Row 2 calls functionStart(4) directly,
        // because the long-image tool takes no picked path.
        homeDataAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                when (position) {
                    0 -> {
                       picSelect(2)
                    }

                    1 -> {
                        picSelect(3)
                    }

                    2 -> {
                        //长图
                        functionStart(4)
                    }
                }
            }
        })

        // Cleared before refilling so a re-created view does not repeat banner entries.
        xbannerDataBeans.clear()
        for (i in bannerArr.indices) {
            val xbannerDataBean: XbannerDataBean = XbannerDataBean()
            xbannerDataBean.img = bannerArr[i]
            xbannerDataBeans.add(xbannerDataBean)
        }
        banner.setBannerData(R.layout.home_img_layout, xbannerDataBeans)
        banner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(
                banner: XBanner?,
                model: Any?,
                view: View?,
                position: Int
            ) {
                // The image comes from bannerArr by position, not from the model argument.
                val img: ImageView? = view?.findViewById(R.id.img)
                img?.setImageResource(bannerArr[position])
            }

        })

    }

    private var baseFragments:ArrayList<BaseFragment> = ArrayList()

    /**
     * Opens a single-choice image gallery with no camera button. The position code is forwarded
     * unchanged to functionStart once a result arrives.
     */
    private fun picSelect(position: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
            .theme(R.style.picture_default_style) // 主题样式设置 具体参考 values/styles
            .isWeChatStyle(true)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4) // 每行显示个数 int
            .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)//是否单选模式下
            .isCamera(false)//是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .synOrAsy(true)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Each returned item overwrites imgUrl and starts the tool. From Q on, the
                // androidQToPath value is used, otherwise path; a null item becomes the text
                // "null". Cancelling does nothing.
                override fun onResult(result: List<LocalMedia?>?) {
                    if (result != null) {
                        for (media in result) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                imgUrl=media?.androidQToPath.toString()
                            } else {
                                imgUrl=media?.path.toString()
                            }
                            functionStart(position)
                        }
                    }
                }

                override fun onCancel() {

                }

            })
    }
    /**
     * Last picked image path, shared by picSelect's callback and functionStart.
     */
    private var imgUrl:String=""
    /**
     * Decides whether to show payment before opening the tool for the given code. An unknown code
     * writes the trial flag and opens nothing.
     */
    private fun functionStart(position: Int) {

        val version = ServerJudge.getVersion(mContext)
        val instatus = ServerJudge.getPayStatus(mContext)

        val command =
            SPUtil.getString(mContext, "command", "command_key")

        val tryout =
            SPUtil.getString(mContext, "tryout", "")

        // ServerJudge reads a missing version and pay status as "0". If the version is above the installed version code, an unpaid user
        // who has already used the trial goes to payment. Otherwise the "command" flag must also
        // be "1" before payment is required.
        if (version.toInt() > PackageUtils.getVersionCode(mContext)) {
            if ("1" == tryout && "0" == instatus) {
                PayActivity.startActivity(mContext)
                return
            }
        } else {
            if ("1" == command && "1" == tryout && "0" == instatus) {
                PayActivity.startActivity(mContext)
                return
            }
        }
        // Marks the trial as used, with the same names the tryout read uses, so the next call
        // meets the payment check.
        SPUtil.save(
            mContext,
            "tryout",
            "",
            "1"
        )

        when (position) {
            0 -> {
               PhotoActivity.startActivity(mContext,imgUrl)
            }
            1 -> {
                FilterActivity.startActivity(mContext,imgUrl)
            }
            2 -> {
                //编辑
                 var outputFile:String= savePath + "/" + System.currentTimeMillis() + ".jpg"
                 EditImageActivity.start(activity, imgUrl, outputFile, ACTION_REQUEST_EDITIMAGE)
            }
            3 -> {
                MirroringActivity.startActivity(mContext,imgUrl)
            }
            4->{
                LongPhotoActivity.startActivity(mContext)
            }
        }
    }

    /**
     * This screen makes no network calls of its own, so it supplies no Api.
     */
    override fun onApiCreate(): Api? {
        return null
    }


    override fun getLayoutId(): Int {
        return R.layout.frg_home_layout
    }

    /**
     * No separate title view; the layout holds everything shown.
     */
    override fun getTitleView(): View? {
        return null
    }

}
