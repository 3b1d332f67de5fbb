/*
 * Shows video items in a grid with three columns by default, and opens the matching screen when an
 * item is tapped. newInstance stores a filter map in the arguments under "params_map", and
 * getRequestBody hands that map to the base class as the request body. On a tap, an ad is tracked
 * and opened by deep link. Short videos open a playlist, and the request is rebuilt from the
 * inherited requestRoomParameter map; other videos open a details screen. A keyword passed to
 * setKeyword is only applied on the next onResume, which calls refresh().
 */
package com.solrifen.media.fiveonehl.ui.search.child

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tools.DeepLinkRouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.ui.index.home.showVideoItemMsg
import com.solrifen.media.fiveonehl.ui.index.selected.child.PlayListActivity
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsActivity
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.net.ApiClient

open class CommonShortListFragment : BaseCommonVideoListFragment()
{

    companion object
    {
        // A null filter is still stored under the key, so getRequestBody falls back to
        // createEmptyRequestBody().
        fun newInstance(filter: HashMap<String, String>? = null): CommonShortListFragment
        {
            val fragment = CommonShortListFragment()
            val bundle = Bundle()
            bundle.putSerializable("params_map", filter)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set by setKeyword; the next resume clears it and loads the new keyword's first page.
     */
    private var searchRefresh = false

    override fun getEmptyTips(): String
    {
        return "当前页面暂无内容"
    }

    override fun getItemLayoutId(): Int = R.layout.video_short_item1

    override fun getItemDecoration(): RecyclerView.ItemDecoration?
    {
        val builder = GridItemDecoration.Builder(context)
        builder.color(R.color.transparent)
        builder.horizontalSpan = DimenUtils.dp2px(5.0)
        builder.verticalSpan = DimenUtils.dp2px(10.0)
        builder.showLastLine = false
        builder.showLastColumn = false
        builder.showFirstLine = false
        return GridItemDecoration(builder)
    }

    /**
     * Read each time getLayoutManager runs, so a change only takes effect for layout managers
     * created afterwards.
     */
    var gridLayoutNum = 3

    /**
     * Both paths return the same grid with gridLayoutNum columns, whether or not the filter's
     * "position" is "douyin".
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager
    {
        if (arguments?.containsKey("params_map") == true)
        {
            val params = arguments?.getSerializable("params_map") as HashMap<String, String>?
            if (params != null && params.containsKey("position") && params["position"].equals("douyin")){
                return GridLayoutManager(context, gridLayoutNum)
            }
        }
        return GridLayoutManager(context,gridLayoutNum)
    }

    override fun getTopPadding(): Int = DimenUtils.dp2px(0f)

    override fun getLeftPadding(): Int = DimenUtils.dp2px(10f)

    override fun getRightPadding(): Int = DimenUtils.dp2px(10f)

    @RequiresApi(Build.VERSION_CODES.M)
    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean)
    {
        // Shared binding runs first; the two lines below then set the duration and click count on
        // this layout's own "_new" views.
        showVideoItemMsg(requireContext(), helper, item)
        helper.getView<TextView>(R.id.tv_duration_new).text = item.duration
        helper.getView<TextView>(R.id.itv_clicks_new).text = item.click
    }


    // 上报一下搜索结果
    private fun doSearchReport(id: String)
    {
        // The success callback is empty and the error callback only reads the message, so the
        // click is reported without any effect on the list or UI.
        ApiClient.request("movie/doSearchClick",
                String::class.java,
                hashMapOf("id" to id),
                {

                }, { e -> e.message.toString() })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<VideoItemBean, BaseViewHolder>, view: View, position: Int)
    {
        super.onItemClick(adapter, view, position)
        val bean = adapter.data[position]
        // 如果不为广告, 并且是搜索页面, 需要上报一下
        val key = requestRoomParameter["keywords"]
        // The elvis operator binds tighter than the comparison, so this reads (length or 0) > 0. A
        // missing or empty keyword means a non-search list and no report. The check runs before
        // the ad branch, so ads are never reported here.
        if (key?.length ?: 0 > 0 && !bean.isAd)
        {
            doSearchReport(bean.id?:"")
        }


        /*广告逻辑单独处理*/
        if (bean.isAd)
        {
            MineViewModel.systemTrack("ad",bean.id,bean.name)
            DeepLinkRouter.openUrl(requireContext(),bean.link)
            return
        }



        if (bean.isShort())
        {
            // The tapped item's realPage is added first, and the "page" key is skipped during the
            // copy, so the item's page always wins. For example, with {keywords: "a", page: "4"}
            // and realPage 2, the result is {page: "2", keywords: "a", canvas: "short"}.
            val params = hashMapOf<String, String>("page" to bean.realPage.toString())
            // 去掉原有的分页参数
            val cleanParams = linkedMapOf<String, String>()
            for ((k,v) in requestRoomParameter)
            {
                if (!TextUtils.equals(k, "page"))
                {
                    cleanParams[k] = v
                }
            }
            for ((k,v) in cleanParams)
            {
                params[k] = v
            }
            // Set last, so it replaces any "canvas" value copied from the request parameters.
            params["canvas"] = "short"
            PlayListActivity.start(requireContext(), bean.id, params)
        }
        else
        {
            MovieDetailsActivity.start(requireContext(), bean.id ?: "")

        }
    }

    override fun onResume()
    {
        super.onResume()
        if (searchRefresh)
        {
            // The flag is cleared before refresh(), so each setKeyword call causes at most one
            // reload.
            searchRefresh = false
            refresh()
        }
    }

    fun setKeyword(keywords: String)
    {
        // This writes only the in-memory request map; nothing is loaded until the fragment
        // resumes.
        requestRoomParameter["keywords"] = keywords
        searchRefresh = true
    }

    /**
     * 直接获取传进来的参数
     */
    override fun getRequestBody(): HashMap<String, String>
    {
        // The argument map is returned directly, not a copy.
        val params = arguments?.getSerializable("params_map") as HashMap<String, String>?
        return params ?: createEmptyRequestBody()
    }


}
