package com.solrifen.media.fiveonehl.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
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
            player.seekTo(secs * 1000)
            play(this) {}
            return
        }
        this.url = url
        player.reset()
        player.setDataSource(url)
        player.setOnPreparedListener {
            totalTime.value = "%02d:%02d".format(it.duration / 1000 / 60, it.duration / 1000 % 60)
            it.seekTo(secs * 1000)
            play(this) {}
        }
        player.setOnCompletionListener { isPlaying.value = false }
        player.prepareAsync()
    }

    fun play(context: Context, done: () -> Unit) {
        if (url.isEmpty()) return
        player.start()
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

    override fun onDestroy() {
        isServiceRunning = false
        player.release()
        super.onDestroy()
    }
}
