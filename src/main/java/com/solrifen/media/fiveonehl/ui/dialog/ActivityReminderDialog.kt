/*
 * Shows an ad picture in a dialog that ignores the back key and outside touches, so only its
 * cancel icon closes it. The caller shows the dialog, whose onCreate inflates the layout, then
 * passes the ad to setImage, which loads the picture with Glide and wires both clicks. Tapping the
 * picture records an "ad" track event and opens the ad link.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import app.tools.DeepLinkRouter
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.bumptech.glide.Glide

class ActivityReminderDialog(context: Context) :
    Dialog(context, R.style.TransBottomSheetDialogStyle) {

    lateinit var adBean: AdBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_activity_reminder)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

    }

    /**
     * Needs the views set up in onCreate, which runs on the first show(), so call it after show();
     * before that the !! lookups throw.
     */
    fun setImage(ad: AdBean) {
        adBean = ad
        findViewById<ImageView>(com.haiwang.app1.R.id.iv_cancel)!!.setOnClickListener {
            dismiss()
            // When click_error is "y", closing still opens the ad through openAd, after the dialog
            // is dismissed.
            if (adBean.data.click_error.equals("y")) {
                DeepLinkRouter.openAd(context, adBean)
            }
        }

        com.haiwang.app1.R.id.iv_promotional_graphics.also { imageId ->
            if (findViewById<ImageView>(imageId) != null) {
                Glide.with(context).load(ad.data.content).into(findViewById<ImageView>(imageId)!!)

                findViewById<ImageView>(imageId)!!.clickWithTrigger {
                    //系统广告统计
                    MineViewModel.systemTrack(
                        "ad",
                        ad.data.id,
                        ad.data.name
                    )
                    //打开广告页面
                    DeepLinkRouter.openUrl(context, ad.data.link)
                }


            }
        }
    }

}
