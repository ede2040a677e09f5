package app.state

import app.evbenor.models.DyteVideoDevice

/** What the settings screen's camera selector shows (SettingsViewModel.cameraState). */
sealed class CameraState {
    /** No camera may be chosen: no permission, video off, or not allowed on stage. */
    object Disabled : CameraState()
    object Unknown : CameraState()
    /** The camera in use, to be listed as selected. */
    class Selected(val device: DyteVideoDevice) : CameraState()
}
