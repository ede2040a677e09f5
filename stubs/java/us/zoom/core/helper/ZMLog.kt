// Stand-in for the meeting SDK's logger (us.zoom.core.helper.ZMLog), which no registry serves:
// the calls the us/zoom files make, written to android.util.Log.
package us.zoom.core.helper

import android.util.Log

object ZMLog {
    @JvmStatic fun d(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun i(tag: String, msg: String) { Log.i(tag, msg) }
    @JvmStatic fun w(tag: String, msg: String) { Log.w(tag, msg) }
    @JvmStatic fun e(tag: String, msg: String) { Log.e(tag, msg) }
    @JvmStatic fun e(tag: String, t: Throwable?, msg: String) { Log.e(tag, msg, t) }
}
