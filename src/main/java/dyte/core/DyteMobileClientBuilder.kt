/*
 * Builds a client for an Android activity by wrapping it in the Android utils provider the core
 * needs.
 */
package dyte.core

import android.app.Activity
import app.platform.AndroidUtilsProvider

object DyteMobileClientBuilder {
    /**
     * Creates a new instance of [DyteMobileClient]
     */
    fun build(activity: Activity): DyteMobileClient {
        val provider = AndroidUtilsProvider(activity)
        return DyteMobileClient(provider)
    }
}
