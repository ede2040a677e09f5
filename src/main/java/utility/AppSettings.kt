package utility

import app.util.AnalyticsTracker
import app.util.AppPreferences

/**
 * The app's display settings that the organisation decides: whether a video without discussion
 * plays in landscape only (the organisation flag "forceLandscape").
 */
class AppSettings private constructor() {

    fun shouldForceLandscape(): Boolean =
        AppPreferences.getInstance(AnalyticsTracker.mApp).getOrgFlag("forceLandscape")

    companion object {
        private val instance = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = instance
    }
}
