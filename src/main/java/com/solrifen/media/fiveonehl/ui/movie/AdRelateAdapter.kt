package com.solrifen.media.fiveonehl.ui.movie

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import f.k.a.a.p1.n_2

class AdRelateAdapter : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_ad_relate) {

    /**
     * Each row shows the ad name and loads its icon from the content field.
     */
    override fun convert(holder: BaseViewHolder, item: AdBean) {
        holder.setText(R.id.txt_name, item.name)
        n_2.t1(context).p(item.content).e0(15).Q(holder.a<ImageView>(R.id.img_icon))
    }

}
