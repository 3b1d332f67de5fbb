/*
 * Binds each AdBean in a block row to the item_ad_relate layout: the name goes into the text view,
 * and the image loaded from the content field goes into the icon with 15 dp rounded corners.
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

class BlockAdAdapter : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_ad_relate) {
    override fun convert(helper: BaseViewHolder, item: AdBean) {
        helper.setText(R.id.txt_name, item.name)
        val iv = helper.getView<ImageView>(R.id.img_icon)
        Glide.with(context).load(item.content).transform(RoundedCorners(DimenUtils.dp2px(15)))
            .into(iv)
    }
}
