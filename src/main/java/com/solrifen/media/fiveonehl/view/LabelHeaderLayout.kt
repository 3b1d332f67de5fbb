/*
 * Shows a row of round avatar images that overlap, each shifted by half an image height from the
 * one before. Sizes come from XML attributes read once in init, and setHeaderIcons rebuilds every
 * child view from a list of image strings, loading each through Glide with a circle crop.
 */
package com.solrifen.media.fiveonehl.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.haiwang.app1.R
import com.haiwang.app1.R.styleable
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide

class LabelHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 头像高度
    var imageHeight: Float = DimenUtils.dp2px(26.5f).toFloat()

    // 图片内间距
    var imagePadding: Float = 0f

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            styleable.LabelHeaderLayout,
            defStyleAttr,
            0
        )
        // The 26.5dp default matches the field initializer, so the size is the same with or
        // without the attribute.
        imageHeight = typedArray.getDimension(styleable.LabelHeaderLayout_imageHeight, DimenUtils.dp2px(26.5f).toFloat())
        imagePadding = typedArray.getDimension(styleable.LabelHeaderLayout_imagePadding, 0f)
        typedArray.recycle()
    }

    // 显示头像
    fun setHeaderIcons(icons: List<String>) {
        // Clearing first makes each call replace the previous set; an empty list leaves the layout
        // empty.
        removeAllViews()

        var index = 0

        icons.forEach {
            val image = ImageView(context)
            // 图片背景
            image.background = context.resources.getDrawable(R.drawable.shape_white_circle)
            // The padding lets the white circle background show as a ring around the cropped
            // image.
            image.setPadding(imagePadding.toInt(), imagePadding.toInt(), imagePadding.toInt(), imagePadding.toInt())

            val lp = FrameLayout.LayoutParams(imageHeight.toInt(), imageHeight.toInt())
            // 每个item间隔距离
            lp.marginStart = (index * imageHeight / 2).toInt()
            image.layoutParams = lp

            addView(image)

            Glide.with(context).load(it).circleCrop().into(image)
            index++
        }
    }
}
