package dyte.core

import android.app.Activity
import app.platform.f_2

object d_2 {
    /**
     * Creates a new instance of [DyteMobileClient]
     */
    fun a(activity: Activity): DyteMobileClient {
        // Each call builds a new provider and client around the given activity.
        val provider = f_2(activity)
        return DyteMobileClient(provider)
    }
}
