/*
 * Foreground service that receives the screen-capture consent result and hands the permission
 * intent it carries to the callback set through registerCallback. It enters the foreground before
 * reading its extras. It clears the callback when destroyed, so registerCallback has to run again
 * before each new start.
 */
package io.evbenor.core.media

import android.app.Service
import android.content.Context
import android.content.Intent
import notifications.ForegroundNotification

internal class ScreenCaptureService : Service() {
    override fun onBind(intent: Intent?): Nothing? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val info = ForegroundNotification.getInfo(this)
        startForeground(info.first, info.second)

        val data = intent?.getParcelableExtra<Intent>("DATA")
        // Nothing is invoked when the intent or its "DATA" extra is missing, or when no callback
        // is registered.
        data?.let { intentCallback?.invoke(it) }

        // A service killed by the system is not restarted, so it never runs again without its
        // start intent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        intentCallback = null
    }

    companion object {
        private var intentCallback: ((Intent) -> Unit)? = null

        internal fun createStartIntent(context: Context, resultCode: Int, data: Intent): Intent {
            val intent = Intent(context, ScreenCaptureService::class.java)
            intent.putExtra("ACTION", "START")
            intent.putExtra("RESULT_CODE", resultCode)
            intent.putExtra("DATA", data)

            return intent
        }

        internal fun registerCallback(callback: (Intent) -> Unit) {
            intentCallback = callback
        }
    }
}
