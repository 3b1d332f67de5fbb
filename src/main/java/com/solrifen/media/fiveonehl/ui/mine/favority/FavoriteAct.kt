/*
 * Shows the user's saved items in six swipeable tabs, each backed by a list fragment set up for
 * favorites. bindEvent fills the tab titles and the fragments in the same order, because labels
 * and pages are paired by index. It then gives the ViewPager an adapter over the fragments and
 * records the selected page in pagePos. Finally it binds the SlidingTabLayout to that pager.
 */
package com.solrifen.media.fiveonehl.ui.mine.favority

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.movie.VideoFragment
import com.solrifen.media.fiveonehl.ui.search.child.CommonComicsListFragment
import com.solrifen.media.fiveonehl.ui.search.child.CommonNovelListFragment
import com.solrifen.media.fiveonehl.ui.search.child.NewPostListFragment

//收藏页面
class FavoriteAct : MyThemeActivity<MineViewModel>() {

    /**
     * Reuses the history page layout, so it must contain the vp_content pager and the tab_history
     * tab strip looked up in bindEvent.
     */
    override fun getLayoutId(): Int = com.haiwang.app1.R.layout.act_history_page
    override fun getTopBarTitle(): String = "我的收藏"

    /**
     * Index of the selected tab, set only by onPageSelected; it stays 0 (the long-video tab) until
     * the user changes pages.
     */
    var pagePos: Int = 0

    /**
     * Must hold exactly as many entries as fragmentList, in the same order, since the tab strip
     * labels pages by position.
     */
    var titleList = ArrayList<String>()
    private var fragmentList: ArrayList<Fragment> = ArrayList()

    private val viewModel: MineViewModel by viewModels()
    /**
     * Returns the activity-scoped instance, which viewModels() creates lazily on first access and
     * then reuses.
     */
    fun viewModelInstance(): MineViewModel = viewModel

    override fun bindEvent() {
        titleList.add("长视频")
        titleList.add("短视频")
        titleList.add("动漫")
        titleList.add("漫画")
        titleList.add("小说")
        titleList.add("图文")
        fragmentList.add(
            VideoFragment.newInstance(
                HashMap<String, String>().apply {
                    put("position", "normal")//普通列表
                },
                VideoFragment.TYPE_FAVORITE,
                2 //长视频列表
            )
        )
        fragmentList.add(
            VideoFragment.newInstance(
                HashMap<String, String>().apply {
                    put("position", "douyin")
                },
                VideoFragment.TYPE_FAVORITE,
                3 //短视频列表
            )
        )
        fragmentList.add(
            VideoFragment.newInstance(
                HashMap<String, String>().apply {
                    put("position", "cartoon")
                },
                VideoFragment.TYPE_CARTOON_FAVORITE,//动漫
                1
            )
        )
        // Kept in a field as well as in the list so the instance stays reachable after the pager
        // takes it.
        mFavoriteComicsListFragment = CommonComicsListFragment.newInstance(
            HashMap<String, String>().apply {
                put("favorite", "true")//漫画列表
            }, "favorite"
        )
        fragmentList.add(mFavoriteComicsListFragment)

        mFavoriteNovelListFragment = CommonNovelListFragment.newInstance(
            HashMap<String, String>().apply {
                put("favorite", "true")//小说列表
            }, "favorite"
        )
        fragmentList.add(mFavoriteNovelListFragment)

        fragmentList.add(
            NewPostListFragment.newInstance(
                HashMap<String, String>().apply {
                    put("position", "normal")//普通列表
                },
                NewPostListFragment.PAGE_FAVORITE
            )
        )

        val viewPagerAdapter =
            ViewPagerAdapter(supportFragmentManager, fragmentList)
        // With six titles the limit covers every page, so each fragment stays alive once created
        // instead of being rebuilt when swiped away.
        findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = titleList.size
        findViewById<ViewPager>(R.id.vp_content).adapter = viewPagerAdapter
        findViewById<ViewPager>(R.id.vp_content).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                pagePos = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The titles array is passed directly, so its length must match the adapter's page count
        // or tabs and pages fall out of step.
        findViewById<SlidingTabLayout>(R.id.tab_history).setViewPager(
            findViewById<ViewPager>(R.id.vp_content),
            titleList.toTypedArray()
        )

    }

    /**
     * Both fields are assigned only inside bindEvent, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFavoriteComicsListFragment: CommonComicsListFragment
    lateinit var mFavoriteNovelListFragment: CommonNovelListFragment
    companion object {
        fun start(context: Context) {
            // Starts the screen with no extras, so every tab builds its list from the fixed
            // arguments in bindEvent.
            context.startActivity(Intent(context, FavoriteAct::class.java))
        }
    }


}
