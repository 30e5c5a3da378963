/*
 * Shows a screen built only from act_collection_layout. BaseActivity is given just the layout id,
 * onBaseCreate does no setup, and null is returned for both the title view and the Api, so the
 * screen adds no behavior of its own.
 */
package com.gartadex.aiptu.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.gartadex.aiptu.R
import com.gartadex.aiptu.net.Api

class CollectionActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            Intent(context, CollectionActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_collection_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {

    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
