/*
 * Handles a text click by passing the comic's promotional ad protocol to DeepLinkRouter.openUrl,
 * with the activity as context.
 */
package com.solrifen.media.fiveonehl.ui.comics

import android.widget.TextView
import app.tools.DeepLinkRouter
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean

class ComicsPromotionalAdClick(private val activity: ComicsDetailActivity,private val bean:ComicsDetailInfoBean) :
    Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        DeepLinkRouter.openUrl(activity, bean.promotional_ad.protocol)
    }
}
