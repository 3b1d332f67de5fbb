/*
 * Draws a feedback chat as a list of MessageBean rows, choosing one of five layouts from each
 * message's itemType. Text rows show content as text, while image rows load content as an image
 * URL through Glide. Left-side rows use the message's own head_img avatar, and right-side rows use
 * the signed-in user's. Official replies hold a nested FaqAdapter list of questions, and tapping
 * one goes to the OnBootItemClickListener the host set.
 */
package com.solrifen.media.fiveonehl.ui.chat

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.response.FAQBean
import com.solrifen.media.fiveonehl.bean.response.MessageBean
import com.bumptech.glide.Glide

class NewMsgAdapter : BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(null) {

    /**
     * This field is read when a tap happens, so a listener set after rows are bound still gets the
     * taps; while it is null, FAQ taps do nothing.
     */
    private var onBootItemClickListener: OnBootItemClickListener? = null

    fun setOnBootItemClickListener(listener: OnBootItemClickListener?) {
        this.onBootItemClickListener = listener
    }

    /**
     * Maps itemType to layout. A MessageBean whose itemType is not one of these five matches no
     * branch in convert's when, so nothing is bound for it.
     */
    init {
        addItemType(MessageBean.RIGHT_IMAGE, R.layout.item_view_feed_back_reply_send_image)
        addItemType(MessageBean.RIGHT_TEXT, R.layout.item_view_feed_back_reply_send)
        addItemType(MessageBean.LEFT_IMAGE, R.layout.item_view_feed_back_reply_receive_image)
        addItemType(MessageBean.LEFT_TEXT, R.layout.item_view_feed_back_reply_receive)
        addItemType(MessageBean.OFFICIAL_REPLY, R.layout.item_view_feed_back_boot_reply_receive)
    }

    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        when (item.itemType) {

            MessageBean.LEFT_TEXT -> {
                helper.setText(R.id.tv_time, item.time_label)
                helper.setText(R.id.tv_content, item.content)
                Glide.with(context).load(item.head_img).circleCrop().into(helper.getView<ImageView>(R.id.ivAvatar))
            }
            MessageBean.RIGHT_TEXT -> {
                helper.setText(R.id.tv_time, item.time_label)
                helper.setText(R.id.tv_content, item.content)
                // Right-side rows are the user's own messages, so the avatar comes from MyApp's
                // current user info, not item.head_img.
                Glide.with(context).load(MyApp.getUserInfo().img).circleCrop().into(helper.getView<ImageView>(R.id.ivAvatar))
            }
            MessageBean.LEFT_IMAGE -> {
                helper.setText(R.id.tv_time, item.time_label)
                Glide.with(context).load(item.content).into(helper.getView<ImageView>(R.id.iv_content))
                Glide.with(context).load(item.head_img).circleCrop().into(helper.getView<ImageView>(R.id.ivAvatar))
            }
            MessageBean.RIGHT_IMAGE -> {
                Glide.with(context).load(item.content).into(helper.getView<ImageView>(R.id.iv_content))
                Glide.with(context).load(MyApp.getUserInfo().img).circleCrop().into(helper.getView<ImageView>(R.id.ivAvatar))
            }
            MessageBean.OFFICIAL_REPLY -> {
                helper.setText(R.id.tv_time, item.time_label)
                Glide.with(context).load(item.head_img).circleCrop().into(helper.getView<ImageView>(R.id.ivAvatar))
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                // Each bind builds a new FaqAdapter and layout manager, so a recycled row does not
                // keep the previous message's FAQ list or click handler.
                val adapter = FaqAdapter()
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = adapter
                // Position counts within this nested list, so it indexes the FAQ adapter's data
                // and not the outer messages.
                adapter.setOnItemClickListener { _, _, position ->
                    val faq = adapter.getItem(position)
                    onBootItemClickListener?.onBootItemClick(faq)
                }
                adapter.setNewData(item.faq)
            }

        }
    }

    interface OnBootItemClickListener {
        fun onBootItemClick(model: FAQBean)
    }
}
