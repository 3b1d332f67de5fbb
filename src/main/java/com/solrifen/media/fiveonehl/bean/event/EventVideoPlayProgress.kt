package com.solrifen.media.fiveonehl.bean.event

import com.solrifen.media.fiveonehl.bean.response.VideoItemBean

/** Progress of the playing video; positions in milliseconds. */
class EventVideoPlayProgress(
    val progress: Int,
    val secProgress: Int,
    val currentPosition: Int,
    val duration: Int,
    val video: VideoItemBean
)
