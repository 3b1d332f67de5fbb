package com.solrifen.media.fiveonehl.view

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import f.k.a.a.p1.n_2

@SuppressLint("CheckResult")
fun ImageView.loadImage(data:Any?,round:Int = 0,isCircle:Boolean = false){
    if (isCircle){
        n_2.t1(this.context).c()
            .U(data)
            .Z()
            .Q(this)
    }else{
        n_2.t1(this.context).c()
            .U(data)
            .g0()
            .Q(this)
    }
    // round is in dp. It clips the view as well as loading the image.
    if (round > 0){
        setViewRound(round)
    }
}


fun View.setViewRound(roundDp:Int){
    outlineProvider = object :ViewOutlineProvider() {
        // Width and height are read each time the outline is built, so the corners follow later
        // size changes.
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0,0,view.width,view.height, roundDp.toPx().toFloat())
        }
    }
    clipToOutline = true
}

/**
 * Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5,
 * which is 28. It uses the system display density, not the view's own context.
 */
fun Int.toPx()= (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
