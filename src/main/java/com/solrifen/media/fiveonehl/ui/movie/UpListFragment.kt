package com.solrifen.media.fiveonehl.ui.movie

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.event.EventFollow
import com.solrifen.media.fiveonehl.bean.event.EventSubscription
import com.solrifen.media.fiveonehl.bean.response.UpBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.view.decoration.ItemDecorationV
import com.solrifen.media.fiveonehl.view.image.CircleImageView

import f.k.a.a.p1.AppUtils
import f.k.a.a.p1.AppUtils.throttleClick
import f.p.a.a.h.ApiClient

import j.a.j1

import o.b.a.c
import o.b.a.m_2

import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class UpListFragment : BaseListFragment<UpBean>() {

    /**
     * The same map is reused by every request, so keys written later (page, page_size, name) stay
     * in it for each following call.
     */
    private val upFilter: HashMap<String, String> by lazy { arguments?.getSerializable(mapsKey) as HashMap<String, String> }
    private val mType by lazy { arguments?.getString(TYPE_KEY) ?: "" }
    //发送取消需要的job
    private var job: j1? = null

    companion object {
        var mapsKey = "maps"
        var TYPE_KEY = "type_key"

        fun newInstance(map: HashMap<String, String>? = null, type: String = ""): UpListFragment {
            val fragment = UpListFragment()
            val bundle = Bundle()
            bundle.putSerializable(mapsKey, map)
            bundle.putSerializable(TYPE_KEY, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return ItemDecorationV(AppUtils.dp(requireContext(), 15f), AppUtils.dp(requireContext(), 15f))
    }

    override fun initEvents() {/*初始化事件*/
    }

    override fun getLayout(): Int {
        return R.layout.frag_follow_tab
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_upper
    }

    override fun getEmptyTips(): String {
        return "未找到相关内容"
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelJob(job)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        c.b().m(this)
    }

    @m_2(threadMode = ThreadMode.MAIN)
    fun onFollow(event: EventFollow) {
        val first = getAdapter().data.first { it.user_id == event.userId }
        first.has_follow = event.isFollow
        getAdapter().notifyDataSetChanged()
    }

    override fun bindItem(helper: BaseViewHolder, item: UpBean) {
        //头像
        AppUtils.glide(requireContext())
                .p(item.img)
                .Z()
                .Q(helper.a<ImageView>(R.id.civ_avatar))
        helper.e(R.id.iv_user_vip, true)
        helper.e(R.id.iv_user_up, true)
        helper.h(R.id.tv_postdetail_nickname, item.nickname)

        //关注按钮
        val tvFollow = helper.a<TextView>(R.id.tv_postuser_follow)
        // Only "y" counts as followed; any other value shows the button unselected.
        tvFollow.isSelected = item.has_follow == "y"
        // The toggle is optimistic: local state flips before the request, and the reply is never
        // used to undo it.
        tvFollow.setOnClickListener {
            if (item.has_follow == "y") {
                item.has_follow = "n"
                tvFollow.isSelected = false
            } else {
                item.has_follow = "y"
                tvFollow.isSelected = true
            }
            // The position is read when clicked, not when bound, because the holder may have been
            // rebound to another row.
            getAdapter().notifyItemChanged(helper.adapterPosition)
            follow(item.user_id)
        }

        //用户头像点击事件
        helper.a<CircleImageView>(R.id.civ_avatar).throttleClick {
            UpHomeActivity.start(requireContext(), item.user_id)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<UpBean, BaseViewHolder>, view: View, position: Int) {
        UpHomeActivity.start(requireContext(), adapter.getItem(position).user_id)
    }

    private fun follow(userId: String) {
        ApiClient.post("user/doFollow", Any::class.java, hashMapOf("id" to userId), onComplete = {
            it?.let {
                val eventBus = c.b()
                val json = it.toString()
                // response fields as a flat string map
                val map = HashMap<String, String>()
                if (json.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(json)
                        val keys = jsonObject.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            // Non-string values, including nested objects, are kept as their
                            // string form.
                            map[key] = jsonObject.getString(key)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Status is null when the reply lacks it, is empty, or fails to parse.
                eventBus.g(EventSubscription(userId, map["status"]))
            }
        }, onError = {})
    }

    override fun onStart() {
        super.onStart()
        if (!c.b().f(this)) c.b().k(this)
    }

    override fun request(): j1? {
        upFilter["page"] = currentPage.toString()
        upFilter["page_size"] = "12"
        // "all" searches up users; any other type, including the empty default, lists followed
        // users.
        job = ApiClient.get(if (mType == "all") {
            "user/doSearchUp"
        } else {
            "user/follow"
        }, UpBean::class.java, upFilter, onListComplete = {
            didRequestComplete(it?.toMutableList())
        }, onError = { didRequestError() })
        // Only the latest job is kept, so onDestroy cancels just the most recent request.
        return job
    }

    /**
     * 提供外部使用
     */
    fun setName(key: String) {
        upFilter["name"] = key
        // A new keyword restarts from page 1 before requesting, so results are not fetched at the
        // old page offset.
        setCurrentPage(1)
        request()
    }
}
