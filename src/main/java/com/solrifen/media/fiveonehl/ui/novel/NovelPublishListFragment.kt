/*
 * Lists novels from the novel/search endpoint, filtered by a map handed in through the fragment
 * arguments. newInstance stores the map in a Bundle, and the lazy upFilter reads it back once.
 * Before each call, request adds paging to that same map, then passes results to
 * didRequestComplete or didRequestError. The job is kept so onDestroy can cancel it, and tapping a
 * row opens that novel's detail page.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.novel.NovelItemsBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.view.decoration.ItemDecorationV
import kotlinx.coroutines.Job
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.solrifen.media.fiveonehl.net.ApiClient

class NovelPublishListFragment : BaseListFragment<NovelItemsBean>() {
    private var job: Job? = null

    companion object {
        var mapsKey: String = "maps"

        fun newInstance(map: HashMap<String, String>? = null) = NovelPublishListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(mapsKey, map)
            }
        }
    }

    private val upFilter by lazy {
        // Requires newInstance to have been given a non-null map, because a missing entry makes
        // this cast throw.
        arguments?.getSerializable(mapsKey) as HashMap<String, String>
    }

    override fun initEvents() {
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return ItemDecorationV(
            DimenUtils.dp2px(10f),
            DimenUtils.dp2px(10f)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelJob(job)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<NovelItemsBean, BaseViewHolder>, view: View, position: Int) {
        val data = adapter.getItem(position)
        NovelDetailActivity.start(requireContext(), data.id)
    }

    override fun request(): Job? {
        // Writes into the argument map itself, so these keys are overwritten on every call; for
        // example, page 2 sends page=2 and page_size=12 plus the filter keys.
        upFilter["page"] = getCurrentPage().toString()
        upFilter["page_size"] = "12"
        job = ApiClient.requestList(
            "novel/search",
            NovelItemsBean::class.java,
            upFilter,
            {
                didRequestComplete(it?.toMutableList())
            },
            {
                didRequestError()
            }
        )
        return job
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_comics_publish
    }

    override fun getLayout(): Int {
        return R.layout.frag_follow_tab
    }

    override fun bindItem(helper: BaseViewHolder, item: NovelItemsBean) {
        item.run {
            Glide.with(requireContext()).load(img).placeholder(R.drawable.ic_place_holder_banner31_51)
                .into(helper.getView(R.id.img_cover))

            helper.setText(R.id.tv_name_txt, name)
            // Click and chapter counts share one view, so 1200 and 35 show as "1200      35话".
            helper.setText(R.id.tv_click_txt, "${click}      ${chapter_count}话")
            helper.setText(R.id.tv_publish_time, async_at_date)

        }
    }

    override fun getEmptyTips(): String = "未找到相关内容"

}
