/*
 * Builds a column of photos the user picks one at a time and saves it as a single image. The add
 * button opens the gallery for one image, which is decoded, scaled to fit within 1080x1920 and
 * appended to imgLayout as an ImageView. The save button refuses while imgLayout is empty;
 * otherwise it shows a color dialog. Each color sets the nestScrollview background, and saveImage
 * then closes the dialog, renders that view to a bitmap, stores it through SaveUtils and closes
 * the screen. The fields imgUrl, width and height are rewritten on every pick.
 */
package com.gartadex.aiptu.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.apkfuns.logutils.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartadex.aiptu.R
import com.gartadex.aiptu.net.Api
import com.gartadex.aiptu.utils.SaveUtils
import com.gartadex.aiptu.utils.dialog.PopUpDialog
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.ToastUtil

class LongPhotoActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            Intent(context, LongPhotoActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }


    /**
     * Path of the most recently picked image. It is reset on each result and then overwritten per
     * item, so only the last item of a result is kept.
     */
    private var imgUrl:String="";
    private var saveUrl:String="";
    /**
     * Display size of the latest added image after scaling. It is set and read only inside
     * onResult.
     */
    private var width=0;
    private var height=0;

    override fun getLayoutId(): Int {
        return R.layout.act_longphoto_layout
    }

    /**
     * Sets up the immersive status bar, then wires the add, back and save buttons; initView is
     * empty.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init();
        initClick();
        initView();
    }

    private fun initClick() {


        findViewById<ImageView>(R.id.addClick).setOnClickListener(View.OnClickListener {
            selImg();
        })

        findViewById<ImageView>(R.id.backClick).setOnClickListener(View.OnClickListener {
            finish();
        })




        findViewById<ImageView>(R.id.saveClick).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The child count is the only sign that a photo was added, because each successful
                // decode adds exactly one child.
                if (findViewById<LinearLayout>(R.id.imgLayout).childCount<=0){
                    ToastUtil.showShort(mContext,"请先选择要拼接的图片");
                    return
                }


                // A new dialog is built on every save tap. The field keeps only the latest one,
                // which is the one saveImage dismisses.
                popupDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_his_layout, Gravity.CENTER)
                if (popupDialog != null) {
                    popupDialog!!.show()
                }

                // All six color buttons follow the same order: set the background first, then call
                // saveImage, so the color is already in place when the view is drawn into the
                // bitmap.
                var blackClick = popupDialog?.findViewById<ImageView>(R.id.blackClick);
                blackClick?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        findViewById<NestedScrollView>(R.id.nestScrollview).setBackgroundColor(ContextCompat.getColor(mContext,R.color.black));
                        saveImage();
                    }

                })


                var whiteClick = popupDialog?.findViewById<ImageView>(R.id.whiteClick);
                whiteClick?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        findViewById<NestedScrollView>(R.id.nestScrollview).setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
                        saveImage();
                    }

                })

                var orangeClick = popupDialog?.findViewById<ImageView>(R.id.orangeClick);
                orangeClick?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        findViewById<NestedScrollView>(R.id.nestScrollview).setBackgroundColor(ContextCompat.getColor(mContext,R.color.orange_color));
                        saveImage();
                    }

                })

                var blueClick = popupDialog?.findViewById<ImageView>(R.id.blueClick);
                blueClick?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        findViewById<NestedScrollView>(R.id.nestScrollview).setBackgroundColor(ContextCompat.getColor(mContext,R.color.blue_color));
                        saveImage();
                    }

                })

                var greenClick = popupDialog?.findViewById<ImageView>(R.id.greenClick);
                greenClick?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        findViewById<NestedScrollView>(R.id.nestScrollview).setBackgroundColor(ContextCompat.getColor(mContext,R.color.green_color));
                        saveImage();
                    }

                })

                var grayClick = popupDialog?.findViewById<ImageView>(R.id.grayClick);
                grayClick?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        findViewById<NestedScrollView>(R.id.nestScrollview).setBackgroundColor(ContextCompat.getColor(mContext,R.color.gray_color));
                        saveImage();
                    }

                })

            }

        })
    }

    var popupDialog: Dialog? = null
    /**
     * Dismisses the color dialog, draws nestScrollview into a bitmap and passes it to SaveUtils
     * under the current epoch milliseconds as its name. It then finishes the activity, so one save
     * ends the session and later colors can't be tried.
     */
    fun saveImage() {

        if (popupDialog != null) {
            popupDialog!!.dismiss();
        }

        var bitmapByView: Bitmap? = SaveUtils.getBitmapByView(findViewById<NestedScrollView>(R.id.nestScrollview))
        SaveUtils.savePhotoToSDCard(mContext, bitmapByView, System.currentTimeMillis().toString())
        finish();

    }

    private fun selImg() {
        // Allows exactly one image per pick, with no camera button and portrait orientation only.
        // isReturnEmpty lets the picker return without a selection, so onResult can receive an
        // empty list.
        PictureSelector.create(this@LongPhotoActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true) // 是否使用微信图片选择风格
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//设置横屏或竖屏
            .selectionMode(PictureConfig.SINGLE) //模式 单选or多选
            .isSingleDirectReturn(true)  //单选模式下是否直接返回
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .synOrAsy(true) //同步true或异步false 压缩
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    result?.let {
                        // Cleared first so that an empty result leaves an empty path, which then
                        // fails to decode below.
                        imgUrl = ""
                        for (media in it) {
                            // Reads androidQToPath on API 29 and higher and path below that.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                imgUrl = media?.androidQToPath.toString();
                            } else {
                                imgUrl = media?.path.toString();
                            }
                        }

                        // Created before decoding and simply dropped if decoding fails.
                        val imageView = ImageView(mContext)

                        // An empty return or a null path (the text "null") fails to decode like any
                        // unreadable file and adds nothing.
                        var decodeFile = BitmapFactory.decodeFile(imgUrl);
                        if (decodeFile == null) {
                            return
                        }

                        LogUtils.e("decodeFile.width=========" + decodeFile.width);
                        LogUtils.e("decodeFile.height=========" + decodeFile.height);


                        // Cap the displayed size at 1080x1920, scaling both sides alike
                        val scale = minOf(1f, 1080f / decodeFile.width, 1920f / decodeFile.height)
                        width = (decodeFile.width * scale).toInt()
                        height = (decodeFile.height * scale).toInt()

                        // Example: a 3000x1000 photo gets a 1080x360 box, so FIT_XY keeps its
                        // aspect ratio.
                        val params = LinearLayout.LayoutParams(width, height)
                        imageView.layoutParams = params
                        // Setting gravity after the params are assigned still works, because the
                        // view holds this same params object and reads it when it is added to the
                        // layout.
                        params.gravity = Gravity.CENTER_HORIZONTAL
                        imageView.scaleType = ImageView.ScaleType.FIT_XY;
                        imageView.setImageBitmap(decodeFile);
                        // Each pick is appended after the earlier ones, and nothing in this screen
                        // ever removes a child.
                        findViewById<LinearLayout>(R.id.imgLayout).addView(imageView)
                    }
                }

                // Cancelling leaves the images already added in place.
                override fun onCancel() {}
            })


    }

    /**
     * Returns null for the title view and the Api, so this screen supplies neither to
     * BaseActivity.
     */
    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    private fun initView() {

    }

}
