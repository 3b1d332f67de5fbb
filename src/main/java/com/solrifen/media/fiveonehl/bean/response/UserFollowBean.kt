package com.solrifen.media.fiveonehl.bean.response

/*关注主播*/
data class UserFollowBean(var status:String?,var data:Boolean = false,var time:String?)
