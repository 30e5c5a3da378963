/*
 * Shows four image-tool entries and lets three of them proceed only when
 * JudgeUtils.BackgroundUtils returns true; otherwise popupPay offers payment or a rewarded video
 * ad. functionType records which entry was tapped. Both editImg, to pick the target screen, and
 * the ad's onVideoComplete, to resume that entry, read it later. An ad is requested as soon as the
 * view is created and kept in mttRewardVideoAd until it is shown, after which the field is
 * cleared. Images picked through PictureSelector flow into editImg, which opens TagsActivity or
 * ParameterActivity, or an EasyPhotos album whose selection goes on to the puzzle screen writing
 * into savePath.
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
import android.widget.Toast

import com.apkfuns.logutils.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartadex.aiptu.R
import com.gartadex.aiptu.activitys.ParameterActivity
import com.gartadex.aiptu.activitys.PayActivity
import com.gartadex.aiptu.activitys.TagsActivity
import com.gartadex.aiptu.net.Api
import com.gartadex.aiptu.utils.GlideEg
import com.gartadex.aiptu.utils.JudgeUtils
import com.gartadex.aiptu.utils.SaveUtils
import com.gartadex.aiptu.utils.dialog.PopUpDialog
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.SPUtil

class Function2Fragment : BaseFragment() {
    /**
     * 0 routes to TagsActivity, 1 to ParameterActivity and 2 to the EasyPhotos puzzle. Each click
     * handler sets it before any other step, because the ad completion callback runs later and
     * reads whatever value is current then.
     */
    private var functionType = 0
    /**
     * Keeps the "downloading" log to one line per active stretch; onIdle resets it.
     */
    private var mHasShowDownloadActive = false
    private var mTTAdNative: TTAdNative? = null
    /**
     * Holds the most recently loaded ad. Every show path sets it to null right after showing, so
     * one loaded ad is shown at most once.
     */
    private var mttRewardVideoAd: TTRewardVideoAd? = null
    // Set when the ad option is tapped before an ad has loaded; the ad is then shown on arrival.
    private var showAdOnLoad = false
    /**
     * Set in viewCreated and by selImg, depending on the API level, and used as the puzzle output
     * directory in editImg.
     */
    private var savePath = ""
    /**
     * On Android Q and above this comes from androidQToPath, otherwise from path. A null media
     * turns into the text "null" through toString.
     */
    private var imgUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.frg_function2_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before loadAd, which dereferences mTTAdNative with !!.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext)
        // Default output directory; selImg overwrites it with a version-dependent folder once an
        // image is picked.
        savePath = SaveUtils.saveDir(mContext)?.absolutePath.toString()
        // Preloads the reward ad so that it is usually ready by the time the popup's ad option is
        // tapped.
        loadAd()
        // Entry 0: pick an image directly when allowed, otherwise go through popupPay; entries 1
        // and 2 below follow the same pattern with their own functionType.
        requireView().findViewById<TextView>(R.id.funciton1Click).setOnClickListener {
            functionType = 0
            if (JudgeUtils.BackgroundUtils(mContext)) {
                selImg()
            } else {
                popupPay()
            }
        }
        requireView().findViewById<TextView>(R.id.funciton2Click).setOnClickListener {
            functionType = 1
            if (JudgeUtils.BackgroundUtils(mContext)) {
                selImg()
            } else {
                popupPay()
            }
        }
        // The crop entry has no check, shows no popup and leaves functionType unchanged.
        requireView().findViewById<TextView>(R.id.funciton3Click).setOnClickListener {
            cutImg()
        }
        requireView().findViewById<TextView>(R.id.funciton4Click).setOnClickListener {
            functionType = 2
            if (JudgeUtils.BackgroundUtils(mContext)) {
                // Passes a null url because the puzzle flow picks its own photos inside editImg.
                editImg(null)
            } else {
                popupPay()
            }
        }
    }


    /**
     * Picks one image, lets the user crop it freely and reports only the crop output path in a
     * toast; the result goes no further.
     */
    private fun cutImg() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) //图片
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true) //以微信样式选择
            .isWithVideoImage(false)
            .maxSelectNum(1) //最大图片选择数量 int
            .minSelectNum(1) //最小选择数量 int
            .maxVideoSelectNum(1) //视频最大选择数量
            .imageSpanCount(4) //每行显示个数 int
            .isReturnEmpty(false) //未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //设置横竖屏
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true) //单选模式下是否直接返回
            .isCamera(false) //是否显示拍照按钮 ture or false
            .isZoomAnim(true) //图片列表点击 缩放效果
            .synOrAsy(true) //同步true或异步false 压缩
            .isEnableCrop(true) // 是否裁剪
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .circleDimmedLayer(false) // 是否需要圆形裁剪
            .cutOutQuality(90) // 裁剪输出质量
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: List<LocalMedia?>) {
                    // maxSelectNum(1) limits this loop to at most one item.
                    for (media in result) {
                        Toast.makeText(
                            mContext,
                            "保存至：" + media!!.cutPath,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Lets the user pick one image, then sets imgUrl and savePath for the running Android version
     * and hands the path to editImg.
     */
    fun selImg() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) //图片
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true) //以微信样式选择
            .maxSelectNum(1) //最大图片选择数量 int
            .minSelectNum(1) //最小选择数量 int
            .imageSpanCount(4) //每行显示个数 int
            .isReturnEmpty(true) //未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //设置横竖屏
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true) //单选模式下是否直接返回
            .isCamera(false) //是否显示拍照按钮 ture or false
            .isZoomAnim(true) //图片列表点击 缩放效果
            .synOrAsy(true) //同步true或异步false 压缩
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: List<LocalMedia?>?) {
                    // With isReturnEmpty(true) the list can be empty, and then nothing is opened.
                    if (result != null) {
                        for (media in result) {
                            // For example, on API 29 imgUrl comes from androidQToPath and savePath
                            // becomes the app's external cache dir; on API 28 it uses path and the
                            // DCIM folder of external storage.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                imgUrl = media?.androidQToPath.toString()
                                savePath = mContext.externalCacheDir?.absolutePath.toString()
                            } else {
                                imgUrl = media?.path.toString()
                                savePath = Environment.getExternalStorageDirectory().absolutePath + "/DCIM"
                            }
                            // Called once per selected item, which is once here since selection is
                            // single.
                            editImg(imgUrl)
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Stores the "tryout" entry through SPUtil on every call, whatever functionType is, then opens
     * the screen for the current functionType.
     */
    fun editImg(url: String?) {
        SPUtil.save(mContext, "tryout", "", "1")
        when (functionType) {
            0 -> TagsActivity.startActivity(mContext, url)
            // ParameterActivity needs a path, so a null url opens nothing here.
            1 -> if (url != null) {
                ParameterActivity.startActivity(mContext, url)
            }
            // Type 2 ignores url. It opens an album of up to 9 photos, and the chosen photos are
            // passed to the puzzle screen with savePath as the output directory.
            2 -> EasyPhotos.createAlbum(
                activity,
                false,
                GlideEg.getInstance()
            ) //参数说明：上下文，是否返回相机选项
                .setCount(9) //参数说明：最大选择图片数目
                .setPuzzleMenu(false)
                .setFileProviderAuthority("com.lanyueming.camera.fileProvider")
                .start(object : SelectCallback {
                    override fun onResult(photos: ArrayList<Photo?>, isOriginal: Boolean) {
                        EasyPhotos.startPuzzleWithPhotos(
                            activity,
                            photos,
                            savePath,
                            "AlbumBuilder",
                            103,
                            false,
                            GlideEg.getInstance()
                        )
                    }
                })
        }
    }

    /**
     * Offers the two ways past the check: pay opens PayActivity, and the ad option shows a reward
     * video whose completion resumes the flow recorded in functionType.
     */
    fun popupPay() {
        val popups = PopUpDialog.btmMatchLog(mContext, R.layout.popup_sel_pay, Gravity.CENTER)
        popups.show()
        popups.findViewById<View>(R.id.pay_click).setOnClickListener {
            PayActivity.startActivity(mContext)
            popups.dismiss()
        }
        popups.findViewById<View>(R.id.advertising_click).setOnClickListener {
            // A preloaded ad is shown and the field cleared, so a later tap needs a fresh load.
            if (mttRewardVideoAd != null) {
                mttRewardVideoAd?.showRewardVideoAd(
                    activity,
                    TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                    "请勿关闭应用"
                )
                mttRewardVideoAd = null
            } else {
                // With no ad ready, the flag makes onRewardVideoAdLoad show the ad as soon as this
                // request delivers it.
                showAdOnLoad = true
                loadAd()
                mttRewardVideoAd?.showRewardVideoAd(
                    activity,
                    TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                    "请勿关闭应用"
                )
                mttRewardVideoAd = null
            }
            // The popup closes in both branches, whether or not an ad was shown.
            popups.dismiss()
        }
    }

    /**
     * Requests a vertical reward video with a reward amount of 1. The result arrives later through
     * the listener, and each call starts a new request whose ad replaces mttRewardVideoAd.
     */
    private fun loadAd() {
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID") //广告位id
            .setRewardName("导出") //奖励名称
            .setRewardAmount(1)  //奖励数量 number of awards
            .setExpressViewAcceptedSize(500F, 500F)
            .setUserID("YOUR_USER_ID") //用户id
            .setOrientation(TTAdConstant.VERTICAL) //设置横竖屏
            .build()
        mTTAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // Failures are only logged. mttRewardVideoAd keeps its previous value and showAdOnLoad
            // stays set, so the next successful load still shows an ad.
            override fun onError(code: Int, message: String) {
                LogUtils.e("Callback --> onError: $code, $message")
            }
            override fun onRewardVideoCached() {
                LogUtils.e("Callback --> onRewardVideoCached")
            }
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                LogUtils.e("Callback --> onRewardVideoAdLoad")
                // The ad is stored before its listeners are attached. Both are set before anything
                // can show it, since it is shown only by popupPay or at the end of this callback.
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

                    // Completing the video resumes the tapped entry without checking JudgeUtils
                    // again: types 0 and 1 return to image picking, and type 2 opens the puzzle
                    // album.
                    override fun onVideoComplete() {
                        when (functionType) {
                            0 -> selImg()
                            1 -> selImg()
                            2 -> editImg(null)
                        }
                    }

                    override fun onVideoError() {
                        LogUtils.e("Callback --> rewardVideoAd error")
                    }

                    // Only logged; the flow resumes from onVideoComplete whatever rewardVerify
                    // reports.
                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
                        LogUtils.e("Callback --> ok")
                    }

                    override fun onSkippedVideo() {
                        LogUtils.e("Callback --> rewardVideoAd has onSkippedVideo")
                    }
                })
                // Download progress of an advertised app is only logged; it does not affect the
                // image flow.
                mttRewardVideoAd!!.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        mHasShowDownloadActive = false
                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        Log.d(
                            "DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes
                                    + ",fileName=" + fileName + ",appName=" + appName
                        )
                        // Logs once until onIdle clears the flag, however many progress callbacks
                        // arrive.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true
                            LogUtils.e("下载中，点击下载区域暂停")
                        }
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        Log.d(
                            "DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes
                                    + ",fileName=" + fileName + ",appName=" + appName
                        )
                        LogUtils.e("下载暂停，点击下载区域继续")
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        Log.d(
                            "DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes
                                    + ",fileName=" + fileName + ",appName=" + appName
                        )
                        LogUtils.e("下载失败，点击下载区域重新下载")
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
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
                // The flag is cleared before showing, so one deferred tap leads to one shown ad,
                // and the field is then nulled like in popupPay.
                if (showAdOnLoad) {
                    showAdOnLoad = false
                    mttRewardVideoAd!!.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "请勿关闭应用")
                    mttRewardVideoAd = null
                }
            }
        })
    }
}
