/*
 * Shows menu entries as selectable tabs. The entry at selectedIndex is drawn selected and bold.
 * Tapping an entry moves the selection and redraws every row. It then writes the entry's code and
 * value into the shared fragment's requestRoomParameter and asks that fragment to refresh. The
 * fragment is reached through a Ref.ObjectRef, so its element must be assigned before any tap.
 */
package com.solrifen.media.fiveonehl.ui.search

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.event.EventUpdate
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean
import com.solrifen.media.fiveonehl.ui.search.child.CommonLongListFragment

import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus


class CommonLongListTypeAdapter(private val mCommonLongListFragment: Ref.ObjectRef<CommonLongListFragment>) :
    BaseQuickAdapter<HomeTabTopBean.Menus, BaseViewHolder>(R.layout.item_post_type) {
    /**
     * Adapter position of the highlighted entry; it starts at 0, so the first entry is selected
     * before any tap.
     */
    var selectedIndex = 0;

    @SuppressLint("SuspiciousIndentation")
    override fun convert(helper: BaseViewHolder, item: HomeTabTopBean.Menus) {
        helper.getView<View>(R.id.view_item_posttype).isSelected = selectedIndex == helper.adapterPosition
        helper.setText(R.id.tv_posttype_name, item.name)
        helper.getView<TextView>(R.id.tv_posttype_name).paint.isFakeBoldText = selectedIndex == helper.adapterPosition
        // Only while selection sits at entry 0 does binding that row publish its value as
        // ModuleDetailActivity.order and post an EventUpdate, and it posts again on every rebind
        // of row 0.
        if (selectedIndex == helper.adapterPosition && selectedIndex == 0) {
            ModuleDetailActivity.order = item.value
            EventBus.getDefault().post(EventUpdate(ModuleDetailActivity.order))
        }

        helper.getView<View>(R.id.view_item_posttype).setOnClickListener {
            selectedIndex = helper.adapterPosition
            notifyDataSetChanged()
            mCommonLongListFragment.element.requestRoomParameter.put(item.code, item.value)
            mCommonLongListFragment.element.refresh()
        }
    }
}
