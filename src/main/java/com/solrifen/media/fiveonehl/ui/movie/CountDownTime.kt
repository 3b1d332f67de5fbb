/*
 * Counts down once per second on a coroutine and pushes each remaining value to the movie detail
 * screen on the UI thread. Each tick waits first, then shows the promo text with the formatted
 * time, or the text alone when the countdown flag is not "y", and hides the limited-time purchase
 * row at zero.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.tools.CountFormatter
import com.blankj.utilcode.util.ThreadUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import kotlinx.coroutines.delay

/**
 * @description 电影限时时间倒计时
 */
suspend fun MovieDetailsActivity.countLimitCountDown(countDownTime: Int, bean: VideoDetailBean) {
    if (countDownTime < 0) return

    var currentTime = countDownTime
    // For an input of 3, the loop shows 3, 2, 1 and 0 over four seconds; a negative input returns
    // without touching the views.
    while (currentTime >= 0) {
        delay(1000)
        // capture the value shown for this tick before counting down
        val shownTime = currentTime
        ThreadUtils.runOnUiThread {
            bean.apply {
                if (promotional_ad.is_show_countdown_time == "y") {
                    findViewById<TextView>(R.id.tvCountDownIntro).text =
                        String.format(
                            "%s %s",
                            promotional_ad.protocol_text,
                            CountFormatter.timeCountDown(shownTime)
                        )
                } else {
                    findViewById<TextView>(R.id.tvCountDownIntro).text = promotional_ad.protocol_text
                }
                // Only the final tick has a value below 1, so the row is hidden once.
                if (shownTime < 1) {
                    findViewById<LinearLayout>(R.id.ll_buy_limit_time).visibility = View.GONE
                }
            }
        }
        currentTime--
    }
}
