package webrtc

import app.evbenor.models.DyteVideoDevice
import app.evbenor.models.LensFacing
import camera.CameraEnumerator
import io.evbenor.webrtc.ApplicationContextHolder

/** Which camera a capture asks for: the user-facing (front) or the environment-facing (rear) one. */
enum class CameraFacing { User, Environment }

/** The cameras the device has. */
object CameraDevices {
    suspend fun getDevices(): List<DyteVideoDevice> = CameraEnumerator(ApplicationContextHolder.context).listCameras()

    /** The camera for [facing] (or the first one), or null when the device has none. */
    suspend fun find(facing: CameraFacing?): DyteVideoDevice? {
        val devices = getDevices()
        val lens = if (facing == CameraFacing.Environment) LensFacing.REAR else LensFacing.FRONT
        return devices.firstOrNull { facing == null || it.type == lens } ?: devices.firstOrNull()
    }
}
