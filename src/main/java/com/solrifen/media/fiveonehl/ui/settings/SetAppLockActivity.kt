/*
 * Lets the user draw a new unlock pattern twice and saves it when both drawings match. initViews
 * sets up a preview view and a gesture layout in drawing mode, then attaches a listener that
 * drives the steps. After the first drawing, the hint changes, the preview shows that drawing and
 * the grid is cleared. On the second drawing, a match stores the answer list through AppConfig and
 * closes the screen. A mismatch clears the grid for another try.
 */
package com.solrifen.media.fiveonehl.ui.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import com.haiwang.app1.R
import com.qunidayede.supportlibrary.core.view.BaseActivity
import com.zyyoona7.lock.GestureLockDisplayView
import com.zyyoona7.lock.GestureLockLayout
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.AppConfig

//设置应用锁
class SetAppLockActivity : BaseActivity<Any?>() {
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // Request code 100 lets the calling activity pick out this screen's result in
            // onActivityResult.
            activity.startActivityForResult(Intent(activity, SetAppLockActivity::class.java), 100)
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, which is the
     * main thread. It is used only to delay grid resets.
     */
    private val mHandler: Handler = Handler()

    private fun initViews() {
        // The preview only shows the first pattern. It uses the same dot count as the drawing
        // grid, so the positions line up.
        findViewById<GestureLockDisplayView>(R.id.l_display_view).apply {
            setDotCount(3)
            setDotSelectedColor(resources.getColor(com.haiwang.app1.R.color.colorAccent))
            setDotUnSelectedColor(Color.TRANSPARENT)
        }

        findViewById<GestureLockLayout>(R.id.l_gesture_view).apply {
            setDotCount(3)
            setMinCount(3)
            setMatchedPathColor(resources.getColor(com.haiwang.app1.R.color.colorAccent))
            setTouchedPathColor(resources.getColor(com.haiwang.app1.R.color.colorAccent))
            // 0: draw a new pattern
            setMode(0)
        }

        findViewById<GestureLockLayout>(R.id.l_gesture_view)
            .setOnLockResetListener(object : GestureLockLayout.OnLockResetListener {
                // The layout keeps the first drawing. The isMatched flag in onSetPasswordFinished
                // reports whether the second drawing equals it.
                override fun onFirstPasswordFinished(answerList: MutableList<Int>?) {
                    findViewById<TextView>(R.id.tv_setting_hint).text = "确认解锁图案"
                    findViewById<GestureLockDisplayView>(R.id.l_display_view).setAnswer(answerList)

                    resetGesture()
                }

                override fun onSetPasswordFinished(
                    isMatched: Boolean,
                    answerList: MutableList<Int>?
                ) {
                    if (isMatched) {

                        // The pattern is stored as the list's toString form, such as "[0, 1, 2]".
                        // UnlockActivity passes that stored string straight to setAnswer, so both
                        // screens depend on this format.
                        AppConfig.saveLockPassword(answerList.toString())
                        ToastUtils.showShort("设置成功")
                        finish()
                    } else {
                        resetGesture()
                    }
                }

                // The listener gets the minimum from the layout, so with setMinCount(3) the hint
                // reads 最少连接3个点.
                override fun onConnectCountUnmatched(connectCount: Int, minCount: Int) {
                    findViewById<TextView>(R.id.tv_setting_hint).text =
                        "最少连接" + minCount + "个点"
                }
            })
    }

    /**
     * The 200 ms delay leaves the drawn path on screen for a moment before the grid is cleared and
     * redrawn.
     */
    private fun resetGesture() {
        mHandler.postDelayed({
            findViewById<GestureLockLayout>(R.id.l_gesture_view).apply {
                this.resetGesture()
                invalidate()
            }
        }, 200)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews looks up views with findViewById, so it must run after super.onCreate has set
        // up the layout.
        initViews()
    }

    override fun getLayoutId(): Int = com.haiwang.app1.R.layout.act_set_app_lock


    override fun getTopBarTitle(): String = "设置锁屏密码"



    override fun bindEvent() {

    }

}
