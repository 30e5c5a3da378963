/*
 * Shows an image decoded from a file path and lets the user flip it horizontally or vertically,
 * then save what is displayed. startActivity passes the path as the URL extra, and initView
 * decodes it once into decodeFile. Both flip buttons read from decodeFile, so each flip is
 * computed from the original bitmap and not from the one currently shown. Saving copies the
 * ImageView's drawing cache, so it stores whichever flip is on screen, then closes the screen.
 */
package com.gartadex.aiptu.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.gartadex.aiptu.R
import com.gartadex.aiptu.net.Api
import com.gartadex.aiptu.utils.SaveUtils

class MirroringActivity:BaseActivity() {
    /**
     * Null if the path is missing or cannot be decoded; the flip handlers then set a null bitmap,
     * which clears the view.
     */
    private var decodeFile:Bitmap? = null
    override fun getLayoutId(): Int = R.layout.act_mirroring_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initClick()
        initView()
    }

    private fun initView() {
        decodeFile = BitmapFactory.decodeFile(intent.getStringExtra("URL"))
        findViewById<ImageView>(R.id.imgView).setImageBitmap(decodeFile)
    }


    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.saveClick).setOnClickListener {
            findViewById<ImageView>(R.id.imgView).isDrawingCacheEnabled = true
            val drawingCache = findViewById<ImageView>(R.id.imgView).drawingCache
            // The cache bitmap is copied before the cache is disabled, because disabling it can
            // release the cached bitmap.
            val createBitmap = Bitmap.createBitmap(drawingCache)
            findViewById<ImageView>(R.id.imgView).isDrawingCacheEnabled = false
            // The current time in milliseconds is passed as the name argument.
            SaveUtils.savePhotoToSDCard(mContext, createBitmap, System.currentTimeMillis().toString())
            finish()
        }

        findViewById<TextView>(R.id.rightClick).setOnClickListener {
            // Pressing this twice shows the same horizontal mirror and does not restore the
            // original, because the source is always decodeFile.
            val mirrorBitmap = decodeFile?.let { toHorizontalMirror(it) }
            findViewById<ImageView>(R.id.imgView).setImageBitmap(mirrorBitmap)
        }

        findViewById<TextView>(R.id.bottomClick).setOnClickListener {
            val mirrorBitmap = decodeFile?.let { toVerticalMirror(it) }
            findViewById<ImageView>(R.id.imgView).setImageBitmap(mirrorBitmap)
        }

    }


    // 水平镜像
    private fun toHorizontalMirror(bmp: Bitmap): Bitmap {
        val w = bmp.width
        val h = bmp.height
        val matrix = Matrix()
        // A scale of -1 on x flips around the origin, and createBitmap shifts the transformed
        // result back into a w-by-h bitmap with filtering on.
        matrix.postScale(-1f, 1f);   //镜像水平翻转
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true)
    }

    // 垂直镜像
    private fun toVerticalMirror(bmp: Bitmap): Bitmap {
        val w = bmp.width
        val h = bmp.height
        val matrix = Matrix()
        matrix.postScale(1f, -1f);   //镜像垂直翻转
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true)
    }

    companion object {
        fun startActivity(context: Context,url:String){
            val intent = Intent(context, MirroringActivity::class.java)
            intent.putExtra("URL",url)
            context.startActivity(intent)
        }
    }
}
