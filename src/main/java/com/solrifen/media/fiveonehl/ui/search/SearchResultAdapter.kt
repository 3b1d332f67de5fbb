/*
 * Draws the sort chips for a short-video list and selects one on tap. selectedIndex marks the
 * chosen chip. A tap writes the chip's code and value into the list's requestRoomParameter and
 * refreshes the list through the shared Ref.
 */
package com.solrifen.media.fiveonehl.ui.search

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean
import com.solrifen.media.fiveonehl.ui.search.child.SearchResultListShort
import kotlin.jvm.internal.Ref

/** The sort chips over SearchResultListShort: a tap chooses one and reloads the list with it. */
class SearchResultAdapter(private val mSearchResultListShort: Ref.ObjectRef<SearchResultListShort>) :
    BaseQuickAdapter<HomeTabTopBean.Menus, BaseViewHolder>(R.layout.item_post_type) {
    /**
     * Starts at 0, so the first chip is shown as chosen before any tap.
     */
    var selectedIndex = 0

    @SuppressLint("NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: HomeTabTopBean.Menus) {
        // The row's position is compared with selectedIndex, so the whole list must be redrawn for
        // the old chip to lose its look.
        val chosen = selectedIndex == holder.adapterPosition
        holder.getView<View>(R.id.view_item_posttype).isSelected = chosen
        holder.setText(R.id.tv_posttype_name, item.name)
        holder.getView<TextView>(R.id.tv_posttype_name).paint.isFakeBoldText = chosen
        holder.getView<View>(R.id.view_item_posttype).setOnClickListener {
            // The position is read at tap time, not bind time, so the latest position of the row
            // is used.
            selectedIndex = holder.adapterPosition
            notifyDataSetChanged()
            // The Ref must be filled before any tap. The chip's code is the parameter name; for
            // example a code "order_by" with value "new" sends order_by=new on the next request.
            mSearchResultListShort.element.requestRoomParameter[item.code] = item.value
            mSearchResultListShort.element.refresh()
        }
    }
}
