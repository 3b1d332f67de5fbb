package com.solrifen.media.fiveonehl.ui.novel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.solrifen.media.fiveonehl.core.MyThemeViewModelActivity
import com.solrifen.media.fiveonehl.service.AudioPlayerService
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel

/**
 * The audio player's view model: the novel's requests of ComicsViewModel (chapter, buying, likes)
 * and the playback of the chapter through the bound AudioPlayerService.
 */
class AudioPlayerViewModel : ComicsViewModel() {
    /** The screen's holder of the bound service; until it connects, an idle service. */
    lateinit var audioService: MyThemeViewModelActivity.AudioServiceHolder
    val service: AudioPlayerService get() = audioService.service
    val novelDetailInfoBean get() = novelDetailInfo
    val loadingProgressBar by lazy { MutableLiveData<Boolean>() }
    /** The position heard, in ms. */
    val playbackTime by lazy { MutableLiveData<Int>() }

    /** Plays the loaded chapter: resumes it when it is the one the service holds, else loads it. */
    fun startPlaybackVM(context: Context, done: () -> Unit) {
        val chapter = novelChapterInfoBean.value ?: return
        val audio = chapter.chapter.content ?: return
        novelDetailInfo.value?.let { service.setChapter(it, chapter) }
        if (service.url == audio) {
            service.play(context, done)
        } else {
            loadingProgressBar.value = true
            service.seek(audio, 0)
            done()
        }
    }

    fun pausePlaybackVM(context: Context, done: () -> Unit) = service.pause(context, done)

    fun seekToPositionVM(context: Context, ms: Int) = service.seek(service.url, ms / 1000)

    fun updatePlaybackTime(ms: Int) {
        playbackTime.value = ms
    }
}
