package app.util

import com.galridex.applicationlevel.ApplicationLevel
import com.segment.analytics.Analytics

/**
 * Holds the running application for the network layer (ApiConfig, ApiClient read the session
 * through [mApp]) and forwards analytics to Segment when the organisation enabled it.
 */
object AnalyticsTracker {
    lateinit var mApp: ApplicationLevel

    @JvmField
    val instance: AnalyticsTracker = this

    fun initialize(app: ApplicationLevel) {
        mApp = app
    }

    /** On logout: Segment forgets the identified user, so the next events are anonymous. */
    fun clearSession() {
        if (::mApp.isInitialized && mApp.isAnalyticsEnabled) {
            Analytics.with(mApp).reset()
        }
    }
}
