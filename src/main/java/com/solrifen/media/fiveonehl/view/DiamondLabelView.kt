/*
 * A FrameLayout that inflates view_diamond_label and shows a price badge for a VideoItemBean. Ads
 * and vip items hide the badge container. "money" items with a positive price show a diamond
 * background and the whole-number price. Any other pay_type shows "免费" on the free background.
 * Child views are looked up by id on each call, so one view can be bound to many items in turn.
 */
package com.solrifen.media.fiveonehl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean

/**
 * 钻石标签
 */
class DiamondLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_diamond_label, this, true)
    }
    fun setDiamond(item: VideoItemBean){
        if (item.isAd) {
            findViewById<LinearLayout>(R.id.llDiamondContainer2).visibility = View.GONE
        } else {
            if (item.pay_type == "vip") {
                findViewById<LinearLayout>(R.id.llDiamondContainer2).visibility = View.GONE
            } else {
                if (item.pay_type.equals("money")) {
                    val price = item.money
                    // toInt() truncates the fraction, so a price of 0.9 becomes 0 and the badge is
                    // hidden.
                    if (price.toInt() <= 0) {
                        findViewById<LinearLayout>(R.id.llDiamondContainer2).visibility = View.GONE
                    } else {
                        // The background is set again on each bind because the same container may
                        // have last shown the free style.
                        findViewById<LinearLayout>(R.id.llDiamondContainer2).setBackgroundResource(
                            R.drawable.shape_diamond
                        )
                        findViewById<LinearLayout>(R.id.llDiamondContainer2).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.iv_diamond).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCoinNum).text = item.money.toInt().toString()
                    }
                } else {
                    // This branch covers every pay_type other than "vip" and "money".
                    findViewById<TextView>(R.id.tvCoinNum).text = "免费"
                    findViewById<LinearLayout>(R.id.llDiamondContainer2).setBackgroundResource(R.drawable.shape_free)
                    findViewById<LinearLayout>(R.id.llDiamondContainer2).visibility =
                        View.VISIBLE
                }
            }
        }
    }
}
