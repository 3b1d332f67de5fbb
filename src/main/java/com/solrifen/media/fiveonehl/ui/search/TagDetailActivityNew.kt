/*
 * Shows a tag's name and its movie, comics and novel counts. bindEvent observes InfoModel's
 * infoBean and then asks it to load the tag id taken from the intent.
 */
package com.solrifen.media.fiveonehl.ui.search

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.activity.viewModels
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeViewModelActivity
import com.solrifen.media.fiveonehl.ui.search.child.InfoModel

/** A tag's page: its name and how many works carry it (tag/info), opened from a tag chip with the position it was shown in. */
class TagDetailActivityNew : MyThemeViewModelActivity<InfoModel>() {

    companion object {
        const val KEY_TAG_ID = "tag_id"
        const val KEY_POSITION = "position"

        fun start(context: Context, tagId: String?, position: String?) {
            // Null arguments are stored as empty strings. NEW_TASK lets start be called with a
            // non-activity context.
            context.startActivity(Intent(context, TagDetailActivityNew::class.java)
                .putExtra(KEY_TAG_ID, tagId ?: "").putExtra(KEY_POSITION, position ?: "")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private val viewModel: InfoModel by viewModels()

    override fun viewModelInstance() = viewModel

    override fun getLayoutId() = R.layout.act_tag_detail_new

    override fun getTopBarTitle() = "标签"

    override fun bindEvent() {
        // The observer is attached before load, so the answer is not missed.
        viewModel.infoBean.observe(this) {
            findViewById<TextView>(R.id.tv_name_tag).text = "#${it.name}"
            // The three counts are joined with " / ", for example "12 / 3 / 0".
            findViewById<TextView>(R.id.tv_count).text = "${it.movie_count} / ${it.comics_count} / ${it.novel_count}"
        }
        viewModel.load(intent.getStringExtra(KEY_TAG_ID))
    }
}
