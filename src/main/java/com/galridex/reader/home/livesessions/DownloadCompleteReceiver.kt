package com.galridex.reader.home.livesessions

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Told by DownloadManager when a download ends; hands the download's id (-1 when the broadcast
 * carries none) to the live-session page's view model, which looks up how it ended.
 */
class DownloadCompleteReceiver(private val viewModel: LiveSessionsViewModel) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        viewModel.updateDownloadStatus(context, id)
    }
}
