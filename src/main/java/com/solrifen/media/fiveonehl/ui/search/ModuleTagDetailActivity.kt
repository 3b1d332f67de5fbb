/*
 * Shows the "更多" page of a home block. The position extra selects a novel grid, a short-video list
 * or a long-video list, each filtered by "block_id". The two video lists get video_sort chips,
 * wired to the list through Refs that are filled in the same branch before the adapter is built.
 */
package com.solrifen.media.fiveonehl.ui.search

import android.content.Context
import android.content.Intent
import android.view.View
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.search.child.CommonLongListFragment
import com.solrifen.media.fiveonehl.ui.search.child.CommonNovelListFragment
import com.solrifen.media.fiveonehl.ui.search.child.SearchResultListLong
import com.solrifen.media.fiveonehl.ui.search.child.SearchResultListShort
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import kotlinx.android.synthetic.main.activity_module_detail.*
import kotlin.jvm.internal.Ref

/**
 * 更多 of a home block: every item of the block (the server applies the block's filter to
 * "block_id"), novels for "novel", short videos for "douyin", long videos otherwise; the video
 * lists have the sort chips of video_sort.
 */
class ModuleTagDetailActivity : MyThemeActivity<Any>() {

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_POSITION = "position"

        fun start(context: Context, id: String?, position: String) {
            val intent = Intent(context, ModuleTagDetailActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_POSITION, position)
            context.startActivity(intent)
        }
    }

    /**
     * Each Ref is filled only in its own branch of the when, so at most one of them is set.
     */
    private val longList = Ref.ObjectRef<CommonLongListFragment>()
    private val shortList = Ref.ObjectRef<SearchResultListShort>()

    override fun getLayoutId(): Int = R.layout.activity_module_detail

    override fun bindEvent() {
        tvBack.clickWithTrigger { onBackPressed() }
        tv_title.text = "更多"
        // A null block id is sent as an empty string.
        val params = hashMapOf("block_id" to (intent.getStringExtra(KEY_ID) ?: ""))
        val list = when (intent.getStringExtra(KEY_POSITION)) {
            "novel" -> {
                // Novels have no sort chips, so the row is hidden.
                rv_type.visibility = View.GONE
                CommonNovelListFragment.newInstance(params, "list")
            }
            "douyin" -> SearchResultListShort.newInstance(params).also {
                shortList.element = it
                // The factory is called at once because the Ref already holds the new list; its
                // result is the chip adapter for short videos.
                rv_type.adapter = SearchResultAdapterFactory(shortList).invoke()
                    .apply { setNewData(MyApp.config.video_sort.toMutableList()) }
            }
            else -> SearchResultListLong.newInstance(params).also {
                longList.element = it
                rv_type.adapter = CommonLongListTypeAdapterFactory(longList).invoke()
                    .apply { setNewData(MyApp.config.video_sort.toMutableList()) }
            }
        }
        // Runs synchronously so the fragment exists before any chip can be tapped.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, list).commitNow()
    }
}
