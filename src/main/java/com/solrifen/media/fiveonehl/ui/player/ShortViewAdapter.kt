/*
 * Fills a RecyclerView from a list of VideoItemBean, giving each row either a nested ad grid or a
 * full-size player view. getItemViewType picks the row type from each item's isAd flag and the
 * adapter's type. onCreateViewHolder builds the matching holder, and onBindViewHolder dispatches
 * on the holder's class. Ad images take their height from imageHeight, which is computed from the
 * screen width when the adapter is attached to its RecyclerView.
 */
package com.solrifen.media.fiveonehl.ui.player

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.view.loadImage
import com.noober.background.view.BLTextView
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import app.tools.DeepLinkRouter
import com.blankj.utilcode.util.LogUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils

class ShortViewAdapter(
    private val datas: List<VideoItemBean> = emptyList(),
    val type: Int = TYPE_VIDEO
) :
    RecyclerView.Adapter<ShortViewAdapter.ViewHolder>() {

    /**
     * The row types are 0, 1 and 2; they are plain vals, not const.
     */
    companion object {
        val TYPE_AD = 0
        val TYPE_VIDEO = TYPE_AD + 1
        val TYPE_HOME = TYPE_VIDEO + 1
    }

    /**
     * Stays 0 until onAttachedToRecyclerView runs; each ad image is sized to it.
     */
    private var imageHeight: Int = 0

    override fun getItemCount(): Int = datas.size

    /**
     * Ad items are TYPE_AD whatever the adapter type. For other items, any adapter type other than
     * TYPE_VIDEO, TYPE_AD included, gives TYPE_HOME.
     */
    override fun getItemViewType(position: Int): Int {
        return if (datas[position].isAd) {
            TYPE_AD
        } else {
            if (type == TYPE_VIDEO) TYPE_VIDEO else TYPE_HOME
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val screenWidth = DimenUtils.screenWidth()
        val paddingAndMargin = if (type == TYPE_HOME) {
            DimenUtils.dp2px(49f)
        } else {
            DimenUtils.dp2px(49f * 2)
        }
        // Integer math. For example, with a screen width of 1080 and dp2px(98) = 294 and
        // dp2px(102) = 306, the result is (1080 - 294) / 2 - 306 = 393 - 306 = 87.
        imageHeight = (screenWidth - paddingAndMargin) / 2 - DimenUtils.dp2px(51f * 2)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = datas[position]
        if (holder is ViewHolder.VideoViewHolder) {
            bindVideoViewHolder(holder, data)
        } else if (holder is ViewHolder.HomeVideoViewHolder) {
            bindHomeViewHolder(holder, data)
        } else if (holder is ViewHolder.AdViewHolder) {
            bindAdViewHolder(holder, data)
        }
    }

    /**
     * A new inner adapter is built on every bind. A null ads list shows as an empty grid.
     */
    private fun bindAdViewHolder(holder: ViewHolder.AdViewHolder, bean: VideoItemBean) {
        val adList = bean.ads ?: listOf()
        val interAdAdapter = object : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_inter_ad) {
            override fun convert(helper: BaseViewHolder, item: AdBean) {
                val iv = helper.getView<ImageView>(R.id.ivAd)
                iv.layoutParams.height = imageHeight
                // Logs the height converted back to dp and rounded to the nearest whole number.
                LogUtils.d("ddd==", (imageHeight / Resources.getSystem().displayMetrics.density + 0.5f).toInt())
                iv.requestLayout()
                iv.loadImage(item.content)
                helper.setText(R.id.tvTitle, item.name)
                val tvCheckDetail = helper.getView<BLTextView>(R.id.tvCheckDetail)
                tvCheckDetail.setOnClickListener {
                    DeepLinkRouter.openAd(context, item)
                }
            }
        }
        interAdAdapter.setNewData(adList.toMutableList())
        // Two columns. A fresh layout manager is set on every bind.
        holder.rvAds.layoutManager = GridLayoutManager(holder.itemView.context, 2)
        holder.rvAds.adapter = interAdAdapter

        // 检查 RecyclerView 是否已经设置了 ItemDecoration
        if (holder.rvAds.itemDecorationCount == 0) {
            val context =  holder.itemView.context
            holder.rvAds.addItemDecoration(createGridItemDecoration(context))
        }
    }

    private fun bindHomeViewHolder(holder: ViewHolder.HomeVideoViewHolder, data: VideoItemBean) {

    }

    private fun createGridItemDecoration(context: Context): RecyclerView.ItemDecoration {
        return GridItemDecoration
            .Builder(context)
            .color(R.color.transparent)
            .horSize(DimenUtils.dp2px(15f))
            .verSize(DimenUtils.dp2px(10f))
            .isExistHead(false)
            .showHeadDivider(false)
            .showLastDivider(false)
            .build()
    }

    /**
     * Player rows fill the parent in both directions; only ad rows are inflated from a layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_AD) {
            ViewHolder.AdViewHolder(inflate.inflate(R.layout.item_inter_push_ad, parent, false))
        } else if (viewType == TYPE_VIDEO) {
            val tkPlayerView = TkPlayerView(parent.context)
            tkPlayerView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            ViewHolder.VideoViewHolder(tkPlayerView)
        } else {
            val homeVideoPlayerView = HomeVideoPlayerView(parent.context)
            homeVideoPlayerView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            ViewHolder.HomeVideoViewHolder(homeVideoPlayerView)
        }
    }

    private fun bindVideoViewHolder(holder: ViewHolder.VideoViewHolder, data: VideoItemBean) {

    }

    /**
     * The casts rely on onCreateViewHolder passing the matching view; any other view throws
     * ClassCastException.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class VideoViewHolder(itemView: View) : ViewHolder(itemView) {
            val customVideoPlayerView: TkPlayerView = itemView as TkPlayerView
        }
        class HomeVideoViewHolder(itemView: View) : ViewHolder(itemView) {
            val customVideoPlayerView: HomeVideoPlayerView = itemView as HomeVideoPlayerView
        }
        class AdViewHolder(itemView: View) : ViewHolder(itemView) {
            /**
             * Expects rv_ads in item_inter_push_ad, the layout that onCreateViewHolder inflates
             * for ad rows.
             */
            val rvAds: RecyclerView = itemView.findViewById(R.id.rv_ads)
        }
    }
}
