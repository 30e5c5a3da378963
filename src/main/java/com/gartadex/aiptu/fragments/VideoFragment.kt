/*
 * Supplies R.layout.frg_video_layout to BaseFragment, returns null for both the title view and the
 * Api, and does nothing in viewCreated.
 */
package com.gartadex.aiptu.fragments

import android.os.Bundle
import android.view.View

import com.gartadex.aiptu.R
import com.gartadex.aiptu.net.Api

class VideoFragment :BaseFragment(){

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_video_layout
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
    }
}
