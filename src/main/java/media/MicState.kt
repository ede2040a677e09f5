package media

import app.evbenor.models.DyteVideoDevice

/**
 * A device state of the pre-join screen (setup.SetupViewModel.micState). The setup screen keeps
 * the video side under this name: On carries the camera in use, and Unavailable hides the camera
 * toggle.
 */
sealed class MicState {
    object Unavailable : MicState()
    object Off : MicState()
    class On(val device: DyteVideoDevice) : MicState()
}
