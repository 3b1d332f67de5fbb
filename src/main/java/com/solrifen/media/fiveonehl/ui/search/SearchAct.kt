/*
 * Runs the search entry screen. bindEvent wires the input, the history list and the hot-word list,
 * and every path ends in search(). search() checks the keyword, records it in SearchHistory and
 * opens SearchResultAct. onResume redraws the history from SearchHistory, and the hot-word request
 * is held in hotJob so onDestroy can cancel it. Subclasses change only hotWordParams.
 */
package com.solrifen.media.fiveonehl.ui.search

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.SearchHotResult
import com.solrifen.media.fiveonehl.bean.response.SearchHotWord
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.Job
import lib.page.search.history.SearchHistory

/**
 * The search entry: a keyword input, the keywords searched before (kept by SearchHistory, cleared
 * with tv_clearhistory_search) and the hot words of system/hotSearch. A search opens
 * SearchResultAct; an empty keyword is refused.
 */
open class SearchAct : MyThemeActivity<Any>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchAct::class.java))
        }
    }

    /**
     * Holds the pending hot-word request so it can be cancelled when the screen is destroyed.
     */
    private var hotJob: Job? = null

    private val historyAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_word) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_content, item)
        }
    }

    private val hotAdapter = object : BaseQuickAdapter<SearchHotWord, BaseViewHolder>(R.layout.item_search_word) {
        override fun convert(holder: BaseViewHolder, item: SearchHotWord) {
            holder.setText(R.id.tv_content, item.name)
        }
    }

    /** The fields of the hot-word request. */
    open fun hotWordParams(): HashMap<String, String> = hashMapOf()

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun bindEvent() {
        tvBack.clickWithTrigger { onBackPressed() }
        // isInput is true for typed keywords and false for taps on history or hot words.
        tvSearch.clickWithTrigger { search(et_search.text.toString(), true) }
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(et_search.text.toString(), true)
                true
            } else false
        }
        search_history_rec.adapter = historyAdapter
        // Reads from the adapter's current data, which showHistory replaces on every resume.
        historyAdapter.setOnItemClickListener { _, _, position -> search(historyAdapter.data[position], false) }
        tv_clearhistory_search.clickWithTrigger {
            SearchHistory.clear()
            showHistory()
        }
        search_hot_rec.adapter = hotAdapter
        // A hot word with a null name becomes "", which search() refuses with a toast.
        hotAdapter.setOnItemClickListener { _, _, position -> search(hotAdapter.data[position].name ?: "", false) }
        // Stays hidden until the hot-word answer brings at least one word.
        search_hot.visibility = View.GONE
        // Calls hotWordParams() here, so a subclass's override is used; with no override the
        // request has no fields. Each group's keywords are flattened into one list.
        hotJob = ApiClient.requestList("system/hotSearch", SearchHotResult::class.java, hotWordParams(), { groups ->
            val words = groups.orEmpty().flatMap { it.keywords.orEmpty() }
            hotAdapter.setList(words)
            // An answer with no groups, or only empty groups, keeps the section hidden.
            search_hot.visibility = if (words.isEmpty()) View.GONE else View.VISIBLE
        })
    }

    override fun onResume() {
        super.onResume()
        // The result screen adds its own searches to the history.
        showHistory()
    }

    override fun onDestroy() {
        // Cancels before super.onDestroy so a late answer does not touch views that are being torn
        // down.
        cancelJob(hotJob)
        super.onDestroy()
    }

    private fun showHistory() {
        val words = SearchHistory.all()
        historyAdapter.setList(words)
        // The history section is shown only when SearchHistory has at least one word.
        search_history.visibility = if (words.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * This is the one place a search starts; every trigger in bindEvent calls it.
     */
    private fun search(key: String, isInput: Boolean) {
        // Only null or "" is refused; a keyword of spaces passes.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showShort("输入搜索关键字呢")
            return
        }
        KeyboardUtils.hideSoftInput(et_search)
        // Records the keyword before the results open, so the next onResume already lists it.
        SearchHistory.add(key)
        SearchResultAct.start(this, key, isInput)
    }
}
