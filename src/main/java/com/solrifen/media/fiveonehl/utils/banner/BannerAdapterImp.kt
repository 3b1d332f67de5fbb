/*
 * Shows a list of image URL strings in a Banner, one full-size ImageView per page, loaded through
 * Glide. onCreateHolder builds each ImageView. It sets a red background and MATCH_PARENT size with
 * optional dp side margins. The scale type defaults to CENTER_CROP. Corners are clipped by
 * RoundedOutlineProvider. onBindView then loads the URL. cornerRadius is used both as the clip
 * radius and as the switch that picks the placeholder.
 */
package com.solrifen.media.fiveonehl.utils.banner

import com.solrifen.media.fiveonehl.utils.RoundedOutlineProvider
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.haiwang.app1.R
import com.youth.banner.adapter.BannerAdapter
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide

/**
 * banner适配器
 */
class BannerAdapterImp(
    val context: Context,
    imageUrls: MutableList<String>,
    private val marginDp: Float = 0f,
    private val cornerRadius: Double = 10.0,
    private val scaleType: ImageView.ScaleType?=null
) : BannerAdapter<String, BannerViewHolder>(imageUrls) {
    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        // Only 99.0 and 8.0 get the banner placeholder. Every other value, 88.0, 6.0, 1.0 and the
        // default 10.0 included, gets the generic placeholder.
        if (cornerRadius.equals(99.0)){
            Glide.with(context).load(data)
                .placeholder(R.drawable.ic_place_holder_banner31_51)
                .into(holder.imageView)
        }else if (cornerRadius.equals(88.0)){
            Glide.with(context).load(data)
                .placeholder(R.drawable.ic_place_holder)
                .into(holder.imageView)
        }else if (cornerRadius.equals(6.0)){
            Glide.with(context).load(data)
                .placeholder(R.drawable.ic_place_holder)
                .into(holder.imageView)
        }else if (cornerRadius.equals(8.0)){
            Glide.with(context).load(data)
                .placeholder(R.drawable.ic_place_holder_banner31_51)
                .into(holder.imageView)
        }else if (cornerRadius.equals(1.0)){
            Glide.with(context).load(data)
                .placeholder(R.drawable.ic_place_holder)
                .into(holder.imageView)
        }else{
            Glide.with(context).load(data)
                .placeholder(R.drawable.ic_place_holder)
                .into(holder.imageView)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        imageView.setBackgroundColor(context.resources.getColor(R.color.main_red))
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A zero or negative margin leaves the view with no margin at all.
        if (marginDp > 0){
            params.setMargins(
                DimenUtils.dp2px(marginDp),
                0,
                DimenUtils.dp2px(marginDp),
                0
            )
        }
        imageView.layoutParams = params
        imageView.scaleType = scaleType ?: ImageView.ScaleType.CENTER_CROP
        // 99.0 and 88.0 act as markers for square corners. For example, 99.0 gives no clipping and
        // the banner placeholder, while 8.0 gives clipped corners and the same placeholder.
        if (cornerRadius > 0 && cornerRadius != 99.0 && cornerRadius != 88.0){
            imageView.outlineProvider = RoundedOutlineProvider(cornerRadius)
            imageView.clipToOutline = true
        }
        return BannerViewHolder(imageView)
    }
}
