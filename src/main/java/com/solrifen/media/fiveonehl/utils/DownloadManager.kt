package com.solrifen.media.fiveonehl.utils

import com.solrifen.media.fiveonehl.AppConfig
import com.solrifen.media.fiveonehl.bean.response.DownloadVideoInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * The offline cache: a queue of videos (answers of movie/doDownload) whose play file is fetched,
 * one at a time, into AppConfig.downloadDir() as "<id>.m3u8". A video already queued is not queued again.
 */
class DownloadManager private constructor() {

    companion object {
        val instance: DownloadManager by lazy { DownloadManager() }
    }

    /** The queued videos, oldest first. */
    val tasks = mutableListOf<DownloadVideoInfo>()

    private val client = OkHttpClient()
    private val queue = Executors.newSingleThreadExecutor()

    fun file(info: DownloadVideoInfo) = File(AppConfig.downloadDir(), "${info.id}.m3u8")

    fun download(info: DownloadVideoInfo) {
        if (tasks.any { it.id == info.id }) return
        tasks.add(info)
        val target = file(info)
        queue.execute {
            runCatching {
                client.newCall(Request.Builder().url(info.url).build()).execute().use { target.writeBytes(it.body!!.bytes()) }
            }
        }
    }
}
