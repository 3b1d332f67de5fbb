/*
 * Binds AdBeans for the header's small-ad strip with whatever layout the caller passes, so one
 * class serves both grid cells and horizontal items; each image loads from the content field with
 * 5 dp rounded corners.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class HorizontalAdAdapter(layoutId: Int) : BaseQuickAdapter<AdBean, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: AdBean) {
        Glide.with(context).load(item.content).transform(RoundedCorners(DimenUtils.dp2px(5)))
            .into(holder.getView<ImageView>(R.id.img_icon))

        holder.setText(R.id.txt_name, item.name)
    }
}
