/*
 * Click handler that passes the held novel's promotional ad protocol string to
 * DeepLinkRouter.openUrl, using the detail activity as context and ignoring the clicked view.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import app.tools.DeepLinkRouter
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean

// 点击推广广告：打开广告的协议链接
class PromotionalAdClick(
    private val activity: NovelDetailActivity,
    private val bean: NovelDetailInfoBean,
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        DeepLinkRouter.openUrl(activity, bean.promotional_ad.protocol)
    }
}
