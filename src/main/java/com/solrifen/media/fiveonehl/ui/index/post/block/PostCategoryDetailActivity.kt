/*
 * Shows a tag's post list by embedding NewPostListFragment with a tag filter, then fetches the
 * tag's name separately to set the title.
 */
package com.solrifen.media.fiveonehl.ui.index.post.block

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.tag.TagInfoBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.ui.search.child.NewPostListFragment

/** The posts of one tag (a post detail's tag chip), titled with the tag's name. */
class PostCategoryDetailActivity : MyThemeActivity<Any>() {

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_POSITION = "position"

        fun start(context: Context, id: String, position: String) {
            context.startActivity(Intent(context, PostCategoryDetailActivity::class.java)
                .putExtra(KEY_ID, id).putExtra(KEY_POSITION, position))
        }
    }

    override fun getLayoutId() = R.layout.act_post_list

    /**
     * Only "#" shows until tag/info returns, and it stays that way if that request fails.
     */
    override fun getTopBarTitle() = "#"

    override fun bindEvent() {
        val id = intent.getStringExtra(KEY_ID) ?: return finish()
        // The list filter carries tag_id and position; without a position extra it uses "normal".
        val filter = hashMapOf("tag_id" to id, "position" to (intent.getStringExtra(KEY_POSITION) ?: "normal"))
        supportFragmentManager.beginTransaction()
            .replace(R.id.fr_content, NewPostListFragment.newInstance(filter, NewPostListFragment.PAGE_NORMAL))
            .commit()
        // The list is placed before the name request, so posts load without waiting for it; the
        // title is set only on success.
        ApiClient.request("tag/info", TagInfoBean::class.java, hashMapOf("id" to id), {
            findViewById<TextView>(R.id.tv_title).text = "#" + it.name
        }, {})
    }
}
