/*
 * Lists apps from system/appStore and opens an app's android_url through an ACTION_VIEW intent
 * when its download button is tapped. The response is read as a raw JSONObject whose items array
 * is converted to AppItemNew. The request's Job is kept so that onDestroy can cancel it.
 */
package com.solrifen.media.fiveonehl.ui.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.AppItemNew
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.net.ApiClient
import kotlinx.coroutines.Job

/** The app store (appstore://): the recommended apps from system/appStore, each with its download link. */
class AppStoreActivity : MyThemeActivity<Any>() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, AppStoreActivity::class.java))
    }

    private var job: Job? = null

    private val adapter = object : BaseQuickAdapter<AppItemNew, BaseViewHolder>(R.layout.item_app_store) {
        override fun convert(holder: BaseViewHolder, item: AppItemNew) {
            holder.setText(R.id.tv_name, item.name).setText(R.id.tv_desc, item.description)
            Glide.with(context).load(item.image).into(holder.getView<ImageView>(R.id.iv_icon))
        }
    }

    override fun getLayoutId() = R.layout.act_app_store

    override fun getTopBarTitle() = "应用中心"

    override fun bindEvent() {
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Only taps on btnAppStore reach the child listener; no listener is set here for a tap
        // elsewhere on the row.
        adapter.addChildClickViewIds(R.id.btnAppStore)
        adapter.setOnItemChildClickListener { _, _, position ->
            val url = adapter.getItem(position).android_url
            // A null or empty link shows a toast instead of starting an intent with an empty Uri.
            if (url.isNullOrEmpty()) ToastUtils.showShort("暂无下载地址")
            else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        job = ApiClient.request("system/appStore", JSONObject::class.java, null, {
            // A response without an items array yields null, which is passed to setNewInstance as
            // it is; a failed request shows its message as a toast.
            adapter.setNewInstance(it.getJSONArray("items")?.toJavaList(AppItemNew::class.java)?.toMutableList())
        }, { ToastUtils.showShort(it.message) })
    }

    override fun onDestroy() {
        cancelJob(job)
        super.onDestroy()
    }
}
