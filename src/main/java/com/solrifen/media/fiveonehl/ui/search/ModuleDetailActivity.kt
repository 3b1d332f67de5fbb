/*
 * Shows one tag's page. The title starts with the name passed in the intent, and InfoModel's
 * answer replaces it when it has a name. A SearchResultListLong filtered by "<type>_id" fills
 * fl_container, and rv_type holds the video_sort chips. The chips reach that list through
 * listFragment, a shared Ref whose element bindEvent sets before the chip adapter is attached.
 */
package com.solrifen.media.fiveonehl.ui.search

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.search.child.CommonLongListFragment
import com.solrifen.media.fiveonehl.ui.search.child.InfoModel
import com.solrifen.media.fiveonehl.ui.search.child.SearchResultListLong
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import kotlinx.android.synthetic.main.activity_module_detail.*
import kotlin.jvm.internal.Ref

/**
 * A tag's page: its name (tag/info), the sort chips of the system config's video_sort and the
 * videos that carry the tag (SearchResultListLong, filtered by "<type>_id").
 */
class ModuleDetailActivity : MyThemeActivity<Any>() {

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_NAME = "name"
        private const val KEY_TYPE = "type"

        /** The order of the first sort chip while it is chosen. */
        var order: String? = null

        fun startTag(context: Context, id: String, name: String?, type: String = "tag") {
            val intent = Intent(context, ModuleDetailActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_NAME, name)
            intent.putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }

    private val infoModel: InfoModel by viewModels()
    /**
     * The Ref is handed to the adapter factory while still empty, so the adapter can use whichever
     * fragment bindEvent creates later.
     */
    private val listFragment = Ref.ObjectRef<CommonLongListFragment>()
    private val typeAdapter by lazy(CommonLongListTypeAdapterFactory(listFragment))

    override fun getLayoutId(): Int = R.layout.activity_module_detail

    override fun bindEvent() {
        // A missing id becomes an empty string and is still sent to both tag/info and the list
        // filter.
        val id = intent.getStringExtra(KEY_ID) ?: ""
        tvBack.clickWithTrigger { onBackPressed() }
        tv_title.text = intent.getStringExtra(KEY_NAME)
        // A null or empty name from the server leaves the intent's name in place.
        infoModel.infoBean.observe(this) { if (!it.name.isNullOrEmpty()) tv_title.text = it.name }
        infoModel.load(id)

        // The filter key comes from the type extra: the default type "tag" gives {"tag_id": id}.
        val list = SearchResultListLong.newInstance(hashMapOf("${intent.getStringExtra(KEY_TYPE) ?: "tag"}_id" to id))
        listFragment.element = list
        // commitNow attaches the list before the chips appear, so a chip tap always finds
        // listFragment.element set.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, list).commitNow()
        rv_type.adapter = typeAdapter
        typeAdapter.setNewData(MyApp.config.video_sort.toMutableList())
    }
}
