/*
 * Loads one comics or novel home block and builds its screen when the response arrives. The
 * "style" argument picks comics or novel loading, and the "code" argument names the block to
 * request from the view model. Each emitted response sets up a horizontal banner strip, shown only
 * when banners exist. Each child nav item becomes one tab, backed by a list fragment whose query
 * parameters come from that item's JSON filter. The banner adapter observes the fragment lifecycle
 * from onViewCreated until onDestroyView.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.ComicsNovelListBlockHomeResponse
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.search.child.CommonComicsListFragment
import com.solrifen.media.fiveonehl.ui.search.child.CommonNovelListFragment
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel
import com.solrifen.media.fiveonehl.view.GravitySnapHelper
import com.solrifen.media.fiveonehl.view.RecyclerViewAtViewPager2
import com.solrifen.media.fiveonehl.view.decoration.SpaceViewItemLine
import com.qunidayede.supportlibrary.core.view.BaseViewModelFragment
import org.json.JSONObject
import java.io.Serializable
import com.solrifen.media.fiveonehl.utils.DimenUtils

class ComicsNovelListFragment : BaseViewModelFragment<ComicsViewModel>() {


    companion object {
        const val KEY_STYLE = "style"
        const val KEY_CODE = "code"
        /**
         * code defaults to an empty string, so the request in initEvents still runs, with an empty
         * code, when only a style is given.
         */
        fun newInstance(code: String = "", style: String) = ComicsNovelListFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_CODE, code)
                putString(KEY_STYLE, style)
            }
        }
    }

    /**
     * One adapter instance is reused for every response emission and is also registered as a
     * lifecycle observer.
     */
    private val mAdAdapter = MyAdAdapter()

    private val mCode by lazy {
        arguments?.getString(
            KEY_CODE
        )
    }

    private val mStyle by lazy {
        arguments?.getString(
            KEY_STYLE
        )
    }

    private val viewModel: ComicsViewModel by viewModels()


    override fun getLayout() = R.layout.frag_list_comics_novel

    override fun initEvents() {
        super.initEvents()
        // Any style beginning with "comics" selects comics loading; a null or other style selects
        // novel loading. The request is skipped only when the code argument is absent.
        if(mStyle?.startsWith("comics") == true){
            mCode?.let {
                viewModel.comicsBlockHome(it)
            }
        }else{
            mCode?.let {
                viewModel.novelBlockHome(it)
            }
        }


        // Bound to the fragment's own lifecycle; each emission rebuilds the banner data, pager
        // adapter and tabs from scratch.
        viewModel.mComicsNovelListBlockHomeResponse.observe(this){ entity ->

            val rvBanner = view?.findViewById<RecyclerViewAtViewPager2>(R.id.topBanner)!!
            entity.banner.isNullOrEmpty().let {
                if(it){
                    rvBanner.visibility = View.GONE
                }else{
                    rvBanner.visibility = View.VISIBLE
                        //设置Item之间间隔样式
                    if (rvBanner.itemDecorationCount == 0) {
                        val decoration =
                        SpaceViewItemLine( splitHeight = DimenUtils.dp2px(6F))
                        decoration.setPaddingEdgeSide(false)
                        decoration.setPaddingStart(false)
                        rvBanner.addItemDecoration(decoration)
                    }
                    // Attaching a snap helper sets the fling listener, so this check keeps a
                    // second helper from being attached on later emissions.
                    if (rvBanner.onFlingListener == null) {
                        GravitySnapHelper(Gravity.START).attachToRecyclerView(rvBanner)
                    }
                    mAdAdapter.setNewData(entity.banner)
                    rvBanner.adapter = mAdAdapter
                }
            }

            // A copy of the child nav items; the fragment list and the tab titles are both built
            // from it, so tab i always matches page i.
            val tabEntityBeans = lazy{
                ArrayList<ComicsNovelListBlockHomeResponse.ComicsNovelNavItems>().apply {
                    if(entity.child_nav_items.isNotEmpty()){
                        entity.child_nav_items.forEach {comicsNovel ->
                            add(comicsNovel)
                        }
                    }
                }
            }

            val fragmentList = lazy { ArrayList<BaseListFragment<out Serializable>>().apply {
                tabEntityBeans.value.forEach { item ->
                    // filter is a JSON object whose entries become the list's query parameters
                    val filter = item.filter
                    val params = HashMap<String, String>()
                    if (!filter.isNullOrEmpty()) {
                        try {
                            val jsonObject = JSONObject(filter)
                            // Every value is read as a string. For example,
                            // {"cat":"3","sort":"new"} yields cat=3 and sort=new. Malformed JSON
                            // only prints the stack trace, and the tab is still created with
                            // whatever keys were read before the failure.
                            jsonObject.keys().forEach { key ->
                                params[key] = jsonObject.getString(key)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The same style prefix rule as the request decides whether each page is a
                    // comics or a novel list.
                    val frag = if(mStyle?.startsWith("comics") == true){
                        CommonComicsListFragment.newInstance(params, "list")
                    }else{
                        CommonNovelListFragment.newInstance(params, "list")
                    }

                    add(frag)
                }
            } }

            val pagerAdapter = lazy { ViewPagerAdapter(childFragmentManager, fragmentList.value) }

            val tabEntities = lazy { ArrayList<String>().apply {
                tabEntityBeans.value.forEach {
                    add(it.name)
                }
            } }

            var vpContent = view?.findViewById<ViewPager>(R.id.vp_content)!!
            // Setting the limit to the tab count keeps every page alive once created, so switching
            // tabs does not reload lists.
            vpContent.offscreenPageLimit = tabEntities.value.size
            vpContent.adapter = pagerAdapter.value
            vpContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {

                }

            })

            // Tab titles are passed in the same order as the pager's fragments.
            view?.findViewById<SlidingTabLayout>(R.id.tabLayout)!!.setViewPager(
                view?.findViewById<ViewPager>(R.id.vp_content),
                tabEntities.value.toTypedArray()
            )

            // Selects the first page only when there is at least one tab.
            if(tabEntities.value.isNotEmpty()){
                view?.findViewById<ViewPager>(R.id.vp_content)!!.currentItem = 0
            }



        }


    }


    /**
     * Hands the base class the same delegated view model that this fragment observes.
     */
    override fun  viewModelInstance()=viewModel


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycle.addObserver(mAdAdapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed in onDestroyView to match the registration in onViewCreated, so the adapter
        // never stays registered without a view.
        lifecycle.removeObserver(mAdAdapter)
    }
}
