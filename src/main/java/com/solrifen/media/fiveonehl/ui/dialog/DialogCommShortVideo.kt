/*
 * Builds a bottom-sheet comment list for the current short video. On construction it binds the
 * adapter, wires the send button and requests the existing comments. A post that succeeds is put
 * at the top without a reload. Both requests read viewModel.currentVideoId when they run, not when
 * the screen opened.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsViewModel
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/** The comments of the short video in viewModel.currentVideoId (movie/comment), newest first, and a box to add one (movie/doComment). */
class DialogCommShortVideo(activity: FragmentActivity, private val viewModel: MovieDetailsViewModel) : BottomSheetDialog(activity) {

    companion object {
        /**
         * This only constructs the sheet; the caller still has to call show().
         */
        fun showCommentDialog(activity: FragmentActivity, viewModel: MovieDetailsViewModel) = DialogCommShortVideo(activity, viewModel)
    }

    /**
     * Rows are raw JSON objects bound by key (nickname, content, created_at), so the server's
     * field names are what the binding depends on.
     */
    private val adapter = object : BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_comm_short_video) {
        override fun convert(holder: BaseViewHolder, item: JSONObject) {
            holder.setText(R.id.tv_nickname, item.getString("nickname"))
            holder.setText(R.id.tv_content, item.getString("content"))
            holder.setText(R.id.tv_time, item.getString("created_at"))
        }
    }

    init {
        setContentView(R.layout.dialog_comm_short_video)
        // The !! makes a layout without this id crash here, during construction.
        findViewById<RecyclerView>(R.id.rv_comments_child)!!.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        val input = findViewById<EditText>(R.id.ed_input_comment)!!
        findViewById<TextView>(R.id.tv_send).clickWithTrigger {
            val content = input.text.toString().trim()
            // Whitespace-only input is dropped before any request: "  " trims to empty.
            if (content.isEmpty()) return@clickWithTrigger
            // On success the box is cleared and the returned object is inserted at position 0,
            // which keeps the list newest first. On failure only a toast shows, and the typed text
            // stays in the box.
            ApiClient.request("movie/doComment", JSONObject::class.java, hashMapOf("id" to viewModel.currentVideoId.value, "content" to content), {
                input.setText("")
                adapter.addData(0, it)
            }, { ToastUtils.showShort(it.message) })
        }
        // Only a success handler is passed here. setList replaces whatever rows are already
        // present.
        ApiClient.requestList("movie/comment", JSONObject::class.java, hashMapOf("id" to viewModel.currentVideoId.value), {
            adapter.setList(it)
        })
    }
}
