/*
 * Shows each FAQBean in a list as one row of the item_view_feed_back_boot_child layout, with only
 * its title set into tvTips.
 */
package com.solrifen.media.fiveonehl.ui.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.FAQBean

class FaqAdapter : BaseQuickAdapter<FAQBean, BaseViewHolder>(R.layout.item_view_feed_back_boot_child, null) {

    override fun convert(helper: BaseViewHolder, item: FAQBean) {
        helper.setText(R.id.tvTips, item.title)
    }
}
