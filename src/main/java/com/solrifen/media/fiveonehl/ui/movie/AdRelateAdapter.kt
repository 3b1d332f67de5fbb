/*
 * Binds each AdBean to an item_ad_relate row, putting its name in the text view and loading its
 * content value as the icon image; AdAdapter and AdsAdapter are other names for this same class.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class AdRelateAdapter : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_ad_relate) {

    override fun convert(holder: BaseViewHolder, item: AdBean) {
        holder.setText(R.id.txt_name, item.name)
        // Corners are rounded by 15 dp, converted to pixels for the current screen.
        Glide.with(context).load(item.content).transform(RoundedCorners(DimenUtils.dp2px(15))).into(holder.getView<ImageView>(R.id.img_icon))
    }

}

/** The detail screen's ad row and the info panel's icon ads are this adapter. */
typealias AdAdapter = AdRelateAdapter
typealias AdsAdapter = AdRelateAdapter
