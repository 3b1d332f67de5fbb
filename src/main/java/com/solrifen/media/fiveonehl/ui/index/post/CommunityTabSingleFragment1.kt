/*
 * Shows one community tab: it asks the view model for post home data using the filter of the tab
 * passed in the arguments, then waits for the observed response. When the response arrives, it
 * fills a horizontal banner list and builds one post-list page per menu entry inside a view pager
 * linked to a sliding tab strip. The request starts in initViews, and results only flow back
 * through the LiveData observer. The banner adapter is registered as a lifecycle observer in
 * onViewCreated and removed in onDestroyView.
 */
package com.solrifen.media.fiveonehl.ui.index.post

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.PostHomeResponse
import com.solrifen.media.fiveonehl.bean.response.system.CommonMenu
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.index.home.MyAdAdapter
import com.solrifen.media.fiveonehl.ui.search.child.NewPostListFragment
import com.solrifen.media.fiveonehl.view.GravitySnapHelper
import com.solrifen.media.fiveonehl.view.RecyclerViewAtViewPager2
import com.solrifen.media.fiveonehl.view.decoration.SpaceViewItemLine
import com.qunidayede.supportlibrary.core.view.BaseViewModelFragment
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.DimenUtils

class CommunityTabSingleFragment1 : BaseViewModelFragment<PostHomeViewModel>() {


    companion object {
        private const val KEY_TAB = "tab_bean"
        /**
         * Lives in the companion, so every newInstance call overwrites it for all instances, and
         * the most recent call decides the value.
         */
        var search_type = "search_type"
        fun newInstance(tabBean: CommonMenu, type: String): CommunityTabSingleFragment1 {
            search_type=type
            val fragment =
                CommunityTabSingleFragment1()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TAB, tabBean)
            fragment.arguments = bundle
            return fragment
        }

    }

    private val mAdAdapter = MyAdAdapter()

    /**
     * Null when there are no arguments or the key is absent, in which case initViews sends no
     * request.
     */
    private val mTabBean: CommonMenu? by lazy {
        arguments?.getSerializable(KEY_TAB) as CommonMenu?
    }

    val viewModel: PostHomeViewModel by viewModels()

    override fun getLayout(): Int {
        return R.layout.frag_post
    }

    override fun viewModelInstance(): PostHomeViewModel = viewModel

    override fun initViews() {
        super.initViews()

        // postHome is called only when both the tab and its filter are non-null.
        mTabBean?.let {
            it.filter?.let {
                viewModel.postHome(it)
            }
        }

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed, even if
        // the fragment itself survives.
        viewModel.mPostHomeResponse.observe(viewLifecycleOwner) { homeResponse ->
            //处理广告
            homeResponse?.let { response ->
                response.banner?.let {
                    val rv_ad = requireView().findViewById<RecyclerViewAtViewPager2>(R.id.banner2)
                    if (it.isNullOrEmpty()) {
                        rv_ad.visibility = View.GONE
                    } else {
                        rv_ad.visibility = View.VISIBLE
                        // These checks stop a second decoration or snap helper being added when
                        // the response is delivered again to the same view; a non-null fling
                        // listener is treated as a snap helper already being attached.
                        if (rv_ad.itemDecorationCount == 0) {
                            val adItemDecoration = SpaceViewItemLine(DimenUtils.dp2px(6f))
                            adItemDecoration.setPaddingEdgeSide(false)
                            adItemDecoration.setPaddingStart(false)
                            rv_ad.addItemDecoration(adItemDecoration)
                        }
                        if (rv_ad.onFlingListener == null) {
                            val snapHelper = GravitySnapHelper(Gravity.START)
                            snapHelper.attachToRecyclerView(rv_ad)
                        }

                        mAdAdapter.setNewData(it)
                        rv_ad.adapter = mAdAdapter
                    }
                }
            }


            setOrders(homeResponse!!.menus)
        }

    }

    private fun setOrders(orders: List<PostHomeResponse.OrdersBean>) {
        val titles: MutableList<String> = ArrayList()
        val mFragments = mutableListOf<NewPostListFragment>()
        // Titles and pages are added in the same order, so tab i shows fragment i.
        orders.forEach {
            titles.add(it.name)

            // Example: filter {"cat":"1"} gives params cat=1 and ad_code=home_post_info. If the
            // JSON is invalid, the stack trace is printed and params hold only ad_code. Because
            // ad_code is put after parsing, it overrides any ad_code key from the filter.
            var params: HashMap<String, String> = hashMapOf<String, String>().apply {
                if (!it.filter.isNullOrEmpty()) {
                    try {
                        val json = JSONObject(it.filter)
                        for (key in json.keys()) {
                            this.put(key, json.getString(key))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                put("ad_code", "home_post_info")
            };
            mFragments.add(NewPostListFragment.newInstance(params, NewPostListFragment.PAGE_NORMAL))
        }
        val adapter =
            ViewPagerAdapter(childFragmentManager, mFragments)
        // Setting the limit to the page count keeps every page alive once created, instead of
        // recreating pages when swiping.
        requireView().findViewById<ViewPager>(R.id.vp_content)!!.offscreenPageLimit = titles.size
        requireView().findViewById<ViewPager>(R.id.vp_content)!!.adapter = adapter
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)!!.setViewPager(requireView().findViewById<ViewPager>(R.id.vp_content), titles.toTypedArray())
        // Selects the first page only when there is at least one page.
        if (titles.isNotEmpty()) {
            requireView().findViewById<ViewPager>(R.id.vp_content).setCurrentItem(0)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the addObserver call in onViewCreated.
        lifecycle.removeObserver(mAdAdapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycle.addObserver(mAdAdapter)
    }
}
