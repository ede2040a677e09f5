package fo

import android.util.Log

/** The meeting client's error log: `b_2.a.k(message, error)` writes a failure to the device log. */
object b_2 {
    @JvmField
    val a = Logger("DyteMeeting")

    class Logger(private val tag: String) {
        fun k(message: String, error: Throwable? = null) {
            Log.e(tag, message, error)
        }
    }
}
