package dyte.core

import android.app.Activity
import app.platform.AndroidUtilsProvider

/** Makes the meeting client for a screen, on the Android platform utilities of its activity. */
object DyteClientFactory {
    @JvmStatic
    fun createClient(activity: Activity): DyteMobileClient = DyteMobileClient(AndroidUtilsProvider(activity))
}
