/*
 * Runs a paged, pull-to-refresh list in which subclasses supply the adapter and a
 * ListDataViewModel. Refresh and load-more write a page number into one shared request map and ask
 * the view model for data. The observer set up in initData reads the pager when a result arrives:
 * page 1 replaces the list or shows the empty view, and a later page appends to it. Because of
 * that check, the pager must keep its value between a request and its result.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.CommonFragment
import com.solrifen.media.fiveonehl.databinding.LayoutDataListBinding
import com.solrifen.media.fiveonehl.ui.viewmodel.ListDataViewModel
import com.solrifen.media.fiveonehl.view.decoration.CustomItemDecoration
import com.solrifen.media.fiveonehl.view.toPx
import kotlinx.coroutines.launch

abstract class DataListFragment<T, VM : ListDataViewModel<T>> : CommonFragment<LayoutDataListBinding, VM>(), OnItemClickListener,
    OnItemChildClickListener,  OnRefreshLoadMoreListener {

    abstract val implAdapter: BaseQuickAdapter<T, *>


    open val emptyLayoutId=R.layout.empty_view1

    /**
     * Inflated without attaching so initViews can add it itself; binding is read on first access,
     * so that access must come after onCreateView.
     */
    val notDataView: View by lazy {
        layoutInflater.inflate(emptyLayoutId, binding?.parentView, false)
    }

    /**
     * Starts at 1; onLoadMore raises it and loadData puts it back to 1.
     */
    open var pager: Int = 1

    open var pagerSize: Int = 20

    /**
     * When true, onResume reloads page 1 every time the fragment resumes.
     */
    var isResumeRefresh: Boolean = false

    /**
     * Built once from implAdapter with this fragment registered for item and child clicks, so the
     * two handlers below get every tap.
     */
    val mAdapter: BaseQuickAdapter<T, *> by lazy {
        implAdapter.apply {
            setOnItemClickListener(this@DataListFragment)
            setOnItemChildClickListener(this@DataListFragment)
        }
    }


    override fun initViews() {
        // A view rebuilt from the back stack gets the same empty view, so it leaves its old parent first.
        (notDataView.parent as? ViewGroup)?.removeView(notDataView)
        binding?.parentView?.addView(notDataView)
        binding?.recyclerView!!.apply {
            adapter = mAdapter
            currentLayoutManager = implManager
             layoutManager =currentLayoutManager
            val paddingArray = padding
            // Values go in setPadding order (left, top, right, bottom), each through toPx; for
            // example, arrayOf(0, 8, 0, 8) pads only top and bottom by 8.toPx().
            setPadding(paddingArray[0].toPx(), paddingArray[1].toPx(), paddingArray[2].toPx(), paddingArray[3].toPx())
            // implItemDecoration builds a new object on each read, so without this guard a
            // repeated initViews would stack decorations.
            if (itemDecorationCount == 0) {
                addItemDecoration(implItemDecoration)
            }
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        binding?.refreshLayout!!.setOnRefreshLoadMoreListener(this@DataListFragment)
    }

    /**
     * Raising the pager first, for example from 1 to 2, makes the observer append this result
     * instead of replacing the list.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // 加载更多
        pager += 1
        httpParams["page"] = pager
        viewModel.requestDataList(httpParams)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // 下拉刷新
        loadData()
    }


    override fun loadData() {

        // The loading state is raised only when isFirstLoading is true; otherwise this method sets
        // no loading state.
        if (isFirstLoading) viewModel.setLoading(true)
        // 刷新
        pager = 1
        httpParams["page"] = pager
        httpParams["page_size"] = pagerSize
        viewModel.requestDataList(httpParams)
    }


    override fun initData() {

        lifecycleScope.launch {
            // Collected in the fragment's lifecycleScope, this maps each loading value to
            // showLoading or hideLoading.
            viewModel.loading.collect { isLoading ->
                if (isLoading) showLoading() else hideLoading()
            }
        }
        // Page 1 means this result answers a refresh, so the pager must be set before each
        // request. An empty first page shows the empty view and turns off load-more, a full one
        // turns it on again. An empty later page ends paging.
        viewModel.dataList.observe(viewLifecycleOwner) {
            if (pager == 1) {
                binding?.refreshLayout?.finishRefresh()
                if (it == null || it.isEmpty()) {
                    // 显示空布局
                    mAdapter.setNewData(null)
                    notDataView.visibility = View.VISIBLE
                    binding?.recyclerView?.visibility = View.GONE
                    binding?.refreshLayout?.setEnableLoadMore(false)

                } else {
                    notDataView.visibility = View.GONE
                    binding?.recyclerView?.visibility = View.VISIBLE
                    binding?.refreshLayout?.setEnableLoadMore(true)
                    // toMutableList gives the adapter its own list, so a later addData does not
                    // change the list the view model emitted.
                    mAdapter.setNewData(it.toMutableList())
                }
            } else {
                binding?.refreshLayout?.finishLoadMore()
                if (it == null || it.isEmpty()) {
                    binding?.refreshLayout?.finishLoadMoreWithNoMoreData()
                } else {
                    mAdapter.addData(it)
                }
            }
        }

    }

    /**
     * Holds the manager installed in initViews, because implManager returns a new instance on
     * every read.
     */
    private lateinit var currentLayoutManager: RecyclerView.LayoutManager
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutDataListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        if (isResumeRefresh) {
            loadData()
        }
    }


    open val padding: Array<Int>
        get() = arrayOf(0, 0, 0, 0)

    open val decorationColor: Int
        get() = R.color.color_15_14_28

    open val itemDecorationSpace: Int
        get() = 6

    /**
     * Each read creates a fresh decoration from decorationColor and itemDecorationSpace.
     */
    open val implItemDecoration: RecyclerView.ItemDecoration
        get() = CustomItemDecoration(
            requireContext(),
            decorationColor,
            itemDecorationSpace
        )

    open val implManager:RecyclerView.LayoutManager
            get() = LinearLayoutManager(requireContext())

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    private val linearLayoutManager: LinearLayoutManager by lazy(mode = LazyThreadSafetyMode.NONE) {
        LinearLayoutManager(context)
    }


    open fun getRequestParams(): HashMap<String,Any>{
        return  HashMap()
    }

    /**
     * Filled once from getRequestParams on first access, so keys set there go out with every
     * request, next to the page keys that loadData and onLoadMore write into this same map.
     */
    open val httpParams: HashMap<String,Any> by  lazy(mode=LazyThreadSafetyMode.NONE){
        getRequestParams()
    }
}
