package com.solrifen.media.fiveonehl.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solrifen.media.fiveonehl.bean.response.novel.NovelChapterInfoBean
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.fiveonehl.net.ApiClient

/**
 * Plays a novel chapter's audio with a MediaPlayer while the screens come and go; they bind to it
 * (LocalBinder) and read its state: playing or not, the position in ms and the total time.
 */
class AudioPlayerService : Service() {
    val player by lazy { MediaPlayer() }
    var isServiceRunning = false
    val isPlaying = MutableLiveData<Boolean>()
    /** The position in ms, while playing. */
    val playPosition = MutableLiveData<Int>()
    val progress: LiveData<Int> get() = playPosition
    /** The chapter's length as mm:ss. */
    val totalTime = MutableLiveData<String>()
    /** The audio's url and the id of its chapter. */
    var url = ""
    var playingId = ""
    /** The speed code: "0" x0.75, "1" normal, "2" x1.5, "3" x2.0; the player follows it while playing. */
    val speed = MutableLiveData("1")
    /** Whether the listener chose a speed for the chapter that plays. */
    var speedChosen = false
    private var prepared = false
    private var startSecs = 0
    private val novelDetail = MutableLiveData<NovelDetailInfoBean>()
    private val chapterInfo = MutableLiveData<NovelChapterInfoBean>()
    private val binder = LocalBinder()
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            if (!player.isPlaying) return
            playPosition.value = player.currentPosition
            handler.postDelayed(this, 500)
        }
    }

    init {
        speed.observeForever { applySpeed() }
    }

    private fun applySpeed() {
        if (url.isEmpty() || !player.isPlaying) return
        player.playbackParams = PlaybackParams().setSpeed(SPEEDS[speed.value] ?: 1f)
    }

    /** Holds the novel and the chapter that the player is about to play. */
    fun setChapter(detail: NovelDetailInfoBean, chapter: NovelChapterInfoBean) {
        novelDetail.value = detail
        chapterInfo.value = chapter
        playingId = chapter.chapter.id
    }

    inner class LocalBinder : Binder() {
        fun getService() = this@AudioPlayerService
    }

    fun getNovelDetail(): LiveData<NovelDetailInfoBean> = novelDetail
    fun getChapterInfo(): LiveData<NovelChapterInfoBean> = chapterInfo

    override fun onCreate() {
        super.onCreate()
        isServiceRunning = true
    }

    override fun onBind(intent: Intent): IBinder = binder

    /** Plays url from secs seconds in, loading it first when it is not the one loaded. */
    fun seek(url: String, secs: Int) {
        if (url == this.url) {
            // Not prepared yet (or nothing loaded): it starts from there once it is.
            if (!prepared) {
                startSecs = secs
                return
            }
            player.seekTo(secs * 1000)
            play(this) {}
            return
        }
        this.url = url
        prepared = false
        startSecs = secs
        player.reset()
        player.setDataSource(url)
        player.setOnPreparedListener {
            prepared = true
            totalTime.value = "%02d:%02d".format(it.duration / 1000 / 60, it.duration / 1000 % 60)
            it.seekTo(startSecs * 1000)
            play(this) {}
        }
        player.setOnCompletionListener { isPlaying.value = false }
        player.prepareAsync()
    }

    fun play(context: Context, done: () -> Unit) {
        if (!prepared) return
        player.start()
        applySpeed()
        isPlaying.value = true
        ticker.run()
        done()
    }

    fun pause(context: Context, done: () -> Unit) {
        if (player.isPlaying) player.pause()
        isPlaying.value = false
        done()
    }

    /** Tells the server how far (in seconds) the chapter was heard. */
    fun saveProgress(chapterId: String, secs: Int) {
        ApiClient.request("novel/doHistory", String::class.java, hashMapOf("id" to chapterId, "time" to secs.toString()))
    }

    companion object {
        private val SPEEDS = mapOf("0" to 0.75f, "1" to 1f, "2" to 1.5f, "3" to 2f)
    }

    override fun onDestroy() {
        isServiceRunning = false
        player.release()
        super.onDestroy()
    }
}
