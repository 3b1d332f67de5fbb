package com.qunidayede.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils

/**
 * Starts the app's background service (CoreService, through serviceIntent) for the screen that
 * registers it, and receives that service's status broadcasts (action com.xjbg.andserver.receiver).
 */
class ServerManager(val context: Context) : BroadcastReceiver() {

    val serviceIntent = Intent(context, CoreService::class.java)

    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtils.d("ServerManager", intent?.action, intent?.extras)
    }
}
