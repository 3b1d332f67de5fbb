package com.solrifen.media.fiveonehl.ui.comics

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import app.kit.core.common.image.AppUtils

class ComicsDetailActivityAdAdapter2_1 : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_ad_relate, null) {
    override fun convert(helper: BaseViewHolder, item: AdBean) {
        helper.setText(R.id.txt_name, item.name)
        // The image address comes from the content field, drawn with rounded corners of 15.
        AppUtils.with(context).load(item.content).roundedCorners(15).into(helper.a(R.id.img_icon))
    }
}
