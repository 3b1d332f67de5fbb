/*
 * Shows long-video search results as a paged grid on top of BaseCommonVideoListFragment, which
 * runs the requests and calls back into the overrides here. The params map that newInstance stores
 * in the arguments is used as the request body and also selects one of four item layouts. For that
 * reason getItemLayoutId and bindItem must test the same keys in the same order.
 * didRequestComplete merges each page into the adapter, and onItemClick sends a tap to an ad link,
 * a play list or movie details. setKeyword changes requestRoomParameter and leaves the reload to
 * the next onResume.
 */
package com.solrifen.media.fiveonehl.ui.search.child

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.ProfileBean
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.bean.response.tag.TagBean
import com.solrifen.media.fiveonehl.ui.index.home.showVideoItemMsg
import com.solrifen.media.fiveonehl.ui.index.selected.child.PlayListActivity
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsActivity
import com.solrifen.media.fiveonehl.ui.post.user.UserPostHomeActivity
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.view.CustomUserView
import com.solrifen.media.fiveonehl.view.text.ImageTextView
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import app.tools.CountFormatter
import app.tools.DeepLinkRouter
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.bumptech.glide.Glide
import com.solrifen.media.fiveonehl.net.ApiClient

/*
搜索长视频列表
 */
open class CommonLongListFragment : BaseCommonVideoListFragment() {
    /**
     * Set by setKeyword and cleared in onResume, so several keyword changes while the fragment is
     * paused lead to a single refresh.
     */
    private var searchRefresh = false//当搜索后是否刷新
    /**
     * Read only when getLayoutManager builds the GridLayoutManager, so a later change affects only
     * managers created after it.
     */
    var gridLayoutNum = 2//一行显示的个数
    companion object {
        /**
         * The map is stored under "params_map" even when it is null; every reader then falls back
         * to createEmptyRequestBody().
         */
        fun newInstance(map: HashMap<String, String>? = null): CommonLongListFragment {
            return CommonLongListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("params_map", map)
                }
            }
        }
    }
    override fun getEmptyTips(): String = "当前页面暂无内容"

    override fun getRequestBody(): HashMap<String, String> {
        // The unchecked cast expects the value stored by newInstance, and a missing or null
        // argument yields an empty request body.
        return (arguments?.getSerializable("params_map") as HashMap<String, String>?) ?: createEmptyRequestBody()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireContext(), gridLayoutNum)
    }
    override fun getItemLayoutId(): Int {
        // A missing or null params map counts as empty. The key checks
        // must match bindItem so that the view ids it looks up exist in the chosen layout.
        // "show_video_user" is tested before "ranking".
        val map = (arguments?.getSerializable("params_map") as HashMap<String, String>?) ?: createEmptyRequestBody()
        // Worked cases: {show_video_user, style9} gives item_video_style9. {show_video_user} gives
        // style8, even if ranking is also present. {ranking} alone gives the ranking layout. Any
        // other map gives video_long_item1.
        return if( map.containsKey("show_video_user") ){
            if(map.containsKey("style9")) R.layout.item_video_style9
            else R.layout.item_video_style8

        }else if(map.containsKey("ranking"))
            R.layout.item_rankinglist_movie
        else R.layout.video_long_item1
    }

    /**
     * Together with getRightPadding, this gives 10dp of horizontal inset on each side of the grid.
     */
    override fun getLeftPadding(): Int {
        return DimenUtils.dp2px(10f)
    }

    override fun getRightPadding(): Int {
        return DimenUtils.dp2px(10f)
    }

    /**
     * Spaces the grid with transparent 10dp gaps between rows and 8dp gaps between columns, and
     * adds no spacing on the outer side edges.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        val builder = GridItemDecoration.Builder(context)
        builder.setColorResource(R.color.transparent)
        builder.verticalSpan = DimenUtils.dp2px(10.0)
        builder.horizontalSpan = DimenUtils.dp2px(8.0)
        builder.hideLastLine = false
        builder.horizontalSideEdge = false
        builder.drawLastLine = false
        return GridItemDecoration(builder)
    }

    /**
     * Reports the id of a tapped search result. Both callbacks discard their results, so a failed
     * report has no visible effect.
     */
    private fun doSearchReport(id:String){
        ApiClient.request("movie/doSearchClick",String::class.java,hashMapOf("id" to id),{

        },{
            it.message.toString()
        })
    }

    /**
     * Runs when a page request finishes. It stops the swipe spinner and re-enables load-more
     * first. Page 1 replaces the data and shows the empty view when nothing came back. Later pages
     * append their rows, and an empty later page calls loadMoreEnd, which marks the end of paging.
     */
    override fun didRequestComplete(list: List<VideoItemBean>?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
        adapter.loadMoreModule?.isEnableLoadMore = true
        if (currentPage == 1) { //空数据默认加载
            if (list.isNullOrEmpty()) {
                adapter.setNewData(null)
                showEmptyDataView()
            } else {
                adapter.removeEmptyView()
                // The cast requires the response list to be an ArrayList; any other List type
                // would throw ClassCastException here.
                adapter.setNewData(list as ArrayList<VideoItemBean>)
            }
        } else {
            if (list.isNullOrEmpty()) {
                adapter.loadMoreModule?.let { it.loadMoreEnd() }
            } else {
                adapter.addData(list)
                adapter.loadMoreModule?.loadMoreComplete()
            }
        }
    }
    /**
     * Reads the params map again for each row and branches in the same order as getItemLayoutId.
     * showVideoItemMsg fills the shared fields first, and then each branch fills the views that
     * only its layout has. Rows in the default layout get only the shared fields.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean) {
        var map = (arguments?.getSerializable("params_map") as HashMap<String, String>?) ?: createEmptyRequestBody()
        showVideoItemMsg(requireContext(), helper, item)
        if( map.containsKey("show_video_user") ) {
            if(map.containsKey("style9")) {
                // The author row is bound only when the item carries a video_user.
                if(item.video_user!=null) {
                    helper.getView<ConstraintLayout>(R.id.ll_posthome_usertop).clickWithTrigger {
                        UserPostHomeActivity.start(requireContext(), item.video_user.id)
                    }
                    Glide.with(requireContext()).load(item.video_user.img).placeholder(R.drawable.ic_place_holder_circle)
                            .into(helper.getView<ImageView>(R.id.iv_userfollow_avatar))
                    val profileBean = ProfileBean(item.video_user.nickname, item.video_user.is_vip, item.video_user.is_up)
                    helper.getView<CustomUserView>(R.id.profile).setUserInfo(profileBean)
                    helper.getView<TextView>(R.id.tv_post_created_at).text = item.time_label//更新时间
                    helper.getView<TextView>(R.id.tv_post_created_at).visibility =
                            if (item.time_label.equals("")) View.GONE else View.VISIBLE
                    val isFollow: Boolean = (item.video_user.is_follow == "y")
                    setFollow(helper.getView<TextView>(R.id.tv_postuser_follow), isFollow)
                    helper.getView<TextView>(R.id.tv_postuser_follow).isSelected = (item.video_user.is_follow == "y")
                    // A tap flips is_follow: "n" becomes "y", and any other value becomes "n". The
                    // new state is copied to every row by the same user, and the whole list is
                    // redrawn before user/doFollow is sent. The request callbacks are empty, so
                    // the local state stays as set whatever the server returns.
                    helper.getView<TextView>(R.id.tv_postuser_follow).setOnClickListener {
                        item.video_user.is_follow = if(item.video_user.is_follow=="n") "y" else "n"
                        // Example: if rows 2 and 5 share a user id, tapping follow in row 2 also
                        // flips the follow button in row 5.
                        for (row in adapter.data) {
                            if (row.video_user != null && row.video_user.id.equals(item.video_user.id)) {
                                row.video_user.is_follow = item.video_user.is_follow
                            }
                        }
                        adapter.notifyDataSetChanged()
                        ApiClient.request("user/doFollow", String::class.java,
                                hashMapOf("id" to item.video_user.id),{},{})
                    }
                }
            }else{
                // The style8 layout shows the img_x cover, name, duration and raw counts, plus a
                // share button. It then binds the same author row as style9.
                Glide.with(requireContext())
                        .load( item.img_x)
                        .placeholder(R.drawable.ic_place_holder)
                        .into(helper.getView<ImageView>(R.id.iv_video_stylenine))
                helper.getView<TextView>(R.id.tv_video_name_ninestyle).text = item.name
                helper.getView<TextView>(R.id.tv_duration_ninestyle).text = item.duration
                // The click, like and comment counts are shown as received; only the ranking
                // branch formats the count through CountFormatter.
                helper.getView<ImageTextView>(R.id.itv_postitem_click).text = item.click
                helper.getView<ImageTextView>(R.id.itv_postitem_likes).text = item.favorite
                helper.getView<ImageTextView>(R.id.itv_comment_count).text = item.comment
                helper.getView<LinearLayout>(R.id.ll_share_postitem).clickWithTrigger {
                    ShareActivity.start(requireContext())
                }
                if(item.video_user!=null) {
                    helper.getView<ConstraintLayout>(R.id.ll_posthome_usertop).clickWithTrigger {
                        UserPostHomeActivity.start(requireContext(), item.video_user.id)
                    }
                    Glide.with(requireContext()).load(item.video_user.img).placeholder(R.drawable.ic_place_holder_circle)
                            .into(helper.getView<ImageView>(R.id.iv_userfollow_avatar))
                    val profileBean = ProfileBean(item.video_user.nickname, item.video_user.is_vip, item.video_user.is_up)
                    helper.getView<CustomUserView>(R.id.profile).setUserInfo(profileBean)
                    helper.getView<TextView>(R.id.tv_post_created_at).text = item.time_label//更新时间
                    helper.getView<TextView>(R.id.tv_post_created_at).visibility =
                            if (item.time_label.equals("")) View.GONE else View.VISIBLE
                    val isFollow: Boolean = (item.video_user.is_follow == "y")
                    setFollow(helper.getView<TextView>(R.id.tv_postuser_follow), isFollow)
                    helper.getView<TextView>(R.id.tv_postuser_follow).isSelected = (item.video_user.is_follow == "y")
                    helper.getView<TextView>(R.id.tv_postuser_follow).setOnClickListener {
                        item.video_user.is_follow = if(item.video_user.is_follow=="n") "y" else "n"
                        for (row in adapter.data) {
                            if (row.video_user != null && row.video_user.id.equals(item.video_user.id)) {
                                row.video_user.is_follow = item.video_user.is_follow
                            }
                        }
                        adapter.notifyDataSetChanged()
                        ApiClient.request("user/doFollow", String::class.java,
                                hashMapOf("id" to item.video_user.id),{},{})

                    }
                }
            }
        }
        else if(map.containsKey("ranking")){
            // Ranking rows hide the bottom image block and show the click count formatted by
            // CountFormatter.
            helper.getView<RelativeLayout>(R.id.ll_bottom_image_game).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_clicks).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_clicks).text = CountFormatter.format(item.click)
            // Each row holds a nested horizontal tag list. Its adapter is created once per
            // recycled view and reused, so a rebind only replaces the tag data.
            val recyclerView = helper.getView<RecyclerView>(R.id.rv_tag)
            recyclerView.tag = item.id
            var adapter = recyclerView.adapter
            if (adapter == null) {
                recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                // This guard stops a second decoration from being added, which would double the
                // 3dp gap between tags.
                if (recyclerView.itemDecorationCount == 0) {
                    val builder = GridItemDecoration.Builder(context)
                    builder.setColorResource(R.color.transparent)
                    builder.verticalSpan = DimenUtils.dp2px(0.0)
                    builder.horizontalSpan = DimenUtils.dp2px(3.0)
                    builder.hideLastLine = false
                    builder.horizontalSideEdge = false
                    builder.drawLastLine = false
                    recyclerView.addItemDecoration(GridItemDecoration(builder))
                }
                // Each tag is shown as "#" plus its name in semi-transparent white, and tapping a
                // tag does nothing.
                adapter = object : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_tag_short_video_detail) {
                    override fun convert(holder: BaseViewHolder, item: TagBean) {
                        holder.setTextColor(R.id.tv_content, Color.parseColor("#b3ffffff"))
                        holder.setText(R.id.tv_content,"#${item.name}")
                    }
                }
                adapter.setOnItemClickListener { _, _, _ ->
                }
                recyclerView.adapter = adapter
            }
            (adapter as BaseQuickAdapter<TagBean, BaseViewHolder>).setNewData(item.tags?.toMutableList())
            // The first three positions show a medal image instead of a number; setGone(id, false)
            // makes a view visible. Example: position 0 loads top_1 and position 2 loads top_3.
            // Position 3 hides the image and shows the text "4".
            if (helper.adapterPosition <= 2) {
                helper.setGone(R.id.iv_videoranking, false)
                helper.setGone(R.id.tv_videoranking_id, true)
                when(helper.adapterPosition) {
                    0 -> {
                        Glide.with(requireContext()).load(R.drawable.icon_videoranking_top_1)
                                .placeholder(R.drawable.ic_place_holder)
                                .into(helper.getView<ImageView>(R.id.iv_videoranking))
                    }
                    1 -> {
                        Glide.with(requireContext()).load(R.drawable.icon_videoranking_top_2)
                                .placeholder(R.drawable.ic_place_holder)
                                .into(helper.getView<ImageView>(R.id.iv_videoranking))
                    }
                    else -> {
                        Glide.with(requireContext()).load(R.drawable.icon_videoranking_top_3)
                                .placeholder(R.drawable.ic_place_holder)
                                .into(helper.getView<ImageView>(R.id.iv_videoranking))
                    }
                }
            } else {
                helper.setGone(R.id.iv_videoranking, true)
                helper.setGone(R.id.tv_videoranking_id, false)
                helper.setText(R.id.tv_videoranking_id, "${helper.adapterPosition + 1}")
                // From position 999 onward, which is rank 1000, the number is hidden with
                // setVisible(false); lower positions keep it shown.
                if(helper.adapterPosition>=999) {
                    helper.setVisible(R.id.tv_videoranking_id,false)
                }else helper.setGone(R.id.tv_videoranking_id, false)
            }
        }
    }

    /**
     * Non-ad taps are reported to the search endpoint only while a keyword is set. Ad taps are
     * tracked and then opened through DeepLinkRouter with their link. Other items open
     * PlayListActivity with page and canvas=short when position equals "douyin", and
     * MovieDetailsActivity otherwise.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<VideoItemBean, BaseViewHolder>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = adapter.data[position]
        val map = requestRoomParameter
        // A missing keyword and an empty one both count as length 0 here, so neither sends a
        // search report.
        if ((map["keywords"]?.length?:0) > 0 && !bean.isAd)
            doSearchReport(bean.id ?: "")
        if (bean.isAd)
            MineViewModel.systemTrack(bean.type, bean.id, bean.name)//广告打点
        if(bean.isAd){
            DeepLinkRouter.openUrl(requireContext(),bean.link)
        }else{
            if(bean.position=="douyin"){
                var params = HashMap<String,String>()
                params.put("page",bean.realPage.toString())
                params.put("canvas","short")
                PlayListActivity.start(requireContext(),bean.id,params)
            }else {
                MovieDetailsActivity.start(requireContext(), bean.id ?: "")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // searchRefresh is set by setKeyword: the next resume loads the new keyword's first page.
        if (searchRefresh) {
            // The flag is cleared before refresh(), so a single keyword change reloads only once,
            // even across later resumes.
            searchRefresh = false
            refresh()
        }
    }

    //设置关键字，onResume 时请求数据
    fun setKeyword(keywords: String) {
        // The keyword also decides in onItemClick whether taps are reported. No request is sent
        // here; the reload waits for onResume.
        requestRoomParameter["keywords"] = keywords
        searchRefresh = true
    }
}
