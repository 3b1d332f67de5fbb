/*
 * Shows a list of ad items, each an image with rounded corners, a title and a tap action, and
 * steps the attached RecyclerView forward one item per second. A single main-thread Handler and
 * one self-reposting runnable drive the carousel; the runnable keeps rescheduling itself until
 * removeCallbacks clears it, so every pause path removes it and every resume path posts it again.
 * Scroll state, detachment and lifecycle events decide when it is removed or re-posted.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import app.tools.DeepLinkRouter
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class MyAdAdapter : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_banner_ad),
    LifecycleObserver {

    private var currentIndex = 0
    private var isUserScrolling = false
    private val handler = Handler(Looper.getMainLooper())

    // 每秒滚动到下一条广告
    private val runnable = object : Runnable {
        override fun run() {
            if (!isUserScrolling && data.isNotEmpty()) {
                // Wraps around at the end, e.g. with 3 ads index 2 becomes 0; the runnable still
                // reposts itself when the list is empty, the user is scrolling, or no RecyclerView
                // is attached.
                currentIndex = (currentIndex + 1) % data.size
                recyclerViewOrNull?.smoothScrollToPosition(currentIndex)
            }
            handler.postDelayed(this, 1000)
        }
    }

    init {
        // The loop starts at construction, before any RecyclerView is attached, so ticks before
        // attachment still advance currentIndex without scrolling anything.
        handler.postDelayed(runnable, 1000)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any non-idle state counts, including settling after the adapter's own
                // smoothScrollToPosition, so each automatic step also removes the runnable and
                // re-posts it once the list comes to rest, with the next step one second later.
                isUserScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                if (isUserScrolling) {
                    // 用户滑动时，暂停自动滑动
                    handler.removeCallbacks(runnable)
                } else {
                    // 用户停止滑动后，重新开始自动滑动
                    handler.postDelayed(runnable, 1000)
                }
            }
        })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        handler.removeCallbacks(runnable) // 适配器从RecyclerView分离时停止自动滑动
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        handler.removeCallbacks(runnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Removing first stops a second queued runnable from doubling the scroll rate, on every
        // Android version.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 1000) // 继续自动轮播
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        handler.removeCallbacks(runnable) // 组件停止时停止轮播
    }

    fun stopAutoScroll() {
        handler.removeCallbacks(runnable)
    }


    override fun convert(holder: BaseViewHolder, item: AdBean) {
        Glide.with(context).load(item.content).transform(RoundedCorners(DimenUtils.dp2px(5)))
            .into(holder.getView<ImageView>(R.id.iv_ad))
        holder.setText(R.id.tv_ad_title, item.name)
        holder.itemView.clickWithTrigger {
            DeepLinkRouter.openAd(context, item)
        }
    }


}
