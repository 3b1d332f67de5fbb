/*
 * Renders one home-page block as a single RecyclerView child of this FrameLayout, laid out
 * according to the block's style. setBlock is the entry point: it ignores blocks with null or
 * empty items, then dispatches on style to one initStyle method, and any unlisted style uses the
 * style 6 layout. Each initStyle method takes a new list from getRv, sets a layout manager, wraps
 * the items in BlockVideoAdapter tagged with the style number, adds spacing, and then swaps the
 * list in. Nothing is kept between calls, so every setBlock rebuilds the view from scratch.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.HomeBlockBean
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.ui.movie.BlockVideoAdapter
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsActivity
import com.solrifen.media.fiveonehl.ui.movie.MyVideoView
import com.solrifen.media.fiveonehl.ui.player.ShortVideoActivity
import com.solrifen.media.fiveonehl.view.decoration.ItemDecorationH
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import com.solrifen.media.fiveonehl.utils.DimenUtils

//区块视图
class BlockItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A new RecyclerView is built on every call, so a list from an earlier setBlock is dropped
     * together with its adapter. Nested scrolling is turned off, a cache of 300 item views is
     * kept, and the shared pool keeps up to 10 recycled views of view type 0.
     */
    private fun getRv(): RecyclerView {
        val rv = RecyclerView(context)
        rv.setHasFixedSize(true)
        rv.isNestedScrollingEnabled = false
        rv.setItemViewCacheSize(300)
        rv.setRecycledViewPool(RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(0, 10)
        })
        return rv
    }

    //        展示大1+列表
    private fun initStyle1(items: List<VideoItemBean>) {
        val rv = getRv()
        rv.layoutManager = GridLayoutManager(rv.context, 2)
        // The first item becomes the header and the grid gets the rest. setBlock guarantees at
        // least one item, so subList(1, size) is safe: 5 items give 1 header plus 4 cells, and a
        // single item gives a header with an empty grid.
        val adapter: BaseQuickAdapter<VideoItemBean, BaseViewHolder> = BlockVideoAdapter(
            items.subList(1, items.size).toMutableList(),
            1
        )

        if (!adapter.hasHeaderLayout()) {
            val headView =
                LayoutInflater.from(rv.context).inflate(R.layout.item_common_video, this, false)

            val first = items.first()
            headView.findViewById<MyVideoView>(R.id.videoView).setData(
                first,
                MyVideoView.big1
            )
            // Items whose position is "douyin" open the short-video screen. All others open the
            // details screen, with a null id passed as an empty string.
            headView.clickWithTrigger {
                if (first.position == "douyin") {
                    ShortVideoActivity.start(headView.context, first.id)
                } else {
                    MovieDetailsActivity.start(headView.context, first.id ?: "")
                }
            }
            adapter.addHeaderView(headView)
        }
        rv.adapter = adapter
        if (rv.itemDecorationCount == 0) {
            val builder = GridItemDecoration.Builder(rv.context)
            builder.setColor(R.color.transparent)
            // dp2px turns the 6 dp gap into pixels for both the horizontal and the vertical
            // spacing.
            builder.horizontalSpan = DimenUtils.dp2px(6f)
            builder.verticalSpan = DimenUtils.dp2px(6f)
            builder.showHeaderDivider = true
            builder.showFooterDivider = true
            builder.isExistHead = false
            rv.addItemDecoration(GridItemDecoration(builder))
        }
        // Clearing the old children before adding this list keeps exactly one list in the layout,
        // so repeated setBlock calls replace the list instead of stacking new ones.
        removeAllViews()
        addView(rv)
    }

    //        展示大2
    private fun initStyle2(items: List<VideoItemBean>) {
        val rv = getRv()
        rv.layoutManager = GridLayoutManager(rv.context, 2)
        val adapter = BlockVideoAdapter(
            items.toMutableList(),
            2
        )
        rv.adapter = adapter
        if (rv.itemDecorationCount == 0) {
            val builder = GridItemDecoration.Builder(rv.context)
            builder.setColor(R.color.transparent)
            builder.horizontalSpan = DimenUtils.dp2px(6f)
            builder.verticalSpan = DimenUtils.dp2px(6f)
            rv.addItemDecoration(GridItemDecoration(builder))
        }
        removeAllViews()
        addView(rv)
    }

    //        横向列表
    private fun initStyle5(items: List<VideoItemBean>) {
        val rv = getRv()
        // Style 5 scrolls horizontally and adds no spacing decoration, unlike style 6.
        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
        val adapter = BlockVideoAdapter(
            items.toMutableList(),
            5
        )
        rv.adapter = adapter
        removeAllViews()
        addView(rv)
    }

    //       横向滑动
    private fun initStyle6(items: List<VideoItemBean>) {
        val rv = getRv()
        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
        if (rv.itemDecorationCount == 0) {
            // ItemDecorationH receives the 6 dp gap already converted to pixels.
            rv.addItemDecoration(ItemDecorationH(DimenUtils.dp2px(6f)))
        }
        val adapter = BlockVideoAdapter(
            items.toMutableList(),
            6
        )
        rv.adapter = adapter
        removeAllViews()
        addView(rv)
    }

    //展示3列
    private fun initStyle7(items: List<VideoItemBean>) {
        val rv = getRv()
        // Three columns with 12 dp horizontal gaps, double the 6 dp used by the two-column styles.
        rv.layoutManager = GridLayoutManager(rv.context, 3)
        val adapter = BlockVideoAdapter(
            items.toMutableList(),
            7
        )
        rv.adapter = adapter
        if (rv.itemDecorationCount == 0) {
            val builder = GridItemDecoration.Builder(rv.context)
            builder.setColor(R.color.transparent)
            builder.horizontalSpan = DimenUtils.dp2px(12f)
            builder.verticalSpan = DimenUtils.dp2px(6f)
            rv.addItemDecoration(GridItemDecoration(builder))
        }
        removeAllViews()
        addView(rv)
    }

    fun setBlock(block: HomeBlockBean) {
        val items = block.items
        // A null or empty list returns early, leaving whatever list was shown before.
        if (items == null || items.isEmpty()) return
        when (block.style) {
            1 -> {
                initStyle1(items)
            }
            2 -> {
                initStyle2(items)
            }
            5 -> {
                initStyle5(items)
            }
            6 -> {
                initStyle6(items)
            }
            7 -> {
                initStyle7(items)
            }
            else -> {
                // Styles 3, 4 and any other value fall through to the style 6 horizontal list.
                initStyle6(items)
            }
        }
    }
}
