/*
 * Displays act_pay_protocol_layout with no behaviour of its own: it creates no Api, and its
 * onBaseCreate does nothing, so all setup comes from BaseActivity and the layout.
 */
package com.gartadex.aiptu.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartadex.aiptu.R
import com.gartadex.aiptu.net.Api

class PayProtocolActivity:BaseActivity() {
    /**
     * The other screens here return null, but this one gives BaseActivity the topConstraintLayout
     * as its title view.
     */
    override fun getTitleView(): View? = findViewById<ConstraintLayout>(R.id.topConstraintLayout)
    override fun getLayoutId(): Int  = R.layout.act_pay_protocol_layout

    override fun onApiCreate(): Api? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {

    }
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PayProtocolActivity::class.java))
        }
    }

}
