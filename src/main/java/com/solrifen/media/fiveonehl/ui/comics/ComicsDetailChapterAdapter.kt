/*
 * Binds each chapter row to its index label, price, price visibility and thumbnail. Glide loads
 * the image, using the adapter's context, into img_icon.
 */
package com.solrifen.media.fiveonehl.ui.comics

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.Chapter
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class ComicsDetailChapterAdapter : BaseQuickAdapter<Chapter, BaseViewHolder>(R.layout.item_category, null) {
    override fun convert(helper: BaseViewHolder, item: Chapter) {
        helper.setText(R.id.txt_name, item.index)
        helper.setText(R.id.txt_price, item.money)
        // The price shows only when type is "money" and can_view is not "y". For example, type
        // "money" with can_view "n" shows it, and type "free" hides it.
        helper.setGone(R.id.txt_price, item.can_view == "y"||item.type!="money")
        // The corner radius is 2 dp, converted to pixels before Glide rounds the image.
        Glide.with(context).load(item.img).transform(RoundedCorners(DimenUtils.dp2px(2))).into(helper.getView(R.id.img_icon))
    }
}
