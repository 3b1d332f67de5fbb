package com.solrifen.media.fiveonehl.ui.index.selected.child

import android.content.Context
import android.content.Intent
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity

/**
 * The swipe player of a list's short videos (ShortVideoMainFragment), opened on the video with id
 * and loading with the list's request parameters (its page, filters).
 */
class PlayListActivity : MyThemeActivity<Any>() {

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_PARAMS = "params"

        fun start(context: Context, id: String?, params: HashMap<String, String> = HashMap(), isManga: Boolean = false) {
            context.startActivity(Intent(context, PlayListActivity::class.java)
                .putExtra(KEY_ID, id ?: "").putExtra(KEY_PARAMS, params).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun getLayoutId() = R.layout.act_short_video

    @Suppress("UNCHECKED_CAST")
    override fun bindEvent() {
        val params = intent.getSerializableExtra(KEY_PARAMS) as? HashMap<String, String> ?: HashMap()
        supportFragmentManager.beginTransaction()
            .replace(R.id.frag_content, ShortVideoMainFragment.newInstance(intent.getStringExtra(KEY_ID) ?: "", params))
            .commit()
    }
}
