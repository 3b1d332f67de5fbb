/*
 * Asks the user to redraw the saved pattern and, on success, returns RESULT_OK with
 * KEY_VERIFICATION_OK set. The gesture layout runs in verify mode and is loaded with the string
 * stored by AppConfig. Each failed try shows the remaining try count and clears the grid after 200
 * ms. When the layout reports its try limit, it stops taking touches. The forVerification extra
 * decides whether the title back button is shown. The back key is intercepted, so only a second
 * press within 2000 ms leaves, and it ends the whole task.
 */
package com.solrifen.media.fiveonehl.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.haiwang.app1.R
import com.qunidayede.supportlibrary.core.view.BaseActivity
import com.zyyoona7.lock.GestureLockLayout
import com.solrifen.media.fiveonehl.AppConfig

//验证应用锁
class UnlockActivity : BaseActivity<Any?>() {

    //是否用于验证手势
    private var forVerification = false
    override fun getLayoutId(): Int = com.haiwang.app1.R.layout.act_unlock

    /**
     * 本地缓存应用锁密码
     */
    private fun getCacheAnswer(): String? {
        return AppConfig.getLockPassword()
    }

    private fun initViews() {
        // With forVerification false, the title bar has no back button. The user then leaves only
        // by drawing the right pattern or by the double back press.
        findViewById<RelativeLayout>(com.haiwang.app1.R.id.btn_titleBack).visibility = if (forVerification) View.VISIBLE else View.GONE

        "setAnswer : ${getCacheAnswer()}"

        findViewById<GestureLockLayout>(R.id.l_lock_view).apply {
            // 1: verify against the saved pattern
            setMode(1)
            setDotCount(3)
            // The answer is the string that SetAppLockActivity saved from the list's toString.
            // getCacheAnswer returns String?, so it is null when nothing is stored.
            setAnswer(getCacheAnswer())
            setTouchedPathColor(resources.getColor(com.haiwang.app1.R.color.colorAccent))
            setMatchedPathColor(resources.getColor(com.haiwang.app1.R.color.colorAccent))
        }

        findViewById<GestureLockLayout>(R.id.l_lock_view)
            .setOnLockVerifyListener(object : GestureLockLayout.OnLockVerifyListener {
                override fun onGestureSelected(id: Int) {
                }

                override fun onGestureFinished(success: Boolean) {
                    if (success) {
                        val data = Intent()
                        // This extra is put only in the success branch, so callers that find it
                        // will always read true.
                        data.putExtra("KEY_VERIFICATION_OK", success)
                        setResult(Activity.RESULT_OK, data)

                        finish()
                    } else {
                        // tryTimes is read from the layout as it stands after this failed attempt.
                        // The result is built into the hint 还有N次机会.
                        findViewById<TextView>(R.id.tv_hint).text =
                            StringBuilder().append("还有").append(findViewById<GestureLockLayout>(R.id.l_lock_view).tryTimes)
                                .append("次机会").toString()
                        resetGesture()
                    }
                }


                override fun onGestureTryTimesBoundary() {
                    // Nothing in this activity turns touch back on. After the limit, the grid
                    // stays dead until the screen is left.
                    findViewById<GestureLockLayout>(R.id.l_lock_view).setTouchable(false)
                }
            })
    }

    private fun resetGesture() {
        mHandler.postDelayed({
            findViewById<GestureLockLayout>(R.id.l_lock_view).apply {
                this.resetGesture()
                invalidate()
            }
        }, 200)
    }


    private var lastBackPressTime = 0L

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            // A second back press within 2000 ms closes every activity in the task. lastBackPressTime
            // starts at 0, so the first press only shows the toast.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis()
                Toast.makeText(
                    applicationContext,
                    "再按一次退出程序",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                ActivityCompat.finishAffinity(this)
            }
            // Returning true consumes the back key, so the default handling, which would finish
            // only this activity, never runs. Other keys go to the superclass.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * The handler is declared below its first use. It is still set when the object is built,
     * before onCreate runs.
     */
    private val mHandler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        // forVerification is read before super.onCreate, so it is already set when initViews uses
        // it to show or hide the back button.
        forVerification = intent.getBooleanExtra("forVerification", false)
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun bindEvent() {

    }


    override fun getTopBarTitle(): String = "验证锁屏手势"

}
