/*
 * Shows a filterable video library. It fetches four groups of filter tags from the movie/filter
 * endpoint, marks the first tag of each group as selected, and uses those picks to build the query
 * for a long-video VideoFragment. Each group gets its own RecyclerView, and a tap resets that
 * group's selection and passes the chosen tag to setTagAndSearch. That method updates the summary
 * text, swaps between the long and short fragments when the tag's code is position, and forwards
 * the code and value to the visible fragment. State is shared through param, selectedNames,
 * isShort and first, so initTags must run before any tag click.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.movie.VideoFragment
import com.solrifen.media.fiveonehl.view.text.ImageTextView
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

class LibraryVideoActivity : MyThemeActivity<Any>() {

    /**
     * True while the short-video fragment is the one shown. Only a position tag in setTagAndSearch
     * flips it.
     */
    private var isShort: Boolean = false
    private var longVideoFragment: VideoFragment? = null
    private var shortVideoFragment: VideoFragment? = null
    /**
     * Query map handed to VideoFragment.newInstance. It holds one code-to-value entry per group
     * plus ad_code, and it is read again when the short fragment is created later.
     */
    private val param = hashMapOf<String, String>()
    /**
     * Stays true until the first tag click that leaves the short fragment showing. While it is
     * true, clicks write into param, and that one click skips shortVideoFragment.setTag.
     */
    private var first: Boolean = true
    /**
     * Display name picked for each filter code. mutableMapOf gives a LinkedHashMap, so the joined
     * summary keeps the order in which codes were first inserted, group 0 first.
     */
    private val selectedNames = mutableMapOf<String, String>()

    override fun getLayoutId(): Int = R.layout.act_library_video

    override fun getTopBarTitle(): String = "片库"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags arrive asynchronously, so the fragment container stays empty until the callback
        // reaches initTags.
        getTags()


        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout.totalScrollRange
            // verticalOffset is 0 when the bar is expanded and minus totalScrollRange when it is
            // fully collapsed, for example -300 for a range of 300. The summary label shows only
            // in that collapsed state.
            if (Math.abs(verticalOffset) == totalScrollRange) {
                findViewById<ImageTextView>(R.id.tv_selected_tags).visibility = View.VISIBLE
            } else {
                findViewById<ImageTextView>(R.id.tv_selected_tags).visibility = View.GONE
            }
        }

        findViewById<ImageTextView>(R.id.tv_selected_tags).clickWithTrigger {
            findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(true)
        }
    }

    override fun bindEvent() {

    }

    private fun getTags() {
        // Each response element is parsed as a raw List, and the success lambda casts every item
        // to JSONObject. A null result leaves the screen without tags, and the error callback does
        // nothing.
        ApiClient.requestList(
            "movie/filter", List::class.java, hashMapOf("position" to "normal"),
            { groups: List<List<*>>? ->
                groups?.let {
                    initTags(it.map { list -> list.map { item -> item as JSONObject } }.toList())
                }
            }, {})
    }

    /**
     * Indexes groups 0 to 3 directly, so the response must hold at least four non-empty groups or
     * this throws.
     */
    private fun initTags(groups: List<List<JSONObject>>) {
        groups.forEach {
            // Marks the default pick, which LibAdapter.convert reads to highlight it.
            it[0].put("isSelected", true)
        }
        param[groups[0][0].getString("code")] = groups[0][0].getString("value")
        param[groups[1][0].getString("code")] = groups[1][0].getString("value")
        param[groups[2][0].getString("code")] = groups[2][0].getString("value")
        param[groups[3][0].getString("code")] = groups[3][0].getString("value")

        // ad_code is set after the group values, so the long fragment gets common_lists.
        // setTagAndSearch overwrites it before it creates the short fragment.
        param["ad_code"] = "common_lists"
        longVideoFragment = VideoFragment.newInstance(param, 3, 2)
        selectedNames[groups[0][0].getString("code")] = groups[0][0].getString("name")
        selectedNames[groups[1][0].getString("code")] = groups[1][0].getString("name")
        selectedNames[groups[2][0].getString("code")] = groups[2][0].getString("name")
        selectedNames[groups[3][0].getString("code")] = groups[3][0].getString("name")
        // For example, the names A, B, C and D become A·B·C·D.
        findViewById<ImageTextView>(R.id.tv_selected_tags).text = selectedNames.values.joinToString("·")
        supportFragmentManager.beginTransaction().add(
            R.id.fragment_container,
            longVideoFragment!!, "longVideoFragment"
        ).commit()

        findViewById<RecyclerView>(R.id.rv_type_1).adapter = LibAdapter().apply {
            setNewData(groups[0].toMutableList())
            // toMutableList copies the list but shares the JSONObjects, so clearing groups[0] also
            // clears the adapter's items before the clicked one is marked.
            setOnItemClickListener { adapter, view, position ->
                groups[0].forEach {
                    it["isSelected"] = false
                }
                // The tapped item is marked after the reset, so exactly one tag in the group is
                // selected before the redraw.
                setTagAndSearch(adapter.getItem(position) as JSONObject)
                adapter.notifyDataSetChanged()
            }
        }

        // Groups 1 to 3 repeat the same reset, select and redraw steps on their own RecyclerViews.
        findViewById<RecyclerView>(R.id.rv_type_2).adapter = LibAdapter().apply {
            setNewData(groups[1].toMutableList())
            setOnItemClickListener { adapter, view, position ->
                groups[1].forEach {
                    it["isSelected"] = false
                }
                setTagAndSearch(adapter.getItem(position) as JSONObject)
                adapter.notifyDataSetChanged()
            }
        }

        findViewById<RecyclerView>(R.id.rv_type_3).adapter = LibAdapter().apply {
            setNewData(groups[2].toMutableList())
            setOnItemClickListener { adapter, view, position ->
                groups[2].forEach {
                    it["isSelected"] = false
                }
                setTagAndSearch(adapter.getItem(position) as JSONObject)
                adapter.notifyDataSetChanged()
            }
        }

        findViewById<RecyclerView>(R.id.rv_type_4).adapter = LibAdapter().apply {
            setNewData(groups[3].toMutableList())
            setOnItemClickListener { adapter, view, position ->
                groups[3].forEach {
                    it["isSelected"] = false
                }
                setTagAndSearch(adapter.getItem(position) as JSONObject)
                adapter.notifyDataSetChanged()
            }
        }




    }

    /**
     * Called after the group reset. It updates the summary and param, then decides which fragment
     * receives the tag.
     */
    private fun setTagAndSearch(tag: JSONObject) {
        tag["isSelected"] = true
        selectedNames[tag.getString("code")] = tag.getString("name")
        if (first) {
            // These writes reach the short fragment when it is first built below, because
            // newInstance is called with param.
            param[tag.getString("code")] = tag.getString("value")
        }
        findViewById<ImageTextView>(R.id.tv_selected_tags).text = selectedNames.values.joinToString("·")
        supportFragmentManager.beginTransaction().apply {
            // Only a position tag switches fragments: the value normal means long videos, and any
            // other value means short ones. For other codes, the transaction opened above is never
            // committed.
            if (tag.getString("code") == "position") {
                if (isShort && tag.getString("value") == "normal") {
                    isShort = false
                    supportFragmentManager.findFragmentByTag("longVideoFragment").let {
                        if (it == null) {
                            add(
                                R.id.fragment_container,
                                longVideoFragment!!, "longVideoFragment"
                            )
                        } else {
                            show(it)
                            hide(shortVideoFragment!!)
                        }
                    }
                } else if (!isShort && tag.getString("value") != "normal") {
                    isShort = true
                    supportFragmentManager.findFragmentByTag("shortVideoFragment").let {
                        if (it == null) {
                            // The ad code is switched before the short fragment is built, so it
                            // receives common_300_400_lists.
                            param["ad_code"] = "common_300_400_lists"
                            shortVideoFragment = VideoFragment.newInstance(param, VideoFragment.TYPE_SEARCH_TK, 3)
                            add(
                                R.id.fragment_container,
                                shortVideoFragment!!, "shortVideoFragment"
                            )
                        } else {
                            show(it)
                        }
                    }
                    hide(longVideoFragment!!)
                }
                // Allowing state loss means a switch made after the state is saved does not throw.
                commitAllowingStateLoss()
            }
        }
        // On the click that first shows the short fragment, setTag is skipped because that
        // fragment was just built from param, which already holds this value. Later clicks go
        // through setTag.
        if (isShort) {
            if (first) {
                first = false
            } else {
                shortVideoFragment?.setTag(tag.getString("code"), tag.getString("value"))
            }
        } else {
            longVideoFragment?.setTag(tag.getString("code"), tag.getString("value"))
        }
    }

    /**
     * Renders one filter tag. The text's selected state follows isSelected and falls back to false
     * when that key is absent.
     */
    class LibAdapter : BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_search_lib) {

        override fun convert(helper: BaseViewHolder, item: JSONObject) {
            helper.getView<TextView>(R.id.tv_content).text = item.getString("name")
            helper.getView<TextView>(R.id.tv_content).isSelected = item.getBoolean("isSelected") ?: false
        }
    }

    companion object {
        /**
         * Plain launch with no extras, because all filters come from the network.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LibraryVideoActivity::class.java))
        }
    }

}
