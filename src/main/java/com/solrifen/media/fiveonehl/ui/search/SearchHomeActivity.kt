package com.solrifen.media.fiveonehl.ui.search

import android.content.Context
import android.content.Intent

/**
 * The search entry of the home tabs: SearchAct, with the hot words of the tab's type (its code,
 * such as "video" or "douyin").
 */
class SearchHomeActivity : SearchAct() {

    companion object {
        private const val KEY_TYPE = "type"
        fun start(context: Context, type: String?) {
            context.startActivity(Intent(context, SearchHomeActivity::class.java).putExtra(KEY_TYPE, type))
        }
    }

    override fun hotWordParams(): HashMap<String, String> = hashMapOf("position" to (intent.getStringExtra(KEY_TYPE) ?: ""))
}
