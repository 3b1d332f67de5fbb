/*
 * Shows the user's share info and a paged list of invite records. bindEvent first requests
 * user/shareInfo, which fills the title, the invite count and up to three copyable links. It then
 * attaches ShareLinkAdapter, hooks pull-to-refresh and load-more, and requests the first page of
 * user/shareLogs. currentPage is the cursor both paths share. Refresh sets it to DEFAULT_PAGE,
 * load-more raises it before requesting, and a failed load-more lowers it again. The share info
 * request is kept in job and cancelled in onStop.
 */
package com.solrifen.media.fiveonehl.ui.share

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clipboard.ClipboardHelper
import com.blankj.utilcode.util.ToastUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.ShareBean
import com.solrifen.media.fiveonehl.bean.response.ShareLinkModel
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.view.XRefreshLayout
import kotlinx.coroutines.Job
import java.util.HashMap
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

/**
 * 描述：
 * 分享链接
 */
class ShareActivity:MyThemeActivity<Any>(){
    /**
     * Only the share info request is kept here. List requests are not stored, so onStop does not
     * cancel them.
     */
    private var job:Job?=null
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ShareActivity::class.java))
        }
    }

    /**
     * The adapter is lazy, so it is created on first use in bindEvent and reused for every page.
     */
    private val adapter:ShareLinkAdapter by lazy {
        ShareLinkAdapter()
    }

    override fun getLayoutId(): Int =com.haiwang.app1.R.layout.act_share1

    override fun getTopBarTitle(): String {
        return "分享邀请"
    }

    //获取邀请列表
    private fun getInviteRecordList(){
        // The page is read from currentPage when the request is built. The listeners must change
        // currentPage before calling this function.
        val params = HashMap<String, String>()
        params["page"] = currentPage.toString()
        ApiClient.requestList(
            "user/shareLogs",ShareBean::class.java,params,{ response: List<ShareBean>? ->
                findViewById<XRefreshLayout>(R.id.refresh_layout).finishRefresh()
                findViewById<XRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                // Both indicators are stopped before the null check, so a null response still ends
                // the spinner but leaves the list unchanged.
                if (response==null) return@requestList
                if (currentPage ==DEFAULT_PAGE){
                    // On the first page, an empty result clears the list with setNewData(null). A
                    // non-empty result removes any empty view and then replaces all rows.
                    if (response.isEmpty()){
                        adapter.setNewData(null)
                    }else{
                        adapter.apply {
                            removeEmptyView()
                            setNewData(response as ArrayList<ShareBean>)
                        }
                    }
                } else {
                    // On later pages, an empty result marks the end so load-more stops. Otherwise
                    // the rows are appended after the existing ones.
                    if (response.isEmpty()) {
                        findViewById<XRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                    } else {
                        adapter.addData(response)
                    }
                }
            },{
                findViewById<XRefreshLayout>(R.id.refresh_layout).finishRefresh()
                findViewById<XRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                // A failed load-more gives its page back, so the next one asks for it again.
                if (currentPage > DEFAULT_PAGE) currentPage -= 1
            }
        )
    }

    //初始化列表刷新事件
    private fun initRefreshLayout(){
        findViewById<XRefreshLayout>(R.id.refresh_layout).apply {
            setOnRefreshListener {
                // Refresh always restarts from DEFAULT_PAGE, and the first-page branch then
                // replaces the rows instead of appending.
                currentPage =DEFAULT_PAGE
                getInviteRecordList()
            }

            setOnLoadMoreListener {
                // The page is raised before the request. For example, going from 2 to 3 requests
                // page 3, and a failed request sets it back to 2.
                currentPage +=1
                getInviteRecordList()
            }
        }
    }

    //加载主页面数据 链接
    private fun loadInfo() {
        job = ApiClient.request(
            "user/shareInfo",ShareLinkModel::class.java,null,{
                // A null response leaves the header as it was. Errors are ignored with no message.
                if (it!=null) {
                    setUI(it)

                }
            },{
            }
        )
    }

    //设置UI
    private fun setUI(info:ShareLinkModel?){
        // The text views and the icons in linkIcons are paired by index, one pair for each link slot.
        val linkTitles = mutableListOf<TextView>(
            findViewById(R.id.tv_link1),
            findViewById(R.id.tv_link2),
            findViewById(R.id.tv_link3)
        )
        val link1 = findViewById<ImageView>(R.id.iv_link1)
        val link2 = findViewById<ImageView>(R.id.iv_link2)
        val link3 = findViewById<ImageView>(R.id.iv_link3)
        val linkIcons = mutableListOf<ImageView>(link1,link2,link3)
        info?.also {
            findViewById<TextView>(R.id.tv_share_title).text = it.share_job_desc
            findViewById<TextView>(R.id.tv_invited_count).text = String.format(
                getString(com.haiwang.app1.R.string.invite_count),
                it.share_num
            )
            // Entries are matched to slots 1–3 in order; entries past the third have no slot and
            // are left out.
            it.share_link.orEmpty().take(linkTitles.size).forEachIndexed{ i,model ->
                linkTitles[i].text = model.title
                // Tapping a link's title or its icon copies the same url and shows the same toast.
                linkTitles[i].clickWithTrigger {
                    ClipboardHelper.copy(model.url)
                    ToastUtils.showShort("已复制到剪切板")
                }
                linkIcons[i].clickWithTrigger {
                    ClipboardHelper.copy(model.url)
                    ToastUtils.showShort("已复制到剪切板")
                }
            }

        }
    }


    override fun bindEvent() {
        // The share info request starts first. The adapter and refresh listeners are set before
        // the first list page is requested, so its callback always finds the adapter attached.
        loadInfo()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        initRefreshLayout()
        getInviteRecordList()

    }


    override fun onStop() {
        super.onStop()
        // Only the share info job is cancelled here. The list callbacks can still arrive after the
        // screen stops.
        cancelJob(job)
    }

}
