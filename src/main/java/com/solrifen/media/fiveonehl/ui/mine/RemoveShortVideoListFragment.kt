/*
 * Shows a vertical list of entries loaded from the video/historyList endpoint, one page per
 * request, and lets each row be removed through video/delHistory. request() sends the canvas
 * argument together with the current page. Each page result goes first to didRequestComplete and
 * then to the callback given to newInstance. After a successful deletion a toast is shown and
 * refresh() is called, so the list is loaded again.
 */
package com.solrifen.media.fiveonehl.ui.mine

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tools.DeepLinkRouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.ui.index.home.showVideoItemMsg
import com.solrifen.media.fiveonehl.ui.index.selected.child.PlayListActivity
import kotlinx.coroutines.Job
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.net.ApiClient

class RemoveShortVideoListFragment : BaseListFragment<VideoItemBean>() {

    companion object {
        /**
         * Each instance keeps its own values: the type in its arguments, which outlive a recreation,
         * and the callback, which a recreated instance no longer has.
         */
        fun newInstance(type: String,
                        call: (List<VideoItemBean>?) -> Unit) = RemoveShortVideoListFragment().also {
            it.callBack = call
            it.arguments = bundleOf("canvas" to type)
        }
    }

    /**
     * Read lazily on first use, so the arguments must already be set by the time request() runs; a
     * missing key gives an empty string.
     */
    private val canvas: String by lazy { requireArguments().getString("canvas", "") }
    /**
     * Set only by newInstance, so it is null in a recreated instance, and the safe call in
     * request() then does nothing.
     */
    private var callBack: ((List<VideoItemBean>?) -> Unit)? = null

    /**
     * Holds only the latest deletion call, because each delete overwrites it, so onDestroy cancels
     * just the most recent one.
     */
    private var job: Job? = null

    override fun getItemLayoutId() = R.layout.video_short_item_remove

    override fun getLayoutManager(): RecyclerView.LayoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

    override fun onDestroy() {
        super.onDestroy()
        cancelJob(job)
    }

    // 获取列表数据
    override fun request(): Job {
        val params = HashMap<String, String>().also {
            it["canvas"] = canvas
            it["page"] = currentPage.toString()
        }
        return ApiClient.requestList("video/historyList", VideoItemBean::class.java,
                params, {
            didRequestComplete(it)
            // Receives the same list, possibly null, after the base class has handled the page.
            callBack?.invoke(it)
        }, {
            didRequestError()
        })
    }

    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean) {
        showVideoItemMsg(requireContext(), helper, item, isSetData = true, isAnimTitle = true,isAuthor = true)
        helper.setText(R.id.tv_creatorName, item.nickname ?: "")
        helper.setText(R.id.tv_hisDesc, item.progress)

        helper.getView<View>(R.id.right_item).setOnClickListener {
            deleteVideo(item.video_id)
        }

        helper.getView<View>(R.id.ll_item).setOnClickListener {
            // Ad rows open the ad link through the router. Every other row starts the player with
            // isManga set.
            if (item.isAd) {
                DeepLinkRouter.openUrl(requireContext(), item.ad.link)
            } else {
                PlayListActivity.start(requireActivity(), item.video_id,
                        isManga = true)
            }
        }

    }

    private fun deleteVideo(videoId: String) {
        val params = HashMap<String, String>().also {
            it["id"] = videoId
        }
        job = ApiClient.request("video/delHistory", String::class.java,
                params, {
            ToastUtils.showShort("删除成功")
            refresh()
        }, {
            // A failed deletion goes through the same didRequestError used when a list page fails
            // to load.
            didRequestError()
        })
    }

    override fun getEmptyTips(): String = "当前页面暂无内容"


}
