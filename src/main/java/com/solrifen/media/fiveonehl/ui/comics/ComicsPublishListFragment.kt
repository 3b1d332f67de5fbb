/*
 * Shows a paged list of comics from the comics/search endpoint, filtered by a string map passed in
 * through the fragment arguments. BaseListFragment calls request for each page. The success
 * callback hands the list to didRequestComplete and the error callback calls didRequestError.
 * bindItem fills each row, and tapping a row opens ComicsDetailActivity for that item's id.
 */
package com.solrifen.media.fiveonehl.ui.comics

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsItemBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.view.decoration.ItemDecorationV


import kotlinx.coroutines.Job
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.solrifen.media.fiveonehl.net.ApiClient

class ComicsPublishListFragment : BaseListFragment<ComicsItemBean>() {

    companion object {
        var mapsKey = "maps"
        /**
         * The caller's filter map is stored under this key by newInstance and read back by
         * upFilter.
         */
        fun newInstance(map: HashMap<String, String>? = null) =
            ComicsPublishListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(mapsKey, map)
                }
            }
    }

    override fun getLayout(): Int = R.layout.frag_follow_tab
    private var job: Job? = null
    /**
     * Read from the arguments on first use. request writes page and page_size into this same map,
     * so the caller's other filter keys go with every page's query.
     */
    private val upFilter by lazy { arguments?.getSerializable(mapsKey) as HashMap<String, String> }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the last request's job to cancelJob when the fragment is destroyed.
        cancelJob(job)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_comics_publish
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return ItemDecorationV(DimenUtils.dp2px(10f), DimenUtils.dp2px(10f))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<ComicsItemBean, BaseViewHolder>, view: View, position: Int) {
        ComicsDetailActivity.start(requireContext(),adapter.getItem(position).id)
    }

    override fun request(): Job? {
        // currentPage comes from BaseListFragment. For example, on page 2 the query sends page=2,
        // page_size=12 and all the caller's filter keys.
        upFilter["page"] = currentPage.toString()
        upFilter["page_size"] = "12"
        // The job is kept for onDestroy and also returned to the base class. A null list still
        // reaches didRequestComplete, as null.
        job = ApiClient.requestList(
            "comics/search",
            ComicsItemBean::class.java,
            upFilter,
            { list -> didRequestComplete(list?.toMutableList()) },
            { didRequestError() }
        )
        return job
    }

    override fun initEvents() {}

    override fun bindItem(helper: BaseViewHolder, item: ComicsItemBean) {
        Glide.with(requireContext()).load(item.img)
            .placeholder(R.drawable.ic_place_holder_banner31_51).into(helper.getView<ImageView>(R.id.img_cover))

        helper.setText(R.id.tv_name_txt, item.name)

        // Click count and chapter count share one text view, separated by spaces.
        helper.setText(R.id.tv_click_txt, "${item.click}      ${item.chapter_count}话")

        helper.setText(R.id.tv_publish_time, item.async_at_date)
    }

    override fun getEmptyTips(): String {
        return "未找到相关内容"
    }
}
