/*
 * Shows a paged three-column grid of comics, either search results or one of the user's favorite,
 * history, purchase or liked lists, chosen by the type argument. request writes the page and a
 * page size of 12 into the shared params map, then picks the endpoint from the type. The parent
 * screen drives edit mode through setIsEdit and setSelectAll. onItemClick collects the picked ids
 * in selectedItems, and deleteFavorite sends them to the view model, whose stateDelFavorite
 * observer reloads the list. Keyword changes go through updateKeywords, which reloads at once, or
 * setKeyword, which reloads on the next onResume.
 */
package com.solrifen.media.fiveonehl.ui.search.child

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsItemBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.ui.comics.ComicsDetailActivity
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import kotlinx.coroutines.Job
import app.tools.DeepLinkRouter
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.solrifen.media.fiveonehl.net.ApiClient

class CommonComicsListFragment : BaseListFragment<ComicsItemBean>() {
    private val viewModel: ComicsViewModel by viewModels()
    /**
     * Keyed by item id, so tapping an item a second time removes it and the same item can never be
     * held twice.
     */
    var selectedItems = hashMapOf<String, ComicsItemBean>()
    /**
     * Read once from the arguments. newInstance always stores a type, with an empty default, and
     * an empty or unknown type falls through to the search endpoint in request.
     */
    private val mType: String by lazy { arguments?.getString(KEY_TYPE) as String }
    /**
     * This is the map object held in the arguments, and request changes it in place. Page,
     * page_size and keywords therefore stay between calls. The first use needs a non-null map
     * passed to newInstance.
     */
    private val mParams: HashMap<String, String> by lazy { arguments?.getSerializable(KEY_INTENT_MAP) as HashMap<String, String> }
    private var mIsEdit = false
    private var mSelectAll = false
    private var searchRefresh = false

    companion object {
        const val KEY_INTENT_MAP = "params_map"
        const val KEY_TYPE = "type_key"
        const val KEY_PAGE = "page"


        fun newInstance(map: HashMap<String, String>? = null, type: String = ""): CommonComicsListFragment {
            return CommonComicsListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_INTENT_MAP, map)
                    putString(KEY_TYPE, type)
                }
            }
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_comics_layout
    }

    /**
     * In edit mode, select-all overrides each item's own isSelect flag. When select-all is off,
     * each row shows the flag that onItemClick toggles.
     */
    override fun bindItem(helper: BaseViewHolder, item: ComicsItemBean) {
        val layout = helper.getView<ConstraintLayout>(R.id.ll_item_comics)
        if (mIsEdit) {
            if (mSelectAll) {
                layout.isSelected = mSelectAll
            } else {
                layout.isSelected = item.isSelect
            }
        }
        helper.setText(R.id.tv_comics_name, item.name)

        // Ad rows hide both category texts and show the ad label, and all other rows do the
        // reverse.
        helper.setGone(R.id.tv_comics_category_subtitle, item.type.equals("ad"))
        helper.setGone(R.id.tv_comics_category_name, item.type.equals("ad"))
        helper.setGone(R.id.tv_ad_label, !item.type.equals("ad"))

        if (item.type.equals("ad")) {
            Glide.with(this)
                .load(item.img_x)
                .placeholder(R.drawable.ic_place_holder_banner31_51)
                .into(helper.getView<ImageView>(R.id.img_cover))
            helper.setGone(R.id.iv_novel_audio, true)
            helper.setGone(R.id.itv_price, true)
            helper.setGone(R.id.itv_type_free, true)
        } else {
            helper.setText(R.id.tv_comics_category_subtitle, item.click)
            helper.setText(R.id.tv_comics_category_name, item.chapter_count + "话")
            helper.setText(R.id.itv_price, item.money)

            helper.setText(R.id.tv_last_chapter_name, "续看" + item.last_position + "集")
            // The continue-reading label appears only in the history list.
            helper.setGone(R.id.tv_last_chapter_name, mType != "history")

            // Price shows only for pay_type "money" and the free badge only for "free", so any
            // other pay_type hides both.
            helper.setGone(R.id.itv_price, !item.pay_type.equals("money"))
            helper.setGone(R.id.itv_type_free, !item.pay_type.equals("free"))

            Glide.with(this)
                .load(item.img)
                .placeholder(R.drawable.ic_place_holder_banner31_51)
                .into(helper.getView<ImageView>(R.id.img_cover))
        }
    }

    //上报点击搜索
    private fun doSearchReport(id: String) {
        // Reports the clicked comic id. Success does nothing, and the error lambda only builds the
        // message string.
        val map = hashMapOf(
            "id" to id,
        )
        ApiClient.request(
            path = "comics/doSearchClick",
            clazz = String::class.java,
            params = map,
            success = {
            },
            error = { it.message.toString() },
        )
    }

    /**
     * Returns mParams itself, so the putAll calls in request copy the map onto itself and add
     * nothing.
     */
    private fun getRequestBody(): HashMap<String, String> {
        return mParams
    }

    override fun getEmptyTips(): String {
        return "当前页面暂无内容~"
    }

    override fun getLeftPadding(): Int {
        return DimenUtils.dp2px(10f)
    }

    override fun getRightPadding(): Int {
        return DimenUtils.dp2px(10f)
    }

    override fun initEvents() {
        // The observer uses the fragment as its lifecycle owner. Each successful delete shows a
        // toast and reloads from page one.
        viewModel.stateDelFavorite.observe(this) {
            ToastUtils.showShort("删除成功")
            refresh()
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        val builder = GridItemDecoration.Builder(context)
        builder.setColor(R.color.transparent)
        builder.horizontalSpacing = DimenUtils.dp2px(10.0)
        builder.verticalSpacing = DimenUtils.dp2px(10.0)
        builder.includeEdge = false
        builder.drawTop = false
        builder.drawLeft = false
        return GridItemDecoration(builder)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<ComicsItemBean, BaseViewHolder>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Ads open their link even in edit mode, so they can never be selected for deletion.
        val bean = adapter.data[position]
        if (bean.type.equals("ad")) {
            DeepLinkRouter.openUrl(requireContext(), bean.link)
        } else {
            if (mIsEdit) {
                bean.isSelect = !bean.isSelect
                if (bean.isSelect) {
                    selectedItems[bean.id] = bean
                } else {
                    selectedItems.remove(bean.id)
                }
                adapter.notifyItemChanged(position)
            } else {
                //上报点击搜索
                if (!mParams["keywords"].isNullOrEmpty()) {
                    doSearchReport(bean.id)
                }
                ComicsDetailActivity.start(requireContext(), bean.id)
            }
        }
    }


    override fun onResume() {
        super.onResume()

        // searchRefresh is set by setKeyword: the next resume loads the new keyword's first page.
        if (searchRefresh) {
            searchRefresh = false
            refresh()
        }

    }

    override fun request(): Job {
        // User lists clear the map first, so only page and page_size are sent, and any keyword
        // left from a search is dropped.
        if (mType == "favorite" || mType == "history" || mType == "buy" || mType == "love") {
            mParams.clear()
            mParams[KEY_PAGE] = "${getCurrentPage()}"
        } else if (mType == "list") {
            mParams.putAll(getRequestBody())
            mParams[KEY_PAGE] = "${getCurrentPage()}"
        } else {
            mParams.putAll(getRequestBody())
            mParams[KEY_PAGE] = "${getCurrentPage()}"
        }
        mParams["page_size"] = "12"
        return ApiClient.requestList(
            path = when {
                mType == "favorite" -> "comics/favorite"
                mType == "buy" -> "comics/buyLogs"
                mType == "love" -> "comics/love"
                mType == "history" -> "comics/history"
                else -> "comics/search"
            },
            clazz = ComicsItemBean::class.java,
            params = mParams,
            success = { list ->
                if (getCurrentPage() == 1) {
                    didRequestComplete(list)
                } else {
                    // a short or empty page means there is nothing more to load
                    if (list.isNullOrEmpty() || list.size < 10) {
                        didRequestComplete(list)
                        getAdapter().loadMoreModule?.loadMoreEnd()
                    } else {
                        didRequestComplete(list)
                    }
                }
            },
            error =
                {
                    didRequestError()
                }
        )
    }

    /**
     * With selectAll true, every loaded item is copied into selectedItems. Items loaded later by
     * paging are not added here, although rows still draw as selected from mSelectAll.
     */
    fun setSelectAll(selectAll: Boolean) {
        mSelectAll = selectAll
        // Rows read mSelectAll while binding, not selectedItems, so redrawing before selectedItems is filled shows
        // the right state.
        getAdapter().notifyDataSetChanged()
        if (mSelectAll) {
            getAdapter().data.forEach {
                selectedItems[it.id] = it
            }
        } else {
            selectedItems.clear()
        }
    }

    /**
     * Leaving edit mode empties the selection. Entering it starts a new map and clears every
     * item's isSelect flag, so rows open unselected.
     */
    fun setIsEdit(isEdit: Boolean) {
        this.mIsEdit = isEdit
        getAdapter().notifyDataSetChanged()
        if (!mIsEdit) {
            if (selectedItems.isNotEmpty()) {
                selectedItems.clear()
            }
        } else {
            selectedItems = hashMapOf()
            getAdapter().data.forEach { it.isSelect = false }
        }
    }

    //删除漫画历史记录
    fun removeHistory() {
        // Always sends "all", so the whole history is deleted whatever is selected. The list
        // reloads only on success.
        val map = hashMapOf(
            "ids" to "all",
        )
        ApiClient.request(
            path = "comics/delHistory",
            clazz = String::class.java,
            params = map,
            success = {
                refresh()
                ToastUtils.showShort("删除成功")
            },
            error = {
            },
        )
    }


    //删除喜欢
    fun deleteFavorite() {
        // Select-all sends "all" instead of listing ids. Otherwise the method stops with a toast
        // when nothing is picked.
        val ids = if (mSelectAll) {
            "all"
        } else {
            if (selectedItems.size == 0) {
                ToastUtils.showShort("请选中要删除的漫画")
                return
            }
            var ids = ""
            // With selected keys "3" and "7", the loop builds "3,7," and the substring drops the
            // trailing comma to give "3,7". The order follows HashMap iteration.
            val keys = selectedItems.keys
            for (id in keys) {
                ids = ids + id + ","
            }
            ids.substring(0, ids.length - 1)
        }
        // The outcome arrives through the stateDelFavorite observer registered in initEvents.
        viewModel.comicsDelFavorite(ids)
    }

    /**
     * A null key is stored as an empty string, which also turns off search-click reporting in
     * onItemClick.
     */
    fun updateKeywords(key: String?) {
        mParams["keywords"] = key ?: ""
        refresh()
    }

    /**
     * Unlike updateKeywords, this only stores the keyword. The reload waits for the next onResume.
     */
    fun setKeyword(keywords: String) {
        mParams["keywords"] = keywords
        searchRefresh= true
    }

    fun viewModelInstance(): ComicsViewModel {
        return viewModel
    }
}
