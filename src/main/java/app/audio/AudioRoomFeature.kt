package app.audio

import app.util.AppPreferences
import com.galridex.applicationlevel.ApplicationLevel

/** Whether the organisation has the community's audio rooms switched on. */
object AudioRoomFeature {
    @JvmStatic
    fun isEnabled(): Boolean =
        AppPreferences.getInstance(ApplicationLevel.getInstance()).isFeatureEnabled("communityAudioRoomEnabled")
}
