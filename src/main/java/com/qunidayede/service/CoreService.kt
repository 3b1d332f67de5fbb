package com.qunidayede.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The background service that ServerManager starts. The app serves nothing from the device, so it
 * only keeps running until it is stopped.
 */
class CoreService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY
}
