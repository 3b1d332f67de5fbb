package com.solrifen.media.fiveonehl.ui.movie

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

/** What MovieDescInfoFragment asks of its movie details screen: the requested link, the page, the preview limit and the detail. */
interface IUserLinkCallback {
    fun getUserLink(): String?
    fun getPage(): String?
    fun getPosition(): String?
    fun getMaxPre(): Long
    fun getVideoDetailBean(): VideoDetailBean?
}
