package dyte.core

import android.app.Activity

/** Makes the meeting client for a screen, through the client factory (d_2) on the activity's platform utilities. */
object DyteClientFactory {
    @JvmStatic
    fun createClient(activity: Activity): DyteMobileClient = d_2.a(activity)
}
