/*
 * Binds each ShareBean invite record to a view_item_share_link row. The row shows the record's
 * nickname and register_at as given, with no formatting.
 */
package com.solrifen.media.fiveonehl.ui.share

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.ShareBean

class ShareLinkAdapter :
    BaseQuickAdapter<ShareBean, BaseViewHolder>(R.layout.view_item_share_link) {

    override fun convert(helper: BaseViewHolder, item: ShareBean) {
        item.apply {
            // register_at is shown as the raw string from the record. ShareActivity fills the
            // adapter through setNewData and addData.
            helper.setText(R.id.tv_nick, nickname)
                .setText(R.id.tv_date, register_at)
        }
    }

}
