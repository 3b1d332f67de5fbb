/*
 * Extension helpers for images: a Glide load with a circle or rounded option, clipping any View to
 * rounded corners via its outline, and converting dp to pixels.
 */
package com.solrifen.media.fiveonehl.view

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.utils.RoundedOutlineProvider

@SuppressLint("CheckResult")
fun ImageView.loadImage(data:Any?,round:Int = 0,isCircle:Boolean = false){
    if (isCircle){
        Glide.with(this.context)
            .load(data)
            .circleCrop()
            .into(this)
    }else{
        Glide.with(this.context)
            .load(data)
            .placeholder(R.drawable.ic_place_holder)
            .into(this)
    }
    // The clipping is applied outside the Glide chain, so it also rounds a circle-cropped load
    // when round is positive.
    if (round > 0){
        setViewRound(round)
    }
}


fun View.setViewRound(roundDp:Int){
    outlineProvider = RoundedOutlineProvider(roundDp.toDouble())
    clipToOutline = true
}

/**
 * This rounds to the nearest pixel using the system display density. For example, 10 at density
 * 2.75 gives 27.5 + 0.5 = 28.
 */
fun Int.toPx()= (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
