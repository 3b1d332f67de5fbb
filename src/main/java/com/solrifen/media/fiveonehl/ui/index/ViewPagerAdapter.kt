/*
 * Pages a fixed list of fragments through FragmentStatePagerAdapter, which by default resumes only
 * the visible page. It also records the fragment actually attached at each position, so callers
 * can reach live pages through getFragment.
 */
package com.solrifen.media.fiveonehl.ui.index

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<out Fragment>,
    behavior: Int = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
) : FragmentStatePagerAdapter(fm, behavior) {

    /**
     * Holds an entry from instantiateItem until destroyItem removes it, so it only covers pages
     * that currently exist. Its capacity matches the list size.
     */
    private val fragmentCache = SparseArray<Fragment>(fragments.size)
    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getCount(): Int = fragments.size

    /**
     * The instance returned by super is the one cached, since it can be an existing or restored
     * fragment rather than the list entry.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also {
            fragmentCache.put(position, it as Fragment)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragmentCache.remove(position)
    }

    /**
     * Returns null for any position whose page has not been instantiated or has already been
     * destroyed.
     */
    fun getFragment(position: Int): Fragment? = fragmentCache[position]
}
