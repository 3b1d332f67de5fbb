package com.solrifen.media.fiveonehl.ui.search.child

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import com.solrifen.media.fiveonehl.bean.response.novel.NovelItemsBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.ui.novel.NovelDetailActivity
import com.solrifen.media.fiveonehl.utils.DimenUtils
import kotlinx.coroutines.Job

/**
 * A paged grid of novels, the novel twin of CommonComicsListFragment: type "favorite", "love",
 * "history" or "buy" lists the user's own novels, any other type searches novel/search with the
 * given filter (and a keyword once setKeyword is called).
 */
class CommonNovelListFragment : BaseListFragment<NovelItemsBean>() {
    private val mType: String by lazy { arguments?.getString(KEY_TYPE).orEmpty() }
    private val mParams: HashMap<String, String> by lazy {
        @Suppress("UNCHECKED_CAST")
        (arguments?.getSerializable(KEY_INTENT_MAP) as HashMap<String, String>?) ?: HashMap()
    }
    private var searchRefresh = false

    companion object {
        const val KEY_INTENT_MAP = "params_map"
        const val KEY_TYPE = "type_key"

        fun newInstance(map: HashMap<String, String>? = null, type: String = ""): CommonNovelListFragment {
            return CommonNovelListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_INTENT_MAP, map)
                    putString(KEY_TYPE, type)
                }
            }
        }

        /** The form ComicsNovelListFragment calls: the filter as hashMap and the type as code. */
        @JvmName("newInstanceByCode")
        fun newInstance(hashMap: HashMap<String, String>, code: String) = newInstance(map = hashMap, type = code)
    }

    override fun getItemLayoutId(): Int = R.layout.item_novel_layout

    override fun bindItem(helper: BaseViewHolder, item: NovelItemsBean) {
        helper.setText(R.id.tv_novel_name, item.name)
        helper.setText(R.id.tv_novel_category_subtitle, item.click)
        helper.setText(R.id.tv_novel_category_name, "${item.chapter_count}话")
        helper.setText(R.id.itv_price, item.money)
        helper.setGone(R.id.itv_price, item.pay_type != "money")
        helper.setGone(R.id.itv_type_free, item.pay_type != "free")
        helper.setGone(R.id.iv_novel_audio, item.source_type != "audio")
        Glide.with(this).load(item.img).placeholder(R.drawable.ic_place_holder_banner31_51)
            .into(helper.getView<ImageView>(R.id.img_cover))
    }

    override fun getEmptyTips(): String = "当前页面暂无内容~"

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        val builder = GridItemDecoration.Builder(context)
        builder.setColor(R.color.transparent)
        builder.horizontalSpacing = DimenUtils.dp2px(10.0)
        builder.verticalSpacing = DimenUtils.dp2px(10.0)
        builder.includeEdge = false
        return GridItemDecoration(builder)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(context, 3)

    override fun onItemClick(adapter: BaseQuickAdapter<NovelItemsBean, BaseViewHolder>, view: View, position: Int) {
        NovelDetailActivity.start(requireContext(), adapter.data[position].id)
    }

    override fun onResume() {
        super.onResume()
        if (searchRefresh) {
            searchRefresh = false
            refresh()
        }
    }

    override fun request(): Job {
        if (mType == "favorite" || mType == "history" || mType == "buy" || mType == "love") mParams.clear()
        mParams["page"] = "${getCurrentPage()}"
        mParams["page_size"] = "12"
        return ApiClient.requestList(
            path = when (mType) {
                "favorite" -> "novel/favorite"
                "buy" -> "novel/buyLogs"
                "love" -> "novel/love"
                "history" -> "novel/history"
                else -> "novel/search"
            },
            clazz = NovelItemsBean::class.java,
            params = mParams,
            success = { didRequestComplete(it) },
            error = { didRequestError() }
        )
    }

    fun setKeyword(keywords: String) {
        mParams["keywords"] = keywords
        searchRefresh = true
    }
}
