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
    private val src_sex: ImageView
    private val src_sex_leftline: ImageView
    private val tv_mine_userid: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_id_sex, this, true)
        src_sex=findViewById(R.id.src_sex)
        src_sex_leftline=findViewById(R.id.src_sex_leftline)
        tv_mine_userid=findViewById(R.id.tv_mine_userid)
    }
    /**
     * sex "0" hides the icon and its divider. "1" shows the female icon, and any other value,
     * including empty, shows the male icon.
     */
    fun setUserInfo(user_id:String,sex:String){
        // The colon is full-width.
        tv_mine_userid.text="ID：$user_id"
        if (sex=="0"){
            src_sex.visibility= GONE
            src_sex_leftline.visibility= GONE
        }else{
            src_sex.visibility=VISIBLE
            src_sex_leftline.visibility=VISIBLE
            if (sex=="1"){
                Glide.with(context).load(R.drawable.icon_sex_female).into(src_sex)
            }else{
                Glide.with(context).load(R.drawable.icon_sex_male).into(src_sex)
            }
        }
    }
}
