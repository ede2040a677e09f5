package media

import app.evbenor.models.AudioDevice

/**
 * A device state of the pre-join screen (setup.SetupViewModel.cameraState). The setup screen
 * keeps the audio side under this name: On carries the audio device in use, and Unavailable
 * hides the mic toggle.
 */
sealed class CameraState {
    object Unavailable : CameraState()
    object Off : CameraState()
    class On(val device: AudioDevice) : CameraState()
}
