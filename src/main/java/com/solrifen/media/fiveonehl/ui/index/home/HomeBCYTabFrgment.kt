package com.solrifen.media.fiveonehl.ui.index.home

import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.ui.index.BottomTab

/**
 * The short-drama page of HomeBCYCartoonSkitFragment: the same channel page as HomeTabFragment,
 * under the name the "short" position uses.
 */
object HomeBCYTabFrgment {
    fun newInstance(position: String?, tab: MainMenusBean, bottomTab: BottomTab) =
        HomeTabFragment.newInstance(position, tab, bottomTab)
}
