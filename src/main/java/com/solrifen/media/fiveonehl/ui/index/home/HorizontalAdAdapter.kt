package com.solrifen.media.fiveonehl.ui.index.home

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import lib.common.base.app.ext.glide

/**
 * The caller picks the layout: a grid cell for fewer than six ads, otherwise a strip item. Either
 * layout must contain img_icon and txt_name.
 */
class HorizontalAdAdapter(res: Int) : BaseQuickAdapter<AdBean, BaseViewHolder>(res) {
    override fun convert(holder: BaseViewHolder, item: AdBean) {
        glide(context).p(item.content).e0(5)
            .Q(holder.getView<ImageView>(R.id.img_icon))

        holder.setText(R.id.txt_name, item.name)
    }
}
