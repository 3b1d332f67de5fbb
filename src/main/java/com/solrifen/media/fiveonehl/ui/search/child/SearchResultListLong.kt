/*
 * Search-result variant of CommonLongListFragment, built from the same "params_map" arguments. It
 * uses its own layout and item spacing, and shows items without clicks, duration or tags. It
 * registers with the default EventBus in onStart and unregisters in onDestroy. EventUpdate events
 * passed to onUpdateSearch re-sort the list or change the video type through the inherited
 * updateOrderBy and updateVideoType.
 */
package com.solrifen.media.fiveonehl.ui.search.child

import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.event.EventUpdate
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.ui.index.home.showVideoItemMsg
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.solrifen.media.fiveonehl.utils.DimenUtils

class SearchResultListLong : CommonLongListFragment()
{

    companion object
    {
        fun newInstance(map: HashMap<String, String>? = null): SearchResultListLong
        {
            val fragment = SearchResultListLong()
            val bundle = Bundle()
            bundle.putSerializable("params_map", map)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getLayout(): Int = R.layout.list_frag

    override fun getItemDecoration(): RecyclerView.ItemDecoration?
    {
        val builder = GridItemDecoration.Builder(context)
        builder.color(R.color.transparent)
        builder.horizontalSpan = DimenUtils.dp2px(10.0)
        builder.verticalSpan = DimenUtils.dp2px(8.0)
        builder.showLastLine = false
        builder.showLastColumn = false
        builder.showFirstLine = false
        return GridItemDecoration(builder)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean)
    {
        // Reuses the shared binding but turns off the click count, duration and tag views.
        showVideoItemMsg(requireContext(), helper, item, showClicks = false, showDuration = false, showTags = false)
    }


    override fun initViews()
    {
        super.initViews()
        // Runs after super.initViews(), so rv_content is expected to exist by now.
        rv_content.setBackgroundColor(resources.getColor(R.color.color_bg_main))
    }


    override fun onDestroy()
    {
        super.onDestroy()
        // Unregistering happens only in onDestroy, so events still arrive while the fragment is
        // stopped but not destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart()
    {
        super.onStart()
        // onStart runs on every return to the foreground; the check stops a second registration of
        // this subscriber.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSearch(event: EventUpdate)
    {
        // Delivered on the main thread. If an event carries both values, only orderBy is applied
        // and videoType is ignored.
        if (event.orderBy != null)
        {
            this.updateOrderBy(event.orderBy)
        }
        else if (event.videoType != null)
        {
            this.updateVideoType(event.videoType)
        }
    }
}
