package com.solrifen.media.fiveonehl.bean.response

/** What a user card shows: name and the "y" flags of VIP and uploader. */
class ProfileBean(val nickname: String?, val is_vip: String?, val is_up: String?)
