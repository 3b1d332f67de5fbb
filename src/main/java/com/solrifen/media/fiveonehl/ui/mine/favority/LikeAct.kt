/*
 * Shows the user's liked content as six swipeable tabs: long videos, short videos, animation,
 * comics, novels and image posts. bindEvent builds a title list and a fragment list in the same
 * order, so title i labels fragment i. It then hands the fragments to a ViewPager and links a
 * SlidingTabLayout to that pager. The pager records the selected tab in pagePos. viewModelInstance
 * exposes this activity's MineViewModel to other code.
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

class LikeAct : MyThemeActivity<MineViewModel>()  {

    companion object {
        /**
         * Launches the screen with a plain intent that carries no extras, so every launch opens on
         * the first tab.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LikeAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return com.haiwang.app1.R.layout.act_history_page
    }

    /**
     * Both fields are assigned only in bindEvent, so reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLikeNovelListFragment: CommonNovelListFragment
    lateinit var mLikeComicsListFragment: CommonComicsListFragment


    /**
     * The viewModels() delegate scopes the model to this activity and creates it lazily on first
     * access.
     */
    private val viewModel : MineViewModel by viewModels()

    /**
     * Index of the selected tab. It starts at 0, matching the pager's initial page, and is then
     * set by onPageSelected.
     */
    var pagePos=0

    /**
     * The tab labels, which must stay index-aligned with fragmentList.
     */
    var titleList = ArrayList<String>()

    private var fragmentList = ArrayList<Fragment>()

    override fun getTopBarTitle(): String {
        return "我的点赞"
    }


    override fun bindEvent() {
        // Adding or reordering a tab means changing both titleList and fragmentList at the same
        // position.
        titleList.add("长视频")
        titleList.add("短视频")
        titleList.add("动漫")
        titleList.add("漫画")
        titleList.add("小说")
        titleList.add("图文")

        // The first three tabs reuse VideoFragment and differ only in the position value, the type
        // constant and the trailing number passed to newInstance.
        fragmentList.add(VideoFragment.newInstance(hashMapOf("position" to "normal"),VideoFragment.TYPE_LOVE,2))
        fragmentList.add(VideoFragment.newInstance(hashMapOf("position" to "douyin"),VideoFragment.TYPE_LOVE,3))
        fragmentList.add(VideoFragment.newInstance(hashMapOf("position" to "cartoon"),VideoFragment.TYPE_CARTOON_LIKE,1))

        // The comics and novel fragments are kept in fields as well as added to the list, so they
        // can be reached directly.
        mLikeComicsListFragment = CommonComicsListFragment.newInstance(hashMapOf("favorite" to "true"), "love")
        fragmentList.add(mLikeComicsListFragment)

        mLikeNovelListFragment = CommonNovelListFragment.newInstance(hashMapOf("favorite" to "true"), "love")
        fragmentList.add(mLikeNovelListFragment)

        fragmentList.add(NewPostListFragment.newInstance(hashMapOf("position" to "normal"),NewPostListFragment.PAGE_LIKE))

        val pagerAdapter = ViewPagerAdapter(supportFragmentManager, fragmentList)

        var viewPager = findViewById<ViewPager>(R.id.vp_content).apply {
            // Setting the limit to the tab count (6) keeps every created page attached, so
            // switching tabs does not rebuild them.
            offscreenPageLimit = titleList.size
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    pagePos=position
                }

            })

        }

        findViewById<SlidingTabLayout>(R.id.tab_history).apply {
            // The tab strip takes its labels from titleList, so its tab count follows that list.
            setViewPager(viewPager, titleList.toTypedArray())
        }

    }

    fun viewModelInstance(): MineViewModel {
        return viewModel
    }

}
