/*
 * Shows one author's post list. bindEvent reads the author id that start put in the extra and
 * places a NewPostListFragment filtered by "user_id" in fr_content. It also asks user/home for the
 * author's profile so the bar can show the nickname, which is why the title starts as a single
 * space.
 */
package com.solrifen.media.fiveonehl.ui.post.user

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.UpHomeBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.ui.search.child.NewPostListFragment

/** An author's posts, titled with the author's nickname. */
class UserPostHomeActivity : MyThemeActivity<Any>() {

    companion object {
        private const val KEY_USER_ID = "user_id"

        fun start(context: Context, userId: String) {
            context.startActivity(Intent(context, UserPostHomeActivity::class.java).putExtra(KEY_USER_ID, userId))
        }
    }

    override fun getLayoutId() = R.layout.act_post_list

    override fun getTopBarTitle() = " "

    override fun bindEvent() {
        // With no id the screen closes before any fragment or request is made.
        val id = intent.getStringExtra(KEY_USER_ID) ?: return finish()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fr_content, NewPostListFragment.newInstance(hashMapOf("user_id" to id), NewPostListFragment.PAGE_NORMAL))
            .commit()
        // This request is independent of the list fragment; on failure nothing is shown and the
        // blank title stays.
        ApiClient.request("user/home", UpHomeBean::class.java, hashMapOf("id" to id), {
            findViewById<TextView>(R.id.tv_title).text = it.nickname
        }, {})
    }
}
