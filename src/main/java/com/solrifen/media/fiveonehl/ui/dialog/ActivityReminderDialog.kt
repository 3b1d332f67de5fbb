package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import app.common.base.ext.view.imageLoader
import app.common.base.ext.view.throttleClick
import app.tools.ad.link.router.openAd
import app.tools.ad.link.router.openUrl
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel

class ActivityReminderDialog(context: Context) :
    Dialog(context, R.style.TransBottomSheetDialogStyle) {

    lateinit var adBean: AdBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_activity_reminder)
        // Back presses and outside taps are ignored, so iv_cancel is the only way to close.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

    }

    /**
     * Call only after show(). Before onCreate sets the layout, the iv_cancel lookup returns null
     * and the !! throws.
     */
    fun setImage(mAdBean: AdBean) {
        adBean = mAdBean
        findViewById<ImageView>(com.haiwang.app1.R.id.iv_cancel)!!.setOnClickListener {
            dismiss()
            // When click_error is "y", closing also opens the ad.
            if (adBean.data.click_error.equals("y")) {
                context.openAd(adBean)
            }
        }

        com.haiwang.app1.R.id.iv_promotional_graphics.also { x ->
            if (findViewById<ImageView>(x) != null) {
                imageLoader(context).p(mAdBean.data.content).Q(findViewById<ImageView>(x))

                findViewById<ImageView>(x)!!.throttleClick {
                    //系统广告统计
                    MineViewModel.systemTrack(
                        "ad",
                        mAdBean.data.id,
                        mAdBean.data.name
                    )
                    //打开广告页面
                    context.openUrl(mAdBean.data.link)
                }


            }
        }
    }

}
