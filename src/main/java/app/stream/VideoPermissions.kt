/*
 * Builds a VideoPermissions value from either of two preset shapes, one factory each. The
 * user-preset path reads optional fields and fills gaps with defaults, while the
 * participant-preset path maps one string to the access enum and fixes quality and frame rate.
 */
package app.stream

import app.evbenor.models.ScreenShareAccess
import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper

data class VideoPermissions(
  val permission: ScreenShareAccess,
  val quality: String,
  val frameRate: Int
) {

  companion object Factory {
    fun fromUserPreset(userPresetData: UserPresetDataWrapper): VideoPermissions {
      return userPresetData.data?.preset?.permissions?.let { permissions ->
        val permission = if (permissions.produce?.video?.allow == true) ScreenShareAccess.ALLOWED else ScreenShareAccess.NOT_ALLOWED
        val quality = permissions.produce?.video?.quality ?: "720p"
        val frameRate = permissions.produce?.video?.frameRate ?: 30
        VideoPermissions(
          permission = permission,
          quality = quality,
          frameRate = frameRate
        )
      } ?: throw IllegalArgumentException("not sufficient data to build video permissions from v1 api")
    }

    fun fromParticipantPreset(participantPreset: ParticipantPreset): VideoPermissions {
      // valueOf throws IllegalArgumentException when canProduce is not the exact name of a
      // ScreenShareAccess constant.
      return VideoPermissions(
        permission = ScreenShareAccess.valueOf(participantPreset.permissions.media.video.canProduce),
        quality = "720p",
        frameRate = 30
      )
    }
  }
}
