/*
 * Binds each AdBean to an item_ad_relate row in a BaseQuickAdapter list, showing the ad name as
 * text and the ad content as an image.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class AdRelateAdapter:BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_ad_relate){
   public override fun convert(helper: BaseViewHolder, item: AdBean) {
      helper.setText(R.id.txt_name, item.name)
      // Glide loads item.content into img_icon with 15 dp rounded corners, converted to pixels so
      // the radius scales with screen density.
      Glide.with(context).load(item.content)
         .transform(RoundedCorners(DimenUtils.dp2px(15)))
         .into(helper.getView<ImageView>(R.id.img_icon))
   }
}
