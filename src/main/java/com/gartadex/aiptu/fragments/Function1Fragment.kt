/*
 * Lets the user open one of four image tools. Each tap records the tool in functionType. If
 * JudgeUtils.BackgroundUtils returns true, the tool runs at once; otherwise a dialog offers
 * PayActivity or a rewarded video ad. When the ad video completes, the same branch runs again,
 * based on functionType. Types 0 and 3 go straight to a screen through functionStart. Types 1 and
 * 2 first pass through the gallery picker in selImg, which sets imgUrl and savePath before editImg
 * reads them. The ad fields are shared by loadAd and popupPay.
 */
package com.gartadex.aiptu.fragments

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.apkfuns.logutils.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartadex.aiptu.R
import com.gartadex.aiptu.activitys.CutnightActivity
import com.gartadex.aiptu.activitys.FilterActivity
import com.gartadex.aiptu.activitys.LongPhotoActivity
import com.gartadex.aiptu.activitys.PayActivity
import com.gartadex.aiptu.net.Api
import com.gartadex.aiptu.utils.JudgeUtils
import com.gartadex.aiptu.utils.dialog.PopUpDialog
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.SPUtil
import com.xinlan.imageeditlibrary.editimage.EditImageActivity

class Function1Fragment : BaseFragment() {

    /**
     * Set by the click handlers and read later by onVideoComplete, functionStart and editImg, so
     * the value seen is always that of the last tap.
     */
    var functionType: Int = 0                                 //0长图；1美化；2滤镜；3抠图
    /**
     * Holds at most one loaded ad; every show sets it back to null, so the same ad object is never
     * shown twice and a fresh one must be loaded.
     */
    var mttRewardVideoAd: TTRewardVideoAd? = null
    // Set when the ad option is tapped before an ad has loaded; the ad is then shown on arrival.
    private var showAdOnLoad = false
    /**
     * Set on the first onDownloadActive callback and cleared by onIdle, so the "downloading"
     * message is logged once per active stretch rather than on every progress update.
     */
    var mHasShowDownloadActive = false
    private var mTTAdNative: TTAdNative? = null
    private var imgUrl: String = ""
    private var savePath: String = ""
    /**
     * Request code passed with the EditImageActivity launch for type 1.
     */
    val ACTION_REQUEST_EDITIMAGE: Int = 9

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_function1_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * The ad loader is created and a first request started before any tap, so an ad may already be
     * waiting when the pay dialog opens. The four listeners differ only in the type value and in
     * whether they call functionStart or selImg.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {

        // Must run before loadAd, which dereferences mTTAdNative with !!.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext)
        loadAd()

        requireView().findViewById<TextView>(R.id.funciton1Click)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        functionType = 0
                        if (JudgeUtils.BackgroundUtils(mContext)) {
                            functionStart()
                        } else {
                            popupPay()
                        }
                    }
                })

        requireView().findViewById<TextView>(R.id.funciton2Click)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        functionType = 1
                        if (JudgeUtils.BackgroundUtils(mContext)) {
                            selImg()
                        } else {
                            popupPay()
                        }
                    }
                })

        requireView().findViewById<TextView>(R.id.funciton3Click)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        functionType = 2
                        if (JudgeUtils.BackgroundUtils(mContext)) {
                            selImg()
                        } else {
                            popupPay()
                        }
                    }
                })

        requireView().findViewById<TextView>(R.id.funciton4Click)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        functionType = 3
                        if (JudgeUtils.BackgroundUtils(mContext)) {
                            functionStart()
                        } else {
                            popupPay()
                        }
                    }
                })
    }

    /**
     * Requests one reward video. The call returns before the result arrives: the ad is delivered
     * later to onRewardVideoAdLoad, which stores it in mttRewardVideoAd, attaches the listeners,
     * and shows it at once if showAdOnLoad is set. Each call issues a new request, and a later
     * load overwrites the stored ad.
     */
    private fun loadAd() {
        //创建广告请求参数AdSlot
        var adSlot = AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID")
            .setRewardName("导出") //奖励的名称
            .setRewardAmount(1)   //奖励的数量
            .setExpressViewAcceptedSize(500f, 500f)
            .setUserID("YOUR_USER_ID") //用户id
            .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build()
        //请求广告
        mTTAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // A failed load is only logged. showAdOnLoad keeps its value, so a pending "show on
            // arrival" stays armed for a later successful load.
            override fun onError(code: Int, message: String) {
                LogUtils.e("Callback --> onError: $code, $message")
            }

            override fun onRewardVideoCached() {
                LogUtils.e("Callback --> onRewardVideoCached")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                LogUtils.e("Callback --> onRewardVideoAdLoad")

                mttRewardVideoAd = ad
                mttRewardVideoAd!!.setRewardAdInteractionListener(object :
                    TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        LogUtils.e("Callback --> rewardVideoAd show")
                    }

                    override fun onAdVideoBarClick() {
                        LogUtils.e("Callback --> rewardVideoAd bar click")
                    }

                    override fun onAdClose() {
                        LogUtils.e("Callback --> rewardVideoAd close")
                    }

                    // The tool is unlocked when the video completes, not in onRewardVerify. For
                    // example, after a tap on the third button, functionType is 2 and selImg opens
                    // the gallery. Values other than 0 to 3 do nothing.
                    override fun onVideoComplete() {
                        when (functionType) {
                            0 -> {
                                functionStart()
                            }
                            1 -> {
                                selImg()
                            }
                            2 -> {
                                selImg()
                            }
                            3 -> {
                                functionStart()
                            }
                        }
                    }

                    override fun onVideoError() {
                        LogUtils.e("Callback --> rewardVideoAd error")
                    }

                    // The verification result is only logged; nothing here depends on rewardVerify
                    // or rewardAmount.
                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String
                    ) {
                        LogUtils.e("Callback --> ok")
                    }

                    override fun onSkippedVideo() {
                        LogUtils.e("Callback --> rewardVideoAd has onSkippedVideo")
                    }
                })

                // Progress callbacks for ads that download an app. They only log, apart from the
                // mHasShowDownloadActive bookkeeping.
                val listener: TTAppDownloadListener = object : TTAppDownloadListener {
                    override fun onIdle() {
                        mHasShowDownloadActive = false
                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName)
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
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName)
                        LogUtils.e("下载暂停，点击下载区域继续")
                    }

                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName)
                        LogUtils.e("下载失败，点击下载区域重新下载")
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName)
                        LogUtils.e("下载完成，点击下载区域重新下载")
                    }

                    override fun onInstalled(fileName: String, appName: String) {
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName)
                        LogUtils.e("安装完成，点击下载区域打开")
                    }
                }
                mttRewardVideoAd!!.setDownloadListener(listener)
                // The flag is cleared before showing, so a later load does not pop up an ad nobody
                // asked for. The field is nulled after showing, so popupPay cannot replay this
                // instance.
                if (showAdOnLoad) {
                    showAdOnLoad = false
                    mttRewardVideoAd!!.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "请勿关闭应用")
                    mttRewardVideoAd = null
                }
            }
        })
    }

    /**
     * Writes "1" under the "tryout" key and then launches a screen. Only types 0
     * (LongPhotoActivity) and 3 (CutnightActivity) launch anything here. For other types the key
     * is still written, but no screen opens.
     */
    fun functionStart() {
        SPUtil.save(mContext, "tryout", "", "1")
        when (functionType) {
            0 -> {
                LongPhotoActivity.startActivity(mContext)
            }
            3 -> {
                CutnightActivity.startActivity(mContext)
            }
        }

    }

    /**
     * Shows a centered dialog with two choices. Both dismiss the dialog after acting, so each
     * opening leads to at most one pay screen or one ad attempt.
     */
    fun popupPay() {

        var dialogs = PopUpDialog.btmMatchLog(mContext, R.layout.popup_sel_pay, Gravity.CENTER)
        dialogs.show()

        dialogs.findViewById<View>(R.id.pay_click).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PayActivity.startActivity(mContext)
                dialogs.dismiss()
            }
        })

        dialogs.findViewById<View>(R.id.advertising_click).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An ad that is already loaded is shown directly and then dropped from the field,
                // in the same way as in the load callback.
                if (mttRewardVideoAd != null) {
                    mttRewardVideoAd!!.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "请勿关闭应用")
                    mttRewardVideoAd = null
                } else {
                    // Starts a new request; onRewardVideoAdLoad shows the ad when it arrives.
                    showAdOnLoad = true
                    loadAd()
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd!!.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "请勿关闭应用")
                    }
                    mttRewardVideoAd = null
                }

                dialogs.dismiss()
            }
        })

    }


    /**
     * Opens the image-only gallery in single-select mode with no camera. The chosen item comes
     * back through onResult, which hands it to editImg. onCancel ignores a dismissed picker, so
     * nothing runs and functionType keeps its value.
     */
    fun selImg() {

        PictureSelector.create(this@Function1Fragment)
            .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
            .theme(R.style.picture_default_style) //主题样式
            .isWeChatStyle(true) //是否开启微信图片选择风格
            .maxSelectNum(1) // 最大图片选择数量
            .minSelectNum(1) // 最小选择数量
            .imageSpanCount(4) // 每行显示个数
            .isReturnEmpty(true) // 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 设置相册Activity方向
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选 PictureConfig.MULTIPLE PictureConfig.SINGLE
            .isSingleDirectReturn(true) // 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
            .isCamera(false) //不显示相机
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .synOrAsy(true) //同步true或异步false 压缩
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    // A null result list is skipped. Each item in a non-null list triggers its own
                    // editImg call; with maxSelectNum(1), that is normally a single launch.
                    if (result != null) {
                        for (media in result) {
                            // On Android 10 (API 29) and above, the path comes from androidQToPath
                            // and output goes to the app's external cache directory. Below that,
                            // media.path is used and output goes to DCIM on shared storage.
                            // Calling toString on a null value yields the text "null" rather than
                            // throwing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                imgUrl = media?.androidQToPath.toString()
                                savePath = mContext.externalCacheDir?.absolutePath.toString()
                            } else {
                                imgUrl = media?.path.toString()
                                savePath = Environment.getExternalStorageDirectory().absolutePath + "/DCIM"
                            }
                            editImg(imgUrl)
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Writes "1" under the "tryout" key, then opens the editor for type 1 or the filter screen for
     * type 2. Types 0 and 3 fall through to the empty else branch. Type 1 reads the imgUrl field
     * while type 2 uses the url parameter; selImg passes the same value to both.
     */
    private fun editImg(url: String) {
        SPUtil.save(mContext, "tryout", "", "1")
        when (functionType) {
            1 -> {
                // The file is named after the current millisecond count. For example, with
                // savePath "/cache" and a clock of 123456, the result is "/cache/123456.jpg". Two
                // saves in the same millisecond would share a name.
                val outFilePath = savePath + "/" + System.currentTimeMillis() + ".jpg"
                EditImageActivity.start(activity, imgUrl, outFilePath, ACTION_REQUEST_EDITIMAGE)

            }
            2 -> {
                FilterActivity.startActivity(mContext, url)
            }
            else -> {

            }
        }
    }


}
