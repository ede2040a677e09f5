/*
 * Lists the device's cameras through the system CameraManager and turns each one into a
 * VideoDevice, mapping its reported lens facing onto the app's LensFacing values in the order the
 * manager returns camera IDs.
 */
package camera

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.evbenor.models.LensFacing
import models.VideoDevice

/** Enumerates available Android camera devices at runtime. */
internal class CameraEnumerator(private val context: Context) {
  private val cameraManager =
      context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

  fun listCameras(): List<VideoDevice> {
    val devices = mutableListOf<VideoDevice>()
    for (id in cameraManager.cameraIdList) {
      val chars = cameraManager.getCameraCharacteristics(id)
      // Cameras without a reported lens facing are skipped.
      val lensFacing = chars.get(CameraCharacteristics.LENS_FACING) ?: -1
      // The null fallback -1 matches none of the three constants, so such a camera, like any
      // unknown facing value, reaches continue and adds no device.
      val facing =
          when (lensFacing) {
            CameraCharacteristics.LENS_FACING_FRONT -> LensFacing.FRONT
            CameraCharacteristics.LENS_FACING_BACK -> LensFacing.REAR
            CameraCharacteristics.LENS_FACING_EXTERNAL -> LensFacing.EXTERNAL
            else -> continue
          }
      devices += VideoDevice(id = id, type = facing)
    }
    return devices
  }
}
