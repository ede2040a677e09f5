package app.state

import app.evbenor.models.AudioDevice

/** What the settings screen's speaker selector shows (SettingsViewModel.speakerState). */
sealed class SpeakerState {
    object Disabled : SpeakerState()
    object Unknown : SpeakerState()
    /** The audio output in use, to be listed as selected. */
    class Selected(val device: AudioDevice) : SpeakerState()
}
