/*
 * Lets the user adjust a picture decoded from a file path with GPU filters and save the rendered
 * result. startActivity passes the path as the "URL" extra, and initView reads it, builds one
 * shared filter group plus nine filter objects, and shows the bitmap in gpuImageView. Each tool
 * button hides every slider panel, adds its filter to the group and shows its own panel. Each
 * slider writes one parameter into its filter and sets the whole group on the view again, so every
 * filter added so far renders together. Saving captures what the view currently shows and then
 * closes the screen.
 */
package com.gartadex.aiptu.activitys

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar

import com.gartadex.aiptu.R
import com.gartadex.aiptu.net.Api
import com.gartadex.aiptu.utils.SaveUtils

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter

import kotlinx.android.synthetic.main.act_paramter_layout.*

class ParameterActivity : BaseActivity() {

    companion object {
        /**
         * The path travels under the key "URL", which initView reads back, so the two keys must
         * stay the same.
         */
        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, ParameterActivity::class.java)
            intent.putExtra("URL", url)
            context.startActivity(intent)
        }
    }

    private var url: String = ""
    private var savePath="" //存储的路径

    /**
     * 功能效果初始化
     *
     */
    private var gpuImage: GPUImage? = null

    //滤镜组合
    private var filterGroup: GPUImageFilterGroup? = null

    //饱和
    private var baoheFilter: GPUImageSaturationFilter? = null

    //虚化
    private var xuhuaFilter: GPUImageGaussianBlurFilter? = null

    //亮度
    private var liangduFilter: GPUImageBrightnessFilter? = null

    //曝光
    private var baoguangFilter: GPUImageExposureFilter? = null

    //噪点
    private var zaodianFilter: GPUImagePosterizeFilter? = null

    //锐度
    private var ruiduFilter: GPUImageSharpenFilter? = null

    //伽玛
    private var gamaFilter: GPUImageGammaFilter? = null

    //灰度
    private var huiduFilter: GPUImageGrayscaleFilter? = null

    //透明
    private var toumingFilter: GPUImageAlphaBlendFilter? = null
    /**
     * 结束
     */

    override fun getTitleView(): View? {
        // Returning null means this screen supplies no title view to the base class.
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_paramter_layout
    }

    // initClick runs before initView, although its listeners read filter fields that initView
    // fills; this works because no click can arrive until creation has finished.
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
        initView()
    }

    private fun initClick() {
        backClick.setOnClickListener {
            finish()
        }
        saveClick.setOnClickListener {
            saveImg()
        }
        returnClick.setOnClickListener {
            // gpuImage holds the decoded bitmap but is never given a filter here, so this pushes
            // its own rendering onto the view; the group stays in place, and gpuImage is null when
            // the path was empty.
            gpuImageView.setImage(gpuImage?.bitmapWithFilterApplied)
            gpuImageView.requestRender()
        }

        //饱和
        baoheClick.setOnClickListener {
            // Hides all slider panels first, so only the panel opened next is visible.
            setGoneView()
            // Filters added to the group stay there, so every adjustment opened so far keeps
            // applying and their effects combine; addOnce adds each only once.
            addOnce(baoheFilter)
            saturatedLayout.visibility = View.VISIBLE
        }
        //亮度
        liangduClick.setOnClickListener {
            setGoneView()
            addOnce(liangduFilter)
            brightnessLayout.visibility = View.VISIBLE
        }
        //虚化
        xuhuaClick.setOnClickListener {
            setGoneView()
            addOnce(xuhuaFilter)
            alongwithLayout.visibility = View.VISIBLE
        }
        //曝光
        baoguangClick.setOnClickListener {
            setGoneView()
            addOnce(baoguangFilter)
            exposureLayout.visibility = View.VISIBLE
        }
        //噪点
        zaodianClick.setOnClickListener {
            setGoneView()
            addOnce(zaodianFilter)
            noiseLayout.visibility = View.VISIBLE
        }
        //锐度
        ruiduClick.setOnClickListener {
            setGoneView()
            addOnce(ruiduFilter)
            sharpnessLayout.visibility = View.VISIBLE
        }
        //伽玛
        gamaClick.setOnClickListener {
            setGoneView()
            addOnce(gamaFilter)
            gammaLayout.visibility = View.VISIBLE
        }
        //灰度
        huiduClick.setOnClickListener {
            setGoneView()
            addOnce(huiduFilter)
            // Unlike the other tools, this sets a fresh grayscale filter straight on the view,
            // replacing the group for now, and opens no panel; the next slider move sets the group
            // again, which by then includes huiduFilter.
            gpuImageView.setFilter(GPUImageGrayscaleFilter())
        }
        //透明
        toumingClick.setOnClickListener {
            setGoneView()
            addOnce(toumingFilter)
            transparencyLayout.visibility = View.VISIBLE
        }
    }

    override fun onApiCreate(): Api? {
        return null
    }

    private fun initView() {
        // A string template turns a missing extra into the text "null", not an empty string.
        url = "${intent.getStringExtra("URL")}"
        // The single group that all buttons add to and all sliders render; it starts empty.
        filterGroup = GPUImageFilterGroup()

        baoheFilter = GPUImageSaturationFilter()
        xuhuaFilter = GPUImageGaussianBlurFilter()
        liangduFilter = GPUImageBrightnessFilter()
        baoguangFilter = GPUImageExposureFilter()
        zaodianFilter = GPUImagePosterizeFilter()
        ruiduFilter = GPUImageSharpenFilter()
        gamaFilter = GPUImageGammaFilter()
        huiduFilter = GPUImageGrayscaleFilter()
        toumingFilter = GPUImageAlphaBlendFilter()


        // gpuImage and the displayed image are set up only for a non-empty path; otherwise
        // gpuImage stays null.
        if (!TextUtils.isEmpty(url)) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            val bitmap = BitmapFactory.decodeFile(url)
            gpuImage = GPUImage(mContext)
            gpuImage?.setImage(bitmap)
            gpuImageView.setImage(bitmap)
            // The transparency filter blends the adjusted picture with the original.
            toumingFilter?.setBitmap(bitmap)
        }

        saturatedSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The bar is offset by 10 so the saturation can go negative: progress 10 gives 0,
                // progress 12 gives 2, progress 0 gives -10.
                var value = progress - 10
                saturatedTv.text = value.toString()
                baoheFilter?.setSaturation(value.toFloat())
                // Setting the whole group again makes the view render with the new parameter and
                // with every other filter in the group.
                gpuImageView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        brightnessSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Offset by 10 and scaled to tenths: progress 15 gives brightness 0.5, and the
                // label multiplies back to show 5.
                var value = (progress - 10) / 10.0f
                liangduFilter?.setBrightness(value)
                brightnessTv.text = (value * 10).toInt().toString()
                gpuImageView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        alongwithSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The blur size is the raw progress, so it only takes whole numbers starting at 0.
                xuhuaFilter?.setBlurSize(progress.toFloat())
                alongwithTv.text = progress.toString()
                gpuImageView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        exposureSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Offset by 6 so the exposure can be negative: progress 6 gives 0, progress 8
                // gives 2, progress 0 gives -6.
                var value = progress - 6
                exposureTv.text = value.toString()
                baoguangFilter?.setExposure(value.toFloat())
                gpuImageView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        noiseSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                noiseTv.text = progress.toString()
                // The number of colour levels is the raw progress, with no offset or scaling.
                zaodianFilter?.setColorLevels(progress)
                gpuImageView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        sharpnessSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                sharpnessTv.text = progress.toString()
                // The sharpness is the raw progress, so it only takes whole values starting at 0.
                ruiduFilter?.setSharpness(progress.toFloat())
                gpuImageView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        gammaSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                gammaTv.text = progress.toString()
                // The gamma is the raw progress as a float, so only whole values such as 0, 1 or 2
                // are possible.
                gamaFilter?.setGamma(progress.toFloat())
                gpuImageView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        transparencySb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is read as a percentage: progress 40 gives mix 0.4, and the label shows
                // 40 again.
                var value=progress/100.0f
                toumingFilter?.setMix(value)
                transparencyTv.text = (value*100).toInt().toString()
                gpuImageView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    /**
     * 保存图片
     */
    private fun saveImg() {
        try {
            // GPUImageView.capture blocks until the current frame is read back, which is why it
            // can throw InterruptedException.
            val capture = gpuImageView.capture()
            // The current time in milliseconds becomes the file name, so each save gets its own
            // name.
            val name = System.currentTimeMillis()
            SaveUtils.savePhotoToSDCard(mContext, capture, name.toString())
            // The screen closes only if capture and save return without throwing; an interruption
            // is logged and the screen stays open.
            finish()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun addOnce(filter: GPUImageFilter?) {
        // Adds the filter only if the group does not hold it already: tapping saturation three
        // times leaves a single saturation filter. If filterGroup is null, the comparison is null
        // == false, which is false, so nothing is added.
        if (filterGroup?.filters?.contains(filter) == false) filterGroup?.addFilter(filter)
    }

    //初始化状态
    private fun setGoneView() {
        // Hides all eight slider panels; grayscale has no panel, so it has nothing to hide here.
        saturatedLayout.visibility = View.GONE
        brightnessLayout.visibility = View.GONE
        alongwithLayout.visibility = View.GONE
        exposureLayout.visibility = View.GONE
        noiseLayout.visibility = View.GONE
        sharpnessLayout.visibility = View.GONE
        gammaLayout.visibility = View.GONE
        transparencyLayout.visibility = View.GONE
    }
}
