/*
 * A LinearLayout that inflates view_id_sex into itself and shows a user ID with an optional sex
 * icon and divider, which callers fill by calling setUserInfo after construction.
 */
package com.solrifen.media.fiveonehl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.haiwang.app1.R
import com.bumptech.glide.Glide

/**
 * @description ID 性别
 */
class CustomUserIdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs) {
    private val sexIcon: ImageView
    private val sexDivider: ImageView
    private val userIdText: TextView

    init {
        // The layout is attached to this view before the findViewById calls below, so the three
        // fields can be resolved here.
        LayoutInflater.from(context).inflate(R.layout.view_id_sex, this, true)
        sexIcon=findViewById(R.id.src_sex)
        sexDivider=findViewById(R.id.src_sex_leftline)
        userIdText=findViewById(R.id.tv_mine_userid)
    }
    fun setUserInfo(userId:String,sex:String){
        userIdText.text="ID：$userId"
        // "0" hides both the icon and the divider. "1" shows the female icon. Any other value,
        // including an empty string, shows the male icon.
        if (sex=="0"){
            sexIcon.visibility= GONE
            sexDivider.visibility= GONE
        }else{
            sexIcon.visibility=VISIBLE
            sexDivider.visibility=VISIBLE
            if (sex=="1"){
                Glide.with(context).load(R.drawable.icon_sex_female).into(sexIcon)
            }else{
                Glide.with(context).load(R.drawable.icon_sex_male).into(sexIcon)
            }
        }
    }
}
