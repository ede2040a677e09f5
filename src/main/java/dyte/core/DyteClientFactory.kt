package dyte.core

import android.app.Activity

/** Makes the meeting client for a screen, through DyteMobileClientBuilder on the activity's platform utilities. */
object DyteClientFactory {
    @JvmStatic
    fun createClient(activity: Activity): DyteMobileClient = DyteMobileClientBuilder.build(activity)
}
