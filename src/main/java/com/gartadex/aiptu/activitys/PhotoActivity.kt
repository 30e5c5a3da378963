/*
 * Edits a photo by loading a background bitmap from the path in the "URL" extra, letting the user
 * pick a foreground from the gallery, and blending the two with BitmapUtils.overlay at an
 * adjustable alpha. Picking a foreground sets mergeBitmap, and after a delay the handler builds
 * overlay; the front button raises alpha and rebuilds overlay on a worker thread. The save button
 * writes overlay, so a foreground must be picked first. The brightness and grayscale buttons only
 * set a color filter on the preview view, so they do not change the saved bitmap.
 */
package com.gartadex.aiptu.activitys

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartadex.aiptu.R
import com.gartadex.aiptu.net.Api
import com.gartadex.aiptu.utils.BitmapUtils
import com.gartadex.aiptu.utils.QuickClickUtil
import com.gartadex.aiptu.utils.SaveUtils
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.ToastUtil
import kotlinx.android.synthetic.main.act_photo_layout.*

class PhotoActivity : BaseActivity() {

    var bgBitmap: Bitmap? = null
    var mergeBitmap: Bitmap? = null
    // Blended result of bgBitmap and mergeBitmap, set by the handler or the front button; this is
    // the bitmap that gets saved.
    var overlay: Bitmap? = null
    // Read in onResult: 2 routes the pick to the foreground, and any other value to the
    // background.
    var imgType = 1
    // Offset added to the R, G and B channels in changeLight. It starts at 1 and each tap adds 2,
    // so the first tap gives 3 and the second gives 5.
    private var brightness = 1
    // Saturation for the grayscale filter, flipped between 1f and 0f on each tap.
    private var grayColor = 1f
    // Blend alpha for overlay. A new foreground resets it to 0.5, and each front tap adds 0.1, so
    // it goes 0.5, 0.6, 0.7.
    var alpha = 0.5f
    // Path of the last picked image of either type. The grayscale button needs it to be non-empty.
    var imgUrl = ""
    override fun getLayoutId(): Int {
        return R.layout.act_photo_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initClick()
        initView()
    }

    override fun onApiCreate(): Api? {
        return null
    }

    private fun initView() {
        val url = intent.getStringExtra("URL")
        // The background is decoded from the extra's path and shared by the preview and the picker
        // thumbnail.
        bgBitmap = BitmapFactory.decodeFile(url)
        queenGpuImage.setImageBitmap(bgBitmap)
        queenImgClick.setImageBitmap(bgBitmap)
    }

    private fun initClick() {
        backClick.setOnClickListener {
            finish()
        }
        //保存图片
        saveClick.setOnClickListener {
            // The action runs only when QuickClickUtil.isFastClick() returns true.
            if (QuickClickUtil.isFastClick()) {
                if (mergeBitmap == null) {
                    ToastUtil.showShort(mContext, "请选择前景贴图")
                } else {
                    loadview.visibility = View.VISIBLE
                    // The loading view stays visible during a two-second sleep on a worker thread.
                    // The save, named with the current milliseconds, then runs on the UI thread
                    // before the activity closes.
                    Thread {
                        Thread.sleep(2000)
                        runOnUiThread {
                            SaveUtils.savePhotoToSDCard(mContext,overlay,System.currentTimeMillis().toString())
                            loadview.visibility = View.GONE
                            finish()
                        }


                    }.start()
                }
            }
        }
        //整体明暗
        allClick.setOnClickListener {
            if (QuickClickUtil.isFastClick()) {
                brightness += 2
                // This replaces any grayscale filter, because both buttons assign the same
                // colorFilter property.
                changeLight(queenGpuImage, brightness)
            }

        }
        frontClick.setOnClickListener {
            if (QuickClickUtil.isFastClick()) {
                loadview.visibility = View.VISIBLE
                if (mergeBitmap == null) {
                    ToastUtil.showShort(mContext, "请选择前景贴图")
                    loadview.visibility = View.GONE
                } else {
                    Thread {
                        Thread.sleep(2000)
                        // Alpha grows before the blend, so the first tap after a pick blends at
                        // 0.6.
                        alpha += 0.1f
                        overlay = BitmapUtils.overlay(bgBitmap, mergeBitmap, alpha)
                        // Views may only be touched on the UI thread, so the result is posted back
                        // there.
                        runOnUiThread {
                            queenGpuImage.setImageBitmap(overlay)
                            loadview.visibility = View.GONE
                        }


                    }.start()
                }
            }

        }
        grayClick.setOnClickListener {
            if (QuickClickUtil.isFastClick()) {
                if (TextUtils.isEmpty(imgUrl)) {
                    ToastUtil.showShort(mContext, "请选择前景贴图")
                    return@setOnClickListener
                }
                //黑白, toggled back on the next tap
                grayColor = 1f - grayColor
                val grayMatrix = ColorMatrix()
                // Saturation 0 renders grayscale and 1 leaves colors unchanged. This also replaces
                // any brightness filter on the view.
                grayMatrix.setSaturation(grayColor)
                val colorFilter = ColorMatrixColorFilter(grayMatrix)
                queenGpuImage.colorFilter = colorFilter
            }

        }


        queenImgClick.setOnClickListener {
            imgType = 1
            picSelect()
        }
        frontImgClick.setOnClickListener {
            imgType = 2
            picSelect()

        }


    }

    private fun picSelect() {


        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
            .theme(R.style.picture_default_style)// 主题样式
            .isWeChatStyle(true)// 微信样式
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .synOrAsy(true)//同步true或异步false 压缩
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // With maxSelectNum(1), the loop handles at most one item.
                    result?.forEach {
                        // When the chosen path is null, toString() yields the text "null", which
                        // still counts as non-empty.
                        imgUrl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            it?.androidQToPath.toString()
                        } else {
                            it?.path.toString()
                        }
                        if (imgType == 2) {
                            loadview.visibility = View.VISIBLE
                            alpha = 0.5f
                            // The foreground thumbnail updates at once, and the blend waits for
                            // the handler message.
                            mergeBitmap = BitmapFactory.decodeFile(imgUrl)
                            frontImgClick.setImageBitmap(mergeBitmap)
                            Thread {
                                Thread.sleep(2000)
                                // Message 1 makes the handler build overlay on the main thread.
                                handler.sendEmptyMessage(1)
                            }.start()
                        } else {
                            bgBitmap = BitmapFactory.decodeFile(imgUrl)
                            queenGpuImage.setImageBitmap(bgBitmap)
                            queenImgClick.setImageBitmap(bgBitmap)
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    // A Handler built without a Looper binds to the creating thread's looper, which here is the
    // main thread during activity construction.
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                loadview.visibility = View.GONE
                overlay = BitmapUtils.overlay(bgBitmap, mergeBitmap, alpha)
                queenGpuImage.setImageBitmap(overlay)
            }
        }
    }

    /**
     * 改变图片的亮度
     *
     * @param iv
     * @param brightness
     */
    private fun changeLight(iv: ImageView, brightness: Int) {
        // The 4x5 matrix adds brightness to each color channel and leaves alpha alone. For
        // example, with brightness 3 a red value of 100 becomes 103, and results are capped at
        // 255.
        val matrix = ColorMatrix()
        matrix.set(
            floatArrayOf(
                1f, 0f, 0f, 0f, brightness.toFloat(),
                0f, 1f, 0f, 0f, brightness.toFloat(),
                0f, 0f, 1f, 0f, brightness.toFloat(),
                0f, 0f, 0f, 1f, 0f
            )
        )
        iv.colorFilter = ColorMatrixColorFilter(matrix)
    }

    companion object {
        /**
         * 以图片路径打开本页
         */
        fun startActivity(context: Context, url: String) {
            // The path travels as the "URL" extra, which initView reads.
            val intent = Intent(context, PhotoActivity::class.java)
            intent.putExtra("URL", url)
            context.startActivity(intent)
        }
    }
}
