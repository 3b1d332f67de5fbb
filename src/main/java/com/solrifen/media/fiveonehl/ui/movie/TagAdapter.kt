package com.solrifen.media.fiveonehl.ui.movie

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.tag.TagBean

/** The video's tags in the info panel, one chip each. */
class TagAdapter : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_movie_tag) {
    override fun convert(holder: BaseViewHolder, item: TagBean) {
        holder.setText(R.id.tv_tag, "#" + item.name)
    }
}
