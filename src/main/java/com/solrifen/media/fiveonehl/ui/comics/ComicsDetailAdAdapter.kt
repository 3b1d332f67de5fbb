/*
 * Shows each ad as an item_ad_relate row with its name as text and a rounded image; the adapter
 * starts with no data, so rows appear only once a list is set.
 */
package com.solrifen.media.fiveonehl.ui.comics

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class ComicsDetailAdAdapter : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_ad_relate, null) {
    override fun convert(helper: BaseViewHolder, item: AdBean) {
        // The name is set on every bind, so a recycled row never keeps the previous ad's name.
        helper.setText(R.id.txt_name, item.name)
        // The image address comes from the content field, drawn with rounded corners of 15.
        Glide.with(context).load(item.content).transform(RoundedCorners(DimenUtils.dp2px(15))).into(helper.getView(R.id.img_icon))
    }
}
