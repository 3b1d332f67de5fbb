/*
 * Shows a paged list in a RecyclerView inside a pull-to-refresh layout, with subclasses supplying
 * the adapter and optionally overriding the request parameters, layout manager, decoration,
 * padding and refresh or load-more switches. Refresh and the initial load go through loadData,
 * which resets the page to 1. Load-more raises the page and sends the same parameter map to
 * viewModel.requestDataList. The dataList observer reads pager to decide whether to replace or
 * append rows, so pager and httpParams are state shared by all three paths. onCreateView sets
 * binding, and initViews needs that binding before it can attach the adapter.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.CommonFragment
import com.solrifen.media.fiveonehl.databinding.LayoutCommonListBinding
import com.solrifen.media.fiveonehl.ui.viewmodel.ListDataViewModel
import com.solrifen.media.fiveonehl.view.decoration.CustomItemDecoration
import com.solrifen.media.fiveonehl.view.toPx
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

/**
 * 通用列表
 */
abstract class CommonListFragment<T, VM : ListDataViewModel<T>> :
    CommonFragment<LayoutCommonListBinding, VM>(),
    OnItemClickListener, OnItemChildClickListener {

    open val emptyLayoutId: Int = R.layout.empty_view
    /**
     * Page number of the latest request: 1 makes the observer replace the list, and any higher
     * value makes it append.
     */
    open var pager: Int = 1
    /**
     * When true, every onResume reloads from page 1.
     */
    var isResumeRefresh: Boolean = false
    open var pagerSize: Int = 20
    /**
     * Built on first use, and wires this fragment as both click listeners.
     */
    val mAdapter: BaseQuickAdapter<T, *> by lazy {
        getImplAdapter().apply {
            setOnItemClickListener(this@CommonListFragment)
            setOnItemChildClickListener(this@CommonListFragment)
            if (getLoadMoreEnable()) {
                loadMoreModule?.run {
                    // pager is raised before the request so the observer appends the rows: after
                    // the first page, reaching the end makes pager 2 and sends page=2, with
                    // page_size left as loadData set it.
                    setOnLoadMoreListener {
                        pager += 1
                        httpParams["page"] = pager
                        viewModel.requestDataList(httpParams)
                    }
                    isAutoLoadMore = true
                    isEnableLoadMoreIfNotFullPage = true
                    isEnableLoadMore = true
                }
            }
        }
    }


    private val linearLayoutManager: LinearLayoutManager by lazy(LazyThreadSafetyMode.NONE) {
        LinearLayoutManager(context)
    }

    private lateinit var currentLayoutManager: RecyclerView.LayoutManager

    /**
     * Created once from getRequestParams and then mutated in place, so subclass keys persist
     * across requests while page and page_size are overwritten each time.
     */
    open val httpParams: HashMap<String, Any> by lazy(LazyThreadSafetyMode.NONE) {
        getRequestParams()
    }

    @ColorRes
    open fun getDecorationColor(): Int {
        return R.color.color_15_14_28
    }

    @Suppress("UNCHECKED_CAST")
    open fun getRequestParams(): HashMap<String, Any> {
        return HashMap<String, Any>()
    }

    open fun getItemDecorationSpace(): Int {
        return 6
    }

    open fun autoRefresh(): Boolean {
        return true
    }

    open fun getLoadMoreEnable(): Boolean {
        return true
    }

    open fun getRefreshEnable(): Boolean {
        return true
    }

    /**
     * Order is left, top, right, bottom, converted with toPx; fewer than four entries makes the
     * destructuring in initViews throw.
     */
    open fun getPadding(): Array<Int> {
        return arrayOf(0, 0, 0, 0)
    }

    abstract fun getImplAdapter(): BaseQuickAdapter<T, *>

    /**
     * Returns a new instance on each call; initViews keeps the one it uses in
     * currentLayoutManager.
     */
    open fun getImplManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext())
    }

    open fun getImplItemDecoration(): RecyclerView.ItemDecoration {
        return CustomItemDecoration(
            requireContext(),
            getDecorationColor(),
            getItemDecorationSpace()
        )
    }

    override fun initData() {
        viewModel.dataList.observe(viewLifecycleOwner) {

            // Every result stops the refresh spinner and turns load-more back on, whichever page
            // it answers.
            binding?.swipeRefreshLayout?.isRefreshing = false
            mAdapter.loadMoreModule?.isEnableLoadMore = true
            if (pager == 1) {
                // A null or empty first page clears the rows and shows emptyLayoutId.
                if (it.isNullOrEmpty()) {
                    mAdapter.setNewData(null)
                    mAdapter.setEmptyView(emptyLayoutId)
                } else {
                    mAdapter.removeEmptyView()
                    mAdapter.setNewData(it.toMutableList())
                }
            } else {
                mAdapter.loadMoreModule?.loadMoreEnd(false)
                // On later pages an empty result ends loading, for example when page 3 returns
                // nothing; a non-empty result is appended and marked complete.
                if (it.isNullOrEmpty()) {
                    mAdapter.loadMoreModule?.loadMoreEnd(false)
                } else {
                    mAdapter.addData(it)
                    mAdapter.loadMoreModule?.loadMoreComplete()
                }
            }

        }
    }

    override fun initViews() {

        binding?.let {
            with(it.recyclerView) {

                adapter = mAdapter
                currentLayoutManager = getImplManager()
                layoutManager = currentLayoutManager

                val (left, top, right, bottom) = getPadding()
                setPadding(
                    left.toPx(),
                    top.toPx(),
                    right.toPx(),
                    bottom.toPx()
                )
                //注意后续的RecyclerView添加了ItemDecoration需要将这行代码进行移除
                if (itemDecorationCount == 0) {
                    addItemDecoration(getImplItemDecoration())
                }
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
        }

        binding?.let {
            with(it.swipeRefreshLayout) {
                setColorSchemeColors(resources.getColor(R.color.colorAccent))
                setOnRefreshListener {
                    loadData()
                }
                // Only the pull gesture is disabled; the refresh listener stays attached.
                isEnabled = getRefreshEnable()
            }
        }

        // Shows the spinner at once and requests page 1 without waiting for a pull.
        if (autoRefresh()) {
            view?.findViewById<SwipeRefreshLayout>(com.haiwang.app1.R.id.swipeLayout)!!.isRefreshing = true
            loadData()
        }
    }

    override fun loadData() {
        if (isFirstLoading) {
            viewModel.setLoading(true)
        }
        // Resetting to 1 is what makes the observer replace rather than append the next result.
        pager = 1
        httpParams["page"] = pager
        httpParams["page_size"] = pagerSize
        viewModel.requestDataList(httpParams)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated and the binding is built by hand; id always holds the view
        // currently being looked up, so the exception names whichever one is missing.
        val view =
            inflater.inflate(R.layout.layout_common_list, container, false)

        // id of the view being looked up, reported if it is missing
        var id = R.id.rv_content
        val rvContent = view.findViewById<RecyclerView?>(id)
        if (rvContent != null) {
            id = R.id.swipeLayout
            val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout?>(id)
            if (swipeRefreshLayout != null) {
                // The root of layout_common_list is cast to FrameLayout, so it must stay that
                // type.
                val root = view as FrameLayout
                binding = LayoutCommonListBinding(root, rvContent, swipeRefreshLayout, root)
                return binding?.root
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ${
                view.resources.getResourceName(
                    id
                )
            }"
        )

    }

    /**
     * Does nothing by default; subclasses override it to handle child clicks.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    /**
     * Does nothing by default; subclasses override it to handle row clicks.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    /**
     * Reloads the first page on each return to the screen when isResumeRefresh is set.
     */
    override fun onResume() {
        super.onResume()
        if (isResumeRefresh) {
            loadData()
        }
    }

}
