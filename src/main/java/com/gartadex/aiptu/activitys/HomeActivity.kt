/*
 * Home screen that builds two before/after preview sliders, a fragment pager, a list of three
 * feature tiles and an image banner, and starts an image tool when a tile is tapped. Every feature
 * tap first records its choice in functionType. It then either opens the single-image picker
 * straight away or, when JudgeUtils.BackgroundUtils returns false, shows a pay-or-watch-ad dialog.
 * The picker's result is stored in imgUrl, and functionStart uses it to launch the matching
 * screen. A reward video is preloaded into mttRewardVideoAd and cleared after each show. When the
 * video completes, onVideoComplete reads functionType to replay the same feature.
 * SharedPreferences values decide whether the consent dialog appears and whether the VIP status
 * request runs.
 */
package com.gartadex.aiptu.activitys

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.apkfuns.logutils.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.stx.xhb.xbanner.XBanner
import com.gartadex.aiptu.R
import com.gartadex.aiptu.activitys.login.LoginActivity
import com.gartadex.aiptu.beans.HomeItemBean
import com.gartadex.aiptu.beans.XbannerDataBean
import com.gartadex.aiptu.fragments.BaseFragment
import com.gartadex.aiptu.fragments.Function1Fragment
import com.gartadex.aiptu.fragments.Function2Fragment
import com.gartadex.aiptu.net.Api
import com.gartadex.aiptu.utils.ActivityManager
import com.gartadex.aiptu.utils.JudgeUtils
import com.gartadex.aiptu.utils.MathUtils
import com.gartadex.aiptu.utils.RecyUtils
import com.gartadex.aiptu.utils.baserecycler.RecyclerAdapter
import com.gartadex.aiptu.utils.baserecycler.RecyclerViewHolder
import com.gartadex.aiptu.utils.dialog.PopUpDialog
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp
import com.gartadex.lib_base.net.BaseBack
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.SPUtil
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import kotlinx.android.synthetic.main.act_home_layout.*

class HomeActivity : BaseActivity() {

    companion object {
        /**
         * Builds a plain explicit intent with no extras, so HomeActivity gets no input from its
         * caller.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }

    // The consent dialog is built in initDialog and shown by onBaseCreate only while the stored
    // "one" value equals "0".
    private var dialog: Dialog? = null
    // Set in onBaseCreate before the first loadAd call, and loadAd dereferences it with !!, so
    // loadAd must never run before onBaseCreate has created it.
    private var mTTAdNative: TTAdNative? = null
    // The first back press sets this to true, and a delayed runnable in onKeyDown clears it 3000
    // ms later.
    private var hasPressedBack = false

    // Makes the "downloading" log appear once per active download stretch; onIdle resets it to
    // false.
    var mHasShowDownloadActive = false
    // Holds a loaded ad from onRewardVideoAdLoad until it is shown; every show path sets it back
    // to null, so each loaded ad is shown at most once through this field.
    var mttRewardVideoAd: TTRewardVideoAd? = null
    // Set when the ad option is tapped before an ad has loaded; the ad is then shown on arrival.
    private var showAdOnLoad = false
    // Assigned in initView and used by initData's notifyDataSetChanged, so initView has to run
    // first, as onBaseCreate orders them.
    lateinit var homeDataAdapter: RecyclerAdapter<HomeItemBean>
    // initDialog makes the index ranges 8–14 and 15–21 of this text clickable and blue, so any
    // change to the wording must move those ranges too.
    private val content =
        "请您先阅读并知悉《用户协议》与《隐私政策》，我们会严格按照协议为您提供服务，保护您的信息安全。点击“同意”即表示您已阅读并同意所有条款,可以继续使用我们的产品与服务，感谢您的理解与支持"

    // No Api is supplied at this level; getVipData creates its own Api instance.
    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_home_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    // The order here matters: the ad native is created before loadAd preloads a video, initView
    // creates the adapter and pager before initData fills rows, and initDialog runs before the
    // dialog may be shown.
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext)
        loadAd()
        ImmersionBar.with(this).init()
        ActivityManager.addActivity(this)
        initClick()
        initDialog()
        initView()
        initData()
        initRemove()
        // The dialog appears only when the stored value is exactly "0"; ok_click stores "1", so
        // after acceptance it stays hidden on later launches.
        if ("0" == SPUtil.getString(mContext, "one", "one_key")) {
            dialog?.show()
        }
        // The VIP status request runs only when the "command" preference holds "1".
        if ("1" == SPUtil.getString(mContext, "command", "command_key")) {
            getVipData()
        }

        // View widths are still zero before the first layout pass, so halving them and starting
        // the animation has to wait for this callback.
        pLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener on its first call makes the sizing and the animation run
                // only once.
                pLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                setPicWidth()
                editLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                setEditWidth()
                // 执行动画
                val animator = ObjectAnimator.ofFloat(PRemoveLayout, "translationX", 0f, 150f, -150f,0f)
                animator.addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    // The front image width follows the handle: for an editLayout width of 1000
                    // and an animated value of 150, lastPicX is 500 + 150 = 650 px.
                    val lastPicX = editLayout.width / 2 + value.toInt()
                    setPicWidth(lastPicX)
                }
                animator.duration = 3000
                animator.start()
            }
        })
    }

    // A value of -1 means "use half of pLayout's width"; any other value is taken as the front
    // image width in pixels, with height matching the parent.
    private fun setPicWidth(lastPicX: Int = -1) {
        val frontImgParams =
            RelativeLayout.LayoutParams(
                if (lastPicX == -1) {
                    pLayout.width / 2
                } else {
                    lastPicX
                }, RelativeLayout.LayoutParams.MATCH_PARENT
            )
        pFrontImg.layoutParams = frontImgParams
    }

    // Sets the edit preview's front image to half of editLayout's width, which splits the
    // before/after view evenly at rest.
    private fun setEditWidth() {
        val editFrontImgParams =
            RelativeLayout.LayoutParams(
                editLayout.width / 2,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        editFrontImg.layoutParams = editFrontImgParams
    }

    // Each handler sets functionType before branching, because when the pay dialog leads to a
    // reward video, onVideoComplete reads that value to reopen the same feature.
    private fun initClick() {
        picLayoutClick.setOnClickListener {
            functionType = 1
            if (JudgeUtils.BackgroundUtils(mContext)) {
                picSelect(0)
            } else {
                popupPay()
            }
        }
        editLayoutClick.setOnClickListener {
            functionType = 2
            if (JudgeUtils.BackgroundUtils(mContext)) {
                picSelect(1)
            } else {
                popupPay()
            }
        }
        // An empty stored apptoken sends the user to login; any non-empty token opens the profile
        // screen.
        topImage.setOnClickListener {
            if (TextUtils.isEmpty(SPUtil.getString(mContext, "apptoken", "apptoken_key"))) {
                LoginActivity.startActivity(mContext)
            } else {
                MineAtivity.startActivity(mContext)
            }
        }
    }

    private fun initDialog() {
        dialog = PopUpDialog.btmWrapLog(mContext, R.layout.popup_policy, Gravity.CENTER)
        // This local shadows the content field, which is why the text is appended below through
        // this.content.
        val content = dialog?.findViewById<TextView>(R.id.content)
        val no_click = dialog?.findViewById<Button>(R.id.no_click)
        val ok_click = dialog?.findViewById<Button>(R.id.ok_click)
        val spannableString = SpannableStringBuilder()
        spannableString.append(this.content)

        val userAgreementClickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.startActivity(mContext, 1)
            }
        }

        val privacyPolicyClickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.startActivity(mContext, 2)
            }
        }
        // 将ClickableSpan应用于相应的文本范围
        spannableString.setSpan(userAgreementClickSpan, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyPolicyClickSpan, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置TextView的文本内容为SpannableString
        content?.setText(spannableString)

        // 将《用户协议》与《隐私政策》显示为蓝色
        val blueSpan = ForegroundColorSpan(Color.parseColor("#0000FF"))
        // The color spans are added to the same builder after the first setText, and the text is
        // assigned again at the end so that the shown text carries them.
        spannableString.setSpan(blueSpan, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#0000FF")), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 使链接可点击
        content?.movementMethod = LinkMovementMethod.getInstance()
        // 设置TextView的文本内容为SpannableString
        content?.text = spannableString


        // Declining only dismisses the dialog without saving, so it appears again the next time
        // this screen is created.
        no_click?.setOnClickListener {
            dialog?.dismiss()
        }
        // Accepting stores "1" under "one", which stops onBaseCreate from showing the dialog
        // again.
        ok_click?.setOnClickListener {
            SPUtil.save(mContext, "one", "one_key", "1")
            dialog?.dismiss()
        }
    }
    // This directory receives images from the editor launched by functionStart(2).
    private var savePath = ""
    private fun initView() {
        // On Android Q and above, images are saved to the app's external cache directory; older
        // versions use DCIM on shared storage.
        savePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mContext.externalCacheDir?.absolutePath.toString()
        } else {
            Environment.getExternalStorageDirectory().absolutePath + "/DCIM"
        }
        // The list order sets the page positions, so Function1Fragment is page 0, which
        // onPageSelected pairs with seeBarLeft.
        baseFragments.add(Function1Fragment())
        baseFragments.add(Function2Fragment())
        // createFragment returns the instances already held in baseFragments instead of creating
        // new ones per position.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return baseFragments[position]
            }

            override fun getItemCount(): Int {
                return baseFragments.size
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Page 0 shows the left indicator and hides the right; every other position does the
            // reverse.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    seeBarLeft.visibility = View.VISIBLE
                    seeBarRight.visibility = View.GONE
                } else {
                    seeBarLeft.visibility = View.GONE
                    seeBarRight.visibility = View.VISIBLE
                }
            }
        })

        // All rows share one layout, adapter_home, and the adapter reads the same homeArray list
        // that initData fills later.
        homeDataAdapter = object : RecyclerAdapter<HomeItemBean>(homeArray) {
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_home
            }

            override fun bindData(
                holder: RecyclerViewHolder?,
                item: HomeItemBean?,
                position: Int
            ) {

                val image = holder?.findViewById(R.id.adapter_img) as ImageView?
                val bgImage = holder?.findViewById(R.id.bg_img) as ConstraintLayout?

                if (item != null) {
                    image?.setImageResource(item.img)
                }
                if (item != null) {
                    bgImage?.setBackgroundResource(item.bgimg)
                }
                holder?.setText(R.id.adapter_title, item?.title)
                holder?.setText(R.id.adapter_content, item?.content)
            }
        }
        RecyUtils.setRyLayoutManagerVer(recyclerView, mContext)
        recyclerView.adapter = homeDataAdapter
        // Row positions 0, 1 and 2 map to functionType 3, 4 and 5; the first two open the picker,
        // and long-image stitching goes straight to functionStart(4) without a picked image. Other
        // positions do nothing.
        homeDataAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, pos: Int) {
                if (pos == 0) {
                    functionType = 3
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        picSelect(2)
                    } else {
                        popupPay()
                    }
                } else if (pos == 1) {
                    functionType = 4
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        picSelect(3)
                    } else {
                        popupPay()
                    }
                } else if (pos == 2) {
                    functionType = 5
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        functionStart(4)
                    } else {
                        popupPay()
                    }
                }
            }
        })

        // One XbannerDataBean is created per bannerArr entry, in the same order, so banner
        // positions line up with bannerArr indices.
        for (i in bannerArr.indices) {
            val bean = XbannerDataBean()
            bean.img = bannerArr[i]
            xbannerDataBeans.add(bean)
        }

        banner.setBannerData(R.layout.home_img_layout, xbannerDataBeans)
        banner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(
                banner: XBanner?,
                model: Any?,
                view: View,
                position: Int
            ) {
                // The drawable is taken from bannerArr by position, not from model; this works
                // only because xbannerDataBeans was built from bannerArr in the same order.
                val img = view.findViewById<ImageView>(R.id.img)
                img.setImageResource(bannerArr[position])
            }
        })
    }

    // onVideoComplete switches on this value to replay a feature; values outside 1 to 5 make it do
    // nothing.
    var functionType = 1  //1：PhotoActivity，2：FilterActivity，3：图片编辑，4：图片镜像处理，5：长图拼接

    // imgArr, bgArr, titleArr and contentArr are parallel arrays; initData reads indices 0 to 2 of
    // each, so all four must keep at least three entries in matching order.
    private val imgArr: Array<Int> =
        arrayOf(R.drawable.home_card3, R.drawable.home_card4, R.drawable.home_card5)
    private val bgArr: Array<Int> = arrayOf(
        R.drawable.home_card_bg_3,
        R.drawable.home_card_bg_4,
        R.drawable.home_card_bg_5
    )
    private val titleArr: Array<String> = arrayOf("图片编辑", "图片镜像处理", "长图拼接")

    private val contentArr: Array<String> =
        arrayOf("剪裁，调光，多种图片编辑工具", "趣味对称，让照片精彩纷呈", "把有趣的图片拼接在一起")
    private val bannerArr: IntArray =
        intArrayOf(R.drawable.home_banner1, R.drawable.home_banner2, R.drawable.home_banner3)
    private val xbannerDataBeans = ArrayList<XbannerDataBean>()

    // Rows are added in a fixed order, and that order gives the positions 0, 1 and 2 that the item
    // click listener maps to features.
    private fun initData() {
        homeArray.add(
            HomeItemBean(
                imgArr[0],
                bgArr[0],
                titleArr[0],
                contentArr[0]
            )
        )
        homeArray.add(
            HomeItemBean(
                imgArr[1],
                bgArr[1],
                titleArr[1],
                contentArr[1]
            )
        )
        homeArray.add(
            HomeItemBean(
                imgArr[2],
                bgArr[2],
                titleArr[2],
                contentArr[2]
            )
        )
        // The adapter was built on this same list before any rows existed, so it must be notified
        // to show the three rows.
        homeDataAdapter.notifyDataSetChanged()
    }

    // Property initializers run when the object is constructed, before onBaseCreate, so this list
    // exists by the time initView hands it to the adapter; assigning a new list later would leave
    // the adapter holding the old one.
    private var homeArray = ArrayList<HomeItemBean>()

    private var baseFragments = ArrayList<BaseFragment>()

    // Lets the user drag each slider handle horizontally and resizes the matching front image to
    // follow the finger.
    private fun initRemove() {

        // Asking the scroll view not to intercept keeps a horizontal drag on the handle from being
        // taken over as a vertical scroll.
        pMoblieClick.setOnTouchListener { view, event ->
            nestScrollview.requestDisallowInterceptTouchEvent(true)
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    // Centers the handle under the finger: with rawX 400 and a handle width of
                    // 100, the handle's x becomes 350.
                    val left = event.rawX - PRemoveLayout.width / 2
                    PRemoveLayout.x = left
                    lastX = event.rawX
                    // The front image width is set to the finger's raw screen X, with height taken
                    // from pLayout.
                    val frontImgParams = RelativeLayout.LayoutParams(lastX.toInt(), pLayout.height)
                    pFrontImg.layoutParams = frontImgParams
                    true
                }

                else -> {
                    // Returning true for every action, ACTION_DOWN included, keeps the later
                    // events of the gesture coming to this listener.
                    true
                }
            }
        }

        // Works the same way as the pMoblieClick listener, but drives editRemoveLayout and
        // editFrontImg inside editLayout.
        editMoblieClick.setOnTouchListener { view, event ->
            nestScrollview.requestDisallowInterceptTouchEvent(true)
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val left = event.rawX - editRemoveLayout.width / 2
                    editRemoveLayout.x = left
                    lastX = event.rawX
                    val frontImgParams = RelativeLayout.LayoutParams(lastX.toInt(), editLayout.height)
                    editFrontImg.layoutParams = frontImgParams
                    true
                }

                else -> {
                    true
                }
            }
        }
    }

    // Both drag listeners write to this one lastX field.
    private var lastX = 0f
    private var lastY = 0f

    // Written by the picker result and read by functionStart, so functionStart launches with
    // whatever image was picked most recently.
    private var imgUrl = ""

    // Opens a portrait, single-choice gallery without a camera button; pos is passed unchanged to
    // functionStart once an image has been picked.
    internal fun picSelect(pos: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) // 图片
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true)
            .maxSelectNum(1) // 最大图片选择数量 int
            .minSelectNum(1) // 最小选择数量 int
            .imageSpanCount(4) // 每行显示个数 int
            .isReturnEmpty(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 竖屏
            .selectionMode(PictureConfig.SINGLE) // 单选
            .isSingleDirectReturn(true) //单选时是否直接返回
            .isCamera(false) // 是否显示拍照按钮 true or false
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .synOrAsy(true)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    if (result != null) {
                        // maxSelectNum(1) and SINGLE mode limit the list to one item, so
                        // functionStart normally runs once per pick; cancelling reaches onCancel,
                        // which does nothing.
                        for (media in result) {
                            // On Q and above the image is read from androidQToPath, and on older
                            // versions from path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                imgUrl = media?.androidQToPath.toString()
                            } else {
                                imgUrl = media?.path.toString()
                            }
                            functionStart(pos)
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    // Stores "tryout" = "1" before any launch, then maps pos 0 to 4 to the photo, filter, editor,
    // mirror and long-image screens; any other pos only saves the flag.
    internal fun functionStart(pos: Int) {
        SPUtil.save(mContext, "tryout", "", "1")
        if (pos == 0) {
            PhotoActivity.startActivity(mContext, imgUrl)
        } else if (pos == 1) {
            FilterActivity.startActivity(mContext, imgUrl)
        } else if (pos == 2) {
            // Each edit gets a unique file name of the form savePath/<currentTimeMillis>.jpg, so
            // earlier outputs are not overwritten unless two edits start in the same millisecond.
            val saveDir = savePath + "/" + System.currentTimeMillis() + ".jpg"
            // The editor is started for a result with request code 9 (ACTION_REQUEST_EDITIMAGE).
            EditImageActivity.start(this, imgUrl, saveDir, ACTION_REQUEST_EDITIMAGE)
        } else if (pos == 3) {
            MirroringActivity.startActivity(mContext, imgUrl)
        } else if (pos == 4) {
            LongPhotoActivity.startActivity(mContext)
        }
    }

    val ACTION_REQUEST_EDITIMAGE = 9

    // Offers two routes: paying opens PayActivity, and watching an ad shows the reward video,
    // whose completion replays the feature held in functionType.
    fun popupPay() {
        val dialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_sel_pay, Gravity.CENTER)
        dialog.show()
        val payClick = dialog.findViewById<View>(R.id.pay_click)
        payClick.setOnClickListener {
            PayActivity.startActivity(mContext)
            dialog.dismiss()
        }
        val advertisingClick = dialog.findViewById<View>(R.id.advertising_click)
        advertisingClick.setOnClickListener {
            // loadAd is asynchronous, so on the tap that triggers it mttRewardVideoAd is still
            // null and the safe call skips the show; onRewardVideoAdLoad shows the ad instead.
            if (mttRewardVideoAd == null) {
                showAdOnLoad = true
                loadAd()
            }
            mttRewardVideoAd?.showRewardVideoAd(
                this,
                TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                "请勿关闭应用"
            )
            // Clearing the field after showing means the next tap finds it null and requests a new
            // ad.
            mttRewardVideoAd = null
            dialog.dismiss()
        }
    }

    // Requests one vertical reward video with a reward of 1; the result arrives later on the
    // listener, not on return from this method.
    private fun loadAd() {
        //创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_REWARD_AD_CODE_ID") //广告位id
            .setRewardName("导出") //奖励名称
            .setRewardAmount(1)  //奖励数量
            .setExpressViewAcceptedSize(500f, 500f)
            .setUserID("5124364") //用户id
            .setOrientation(TTAdConstant.VERTICAL) //设置期望视频播放的方向
            .build()
        //请求广告
        mTTAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // Errors are only logged, so a pending showAdOnLoad stays true, and the next
            // successful load will show its ad at once.
            override fun onError(code: Int, message: String) {
                LogUtils.e("Callback --> onError: $code, $message")
            }

            override fun onRewardVideoCached() {
                LogUtils.e("Callback --> onRewardVideoCached")
            }

            // Stores the ad and attaches the interaction and download listeners before any show,
            // so each show already reports completion to onVideoComplete.
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                LogUtils.e("Callback --> onRewardVideoAdLoad")
                mttRewardVideoAd = ad
                mttRewardVideoAd!!.setRewardAdInteractionListener(object :
                    TTRewardVideoAd.RewardAdInteractionListener {
                    //广告展示
                    override fun onAdShow() {
                        LogUtils.e("Callback --> rewardVideoAd show")
                    }

                    //视频条点击
                    override fun onAdVideoBarClick() {
                        LogUtils.e("Callback --> rewardVideoAd bar click")
                    }

                    //广告关闭
                    override fun onAdClose() {
                        LogUtils.e("Callback --> rewardVideoAd close")
                    }

                    //广告视频播放完成
                    override fun onVideoComplete() {
                        // Uses the same mapping as the click handlers, so finishing the video
                        // opens the feature the user tapped without checking JudgeUtils again.
                        when (functionType) {
                            1 -> {
                                picSelect(0)
                            }

                            2 -> {
                                picSelect(1)
                            }

                            3 -> {
                                picSelect(2)
                            }

                            4 -> {
                                picSelect(3)
                            }

                            5 -> {
                                functionStart(4)
                            }
                        }
                    }

                    //广告播放发生错误
                    override fun onVideoError() {
                        LogUtils.e("Callback --> rewardVideoAd error")
                    }

                    /**
                     * 广告达到有效奖励时回调
                     *
                     * @param rewardVerify 是否有效奖励
                     * @param rewardAmount 奖励数量
                     * @param rewardName 奖励名称
                     */
                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
                        // Only logs; the feature is opened in onVideoComplete, not when the reward
                        // is verified.
                        LogUtils.e("Callback --> ok")
                    }

                    override fun onSkippedVideo() {
                        LogUtils.e("Callback --> rewardVideoAd has onSkippedVideo")
                    }
                })
                // The download callbacks only log, apart from the flag that onIdle and
                // onDownloadActive maintain.
                mttRewardVideoAd!!.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        mHasShowDownloadActive = false
                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML", "onDownloadActive==totalBytes=" + totalBytes +
                                ",currBytes=" + currBytes +
                                ",fileName=" + fileName +
                                ",appName=" + appName
                        )
                        // Only the first onDownloadActive after an idle state writes the
                        // "downloading" message, because later progress callbacks find the flag
                        // already set.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true
                            LogUtils.e("下载中，点击下载区域暂停")
                        }
                    }

                    override fun onDownloadPaused(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML", "onDownloadPaused===totalBytes=" + totalBytes +
                                ",currBytes=" + currBytes +
                                ",fileName=" + fileName +
                                ",appName=" + appName
                        )
                        LogUtils.e("下载暂停，点击下载区域继续")
                    }

                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName
                        )
                        LogUtils.e("下载失败，点击下载区域重新下载")
                    }

                    override fun onDownloadFinished(
                        totalBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadFinished==totalBytes=$totalBytes,fileName=$fileName,appName=$appName"
                        )
                        LogUtils.e("下载完成，点击下载区域重新下载")
                    }

                    override fun onInstalled(fileName: String, appName: String) {
                        Log.d("DML", "onInstalled==,fileName=$fileName,appName=$appName")
                        LogUtils.e("安装完成，点击下载区域打开")
                    }
                })
                // A tap that arrived before this ad loaded set the flag; it is cleared first so
                // the ad is shown only once.
                if (showAdOnLoad) {
                    showAdOnLoad = false
                    mttRewardVideoAd!!.showRewardVideoAd(this@HomeActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "请勿关闭应用")
                    // Clears the field after showing, in the same way popupPay does.
                    mttRewardVideoAd = null
                }
            }
        })
    }

    // Skips the request when pay_status is already "1". Otherwise a success response with empty
    // data stores "0" and any non-empty data stores "1"; no failure callback is implemented here.
    fun getVipData() {
        if ("1" == SPUtil.getString(mContext, "pay_status", "pay_status_key")) {
            return
        }
        val blueId: String = MathUtils.getBlueId(mContext)
        val api = Api(mContext)
        api.setRedirect(false)
        api.getAllVip(blueId, object : IBaseRequestImp<BaseBack> {
            override fun onRequestSuccess(baseBack: BaseBack) {
                if (TextUtils.isEmpty(baseBack.data)) {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
                } else {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                }
            }
        })
    }

    // Exits only when back is pressed twice within 3000 ms; the first press shows a toast and
    // consumes the key.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasPressedBack) {
                finish()
                return true // 处理了按键事件
            } else {
                hasPressedBack = true
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show()
                // The Handler is created on the thread handling the key event, so the reset runs
                // there after 3000 ms and re-arms the two-press rule.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        hasPressedBack = false
                    }
                }, 3000) // 3秒内再次按下返回键，才退出
                return true // 处理了按键事件
            }
        }
        // Any key other than back keeps the default behavior.
        return super.onKeyDown(keyCode, event)
    }
}
