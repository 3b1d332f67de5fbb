/*
 * Binds video items into a list with two row types: type 0 rows show an ad image and a title, and
 * type 1 rows show a cover, play count, diamond label and duration. Each cover is half the screen
 * width, and its height follows the image's aspect ratio up to a cap. The layoutType given at
 * construction reveals extra views for some VideoFragment types. imageWidth is set when the
 * adapter attaches to its RecyclerView, and covers are sized from it.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.content.res.Resources
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.view.DiamondLabelView
import com.solrifen.media.fiveonehl.view.loadImage
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide

class WaterFallVideoAdapter(private val layoutType: Int = VideoFragment.TYPE_COMMON) :
    BaseMultiItemQuickAdapter<VideoItemBean, BaseViewHolder>() {
    /**
     * Zero until onAttachedToRecyclerView runs.
     */
    private var imageWidth = 0

    init {
        // Row type 0 is the ad layout and type 1 the common movie layout.
        addItemType(0, R.layout.item_video_ad)
        addItemType(1, R.layout.item_movie_common)
    }

    /**
     * For example, a 1080 px screen with dp2px(10f) = 30 gives imageWidth = 540 - 30 = 510.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        //初始化item大小
        imageWidth = DimenUtils.screenWidth() / 2 - DimenUtils.dp2px(10f)
    }

    override fun convert(holder: BaseViewHolder, item: VideoItemBean) {
        // Looked up with a null-tolerant call and only used in the type 0 branch.
        val ivAd = holder.getViewOrNull<ImageView>(R.id.ivAd)
        if (item.itemType == 0) {
            ivAd?.loadImage(item.img_x, 2)
            holder.setText(R.id.tvVideoTitle, item.name)
        } else {
            val tvDuration = holder.getView<TextView>(R.id.tvDuration)
            val llDiamond = holder.getView<DiamondLabelView>(R.id.llDiamondContainer)
            llDiamond.setDiamond(item)
            holder.setText(R.id.tvVideoTitle, item.name)
            holder.setText(R.id.tv_play_num, item.click)

            //计算图片高度
            val scaledHeight: Int = item.img_height * imageWidth / item.img_width
            // 最大高度是宽度的1.167倍
            val maxHeight = (imageWidth * 1.167).toInt()

            // Integer math: an 800x1200 image at width 510 gives 1200*510/800 = 765, the cap is
            // 595, so the cover is 595 px tall.
            val realHeight = Math.min(scaledHeight, maxHeight)
            // Divides the pixel cap by density and rounds: 595 at density 3 gives 198.
            holder.getView<ShapeableImageView>(R.id.iv_cover).setMaxHeight(
                (maxHeight / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            )

            //修改图片的宽高
            holder.getView<ShapeableImageView>(R.id.iv_cover).layoutParams =
                ConstraintLayout.LayoutParams(imageWidth, realHeight)

            Glide.with(context)
                .load(item.img_x)
                .into(holder.getView<ImageView>(R.id.iv_cover))

            // setGone(false) makes these views visible for these types only.
            if (layoutType == VideoFragment.TYPE_CARTOON_HISTORY) {
                holder.setGone(R.id.tv_episode, false)
                holder.setGone(R.id.progressBar, false)
            }
            if (layoutType == VideoFragment.TYPE_CARTOON_HOT) {
                holder.setGone(R.id.tv_async_date, false)
                holder.setText(R.id.tv_async_date, item.async_at_date)
            }

            // When is_more_link is "y", the chapter count plus 集 is shown; otherwise the duration
            // text is shown.
            if (item.is_more_link == "y") {
                tvDuration.text = " ${item.chapters_count} 集"
            } else {
                tvDuration.text = item.duration
            }
        }
    }
}
