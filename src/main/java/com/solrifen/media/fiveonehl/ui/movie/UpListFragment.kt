/*
 * Shows a paged list of users (UpBean) whose follow state can be toggled from each row. request()
 * writes the page number and a page size of 12 into the shared filter map and calls one of two
 * endpoints, chosen by the type argument. It passes the result to didRequestComplete, or calls
 * didRequestError on failure. The follow button flips the row's state right away, then calls
 * user/doFollow and posts the reply's status as an EventSubscription. EventFollow events received
 * between onStart and onDestroyView update the matching row. The running list job is kept so
 * onDestroy can cancel it.
 */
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




import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.bumptech.glide.Glide
import com.solrifen.media.fiveonehl.net.ApiClient
import kotlinx.coroutines.Job

class UpListFragment : BaseListFragment<UpBean>() {

    /**
     * Read from the "maps" argument, with an empty map when the argument is missing or is not a
     * HashMap. request() and setName both change this one instance, so page, page_size and name
     * stay in it between calls.
     */
    private val upFilter: HashMap<String, String> by lazy { arguments?.getSerializable(mapsKey) as? HashMap<String, String> ?: HashMap() }
    /**
     * "all" selects the search endpoint. Any other value, including the default empty string,
     * selects the follow list.
     */
    private val mType by lazy { arguments?.getString(TYPE_KEY) ?: "" }
    //发送取消需要的job
    private var job: Job? = null

    companion object {
        var mapsKey = "maps"
        var TYPE_KEY = "type_key"

        /**
         * A null map is stored as null, so upFilter later falls back to a new empty map. The type
         * is read back with getString.
         */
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
        return ItemDecorationV(DimenUtils.dp2px(15f), DimenUtils.dp2px(15f))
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
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollow(event: EventFollow) {
        // Only the first row with a matching user_id is updated. If no row matches, the method
        // returns without refreshing the list.
        val up = getAdapter().data.firstOrNull { it.user_id == event.userId } ?: return
        up.has_follow = event.isFollow
        getAdapter().notifyDataSetChanged()
    }

    override fun bindItem(helper: BaseViewHolder, item: UpBean) {
        //头像
        Glide.with(requireContext())
                .load(item.img)
                .circleCrop()
                .into(helper.getView<ImageView>(R.id.civ_avatar))
        helper.setGone(R.id.iv_user_vip, true)
        helper.setGone(R.id.iv_user_up, true)
        helper.setText(R.id.tv_postdetail_nickname, item.nickname)

        //关注按钮
        val tvFollow = helper.getView<TextView>(R.id.tv_postuser_follow)
        // "y" means followed. Any other value, including null, shows the button unselected.
        tvFollow.isSelected = item.has_follow == "y"
        // State flips before the server replies. For example, "n" becomes "y" and the button is
        // selected, then follow() is called.
        tvFollow.setOnClickListener {
            if (item.has_follow == "y") {
                item.has_follow = "n"
                tvFollow.isSelected = false
            } else {
                item.has_follow = "y"
                tvFollow.isSelected = true
            }
            getAdapter().notifyItemChanged(helper.adapterPosition)
            follow(item.user_id)
        }

        //用户头像点击事件
        helper.getView<CircleImageView>(R.id.civ_avatar).clickWithTrigger {
            UpHomeActivity.start(requireContext(), item.user_id)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<UpBean, BaseViewHolder>, view: View, position: Int) {
        UpHomeActivity.start(requireContext(), adapter.getItem(position).user_id)
    }

    private fun follow(userId: String) {
        // A null success body posts nothing. Values are read with getString, so nested objects
        // become their string form. If parsing fails, the map keeps whatever keys were read so
        // far, and map["status"] may be null when posted.
        ApiClient.request("user/doFollow", Any::class.java, hashMapOf("id" to userId), success = {
            it?.let {
                val json = it.toString()
                // response fields as a flat string map
                val map = HashMap<String, String>()
                if (json.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(json)
                        val keys = jsonObject.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            map[key] = jsonObject.getString(key)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                EventBus.getDefault().post(EventSubscription(userId, map["status"]))
            }
        }, error = {})
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber is registered twice. The check lets onStart run
        // again without an unregister in between.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun request(): Job? {
        upFilter["page"] = currentPage.toString()
        upFilter["page_size"] = "12"
        // Kept in the field so onDestroy can cancel the request that is still running.
        job = ApiClient.requestList(if (mType == "all") {
            "user/doSearchUp"
        } else {
            "user/follow"
        }, UpBean::class.java, upFilter, success = {
            didRequestComplete(it?.toMutableList())
        }, error = { didRequestError() })
        return job
    }

    /**
     * 提供外部使用
     */
    fun setName(key: String) {
        // The name is kept in the filter for later page loads. Resetting to page 1 makes the
        // request reload the list from the start.
        upFilter["name"] = key
        setCurrentPage(1)
        request()
    }
}
