package fo

import android.util.Log

/** The meeting client's error log: `MeetingLog.logger.error(message, error)` writes a failure to the device log. */
object MeetingLog {
    @JvmField
    val logger = Logger("DyteMeeting")

    class Logger(private val tag: String) {
        fun error(message: String, error: Throwable? = null) {
            Log.e(tag, message, error)
        }
    }
}
