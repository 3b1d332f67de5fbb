/*
 * Holds a user's profile as mutable, mostly nullable string fields, plus helpers that turn flag
 * strings into booleans. Each helper counts a flag as set only when it equals "y"; null, empty or
 * any other value gives false. The VIP tier helpers read the shallow, deep and dark entries of
 * vip_group and need vip_group assigned first, because the !! dereference throws
 * NullPointerException when it is null.
 */
package com.solrifen.media.fiveonehl.bean.response

import com.solrifen.media.fiveonehl.bean.response.tag.TagBean

/**
 * Declared open, so it can be subclassed.
 */
open class UserInfoBean {
    var account_img: String? = null
    var account_name: String? = null
    var account_slat: String? = null
    var cache_num: String? = null
    var channel_name: String? = null
    var desc: String? = null
    var fans: String? = null
    var follow: String? = null
    var free_num: String? = null
    var gift_point: String? = null
    var group_end_time: String? = null
    var group_id: String? = null
    var group_name: String? = null
    var group_rate: String? = null
    var group_start_time: String? = null
    var group_style: String? = null
    var group_sub_tips: List<String>? = null
    var group_tips: String? = null
    var group_title: String? = null
    var id: String? = null
    var img: String? = null
    var income: String? = null
    var is_curiosity: String? = null
    var is_cy_vip: String? = null
    var is_dark_vip: String? = null
    var is_password: String? = null
    var is_set_setting: String? = null
    var is_up: String? = null
    var is_vip: String? = null
    var like: String? = null
    var nickname: String? = null
    var original_point: String? = null
    var parent_id: String? = null
    var parent_name: String? = null
    var phone: String? = null
    var rights_ico: String? = null
    var sex: String? = null
    var share_num: String? = null
    var share_point: String? = null
    var sign: String? = null
    var site_url: String? = null
    var tag_ids: String? = null
    var tags: List<TagBean>? = null
    var total_free_num: String? = null
    var total_user: String? = null
    var user_id: String? = null
    var username: String? = null
    var vip_group: VipGroupBean? = null
    /**
     * Unlike the fields above, these start non-null: balance and level are "0", the tips and
     * point are empty, and total_order is 0.
     */
    var balance: String = "0"
    var level: String? = "0"
    var vip_buy_tips: String? = ""
    var point: String? = ""
    var total_order: Int? = 0

    /**
     * Type "1" selects the shallow tier and "2" the deep tier; any other code, such as "3" or "",
     * falls through to the dark tier.
     */
    fun getIsVipUser(type: String): Boolean = when (type) {
        "1" -> vip_group!!.shallow.is_vip?.isNotEmpty() == true && vip_group!!.shallow.is_vip == "y"
        "2" -> vip_group!!.deep.is_vip?.isNotEmpty() == true && vip_group!!.deep.is_vip == "y"
        else -> vip_group!!.dark.is_vip?.isNotEmpty() == true && vip_group!!.dark.is_vip == "y"
    }

    /**
     * Because && binds tighter than ||, each tier is tested as its own pair, and the chain stops
     * at the first tier whose is_vip is "y".
     */
    fun getIsVipUserAnyOne(): Boolean = (vip_group!!.shallow.is_vip ?: "")
            .isNotEmpty() && vip_group!!.shallow.is_vip == "y"
            || (vip_group!!.deep.is_vip ?: "")
            .isNotEmpty() && vip_group!!.deep.is_vip == "y"
            || (vip_group!!.dark.is_vip ?: "")
            .isNotEmpty() && vip_group!!.dark.is_vip == "y"

    /**
     * Reads only the top-level is_cy_vip flag, so it works even while vip_group is null.
     */
    fun isCYVIPUser() = is_cy_vip?.isNotEmpty() == true && is_cy_vip == "y"

    /**
     * This top-level is_vip is separate from the per-tier is_vip flags inside vip_group.
     */
    fun isVipUser() = is_vip?.isNotEmpty() == true && is_vip == "y"

    /**
     * Reads the is_up flag and, like the other helpers, is true only for "y".
     */
    fun getIsAnchorUser() = is_up?.isNotEmpty() == true && is_up == "y"
}
