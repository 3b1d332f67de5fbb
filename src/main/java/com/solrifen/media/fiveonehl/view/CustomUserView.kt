/*
 * Inflates its own layout into itself and looks up the three views once in init. setUserInfo then
 * only copies a profile's values into them, so it can be called again for another profile.
 */
package com.solrifen.media.fiveonehl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.ProfileBean

/**
 * A user's nickname with a VIP badge and an uploader (UP) badge, each shown only for "y".
 */
class CustomUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val userName: TextView
    private val vipBadge: View
    private val upBadge: View

    init {
        // attachToRoot true puts the layout's views under this LinearLayout, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_custom_user, this, true)
        userName = findViewById(R.id.tv_user_name)
        vipBadge = findViewById(R.id.iv_user_vip)
        upBadge = findViewById(R.id.iv_user_up)
    }

    fun setUserInfo(profile: ProfileBean) {
        userName.text = profile.nickname
        // Only exactly "y" shows a badge. Null, "n" or any other value hides it, and GONE also
        // frees the badge's space so the name can move over.
        vipBadge.visibility = if (profile.is_vip == "y") View.VISIBLE else View.GONE
        upBadge.visibility = if (profile.is_up == "y") View.VISIBLE else View.GONE
    }
}
