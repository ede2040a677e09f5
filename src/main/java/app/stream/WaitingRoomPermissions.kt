/*
 * Converts either preset shape into a WaitingRoomPermissions pair of accept right and waiting-room
 * behaviour, one factory per shape.
 */
package app.stream

import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.WaitingRoomType

data class WaitingRoomPermissions(
  val canAcceptRequests: Boolean,
  val behaviour: WaitingRoomType
) {

  companion object Factory {
    fun fromUserPreset(userPresetData: UserPresetDataWrapper): WaitingRoomPermissions {
      // A null data, preset or permissions level sends the chain to the throw below instead of
      // building a value.
      return userPresetData.data?.preset?.permissions?.let { permissions ->
        WaitingRoomPermissions(
          canAcceptRequests = permissions.acceptWaitingRequests ?: false,
          behaviour = permissions.waitingRoomType
        )
      } ?: throw IllegalArgumentException("not sufficent data to build waiting permissions from v1 api")
    }

    fun fromParticipantPreset(participantPreset: ParticipantPreset): WaitingRoomPermissions {
      // Both fields are required here; waitingRoomType is a string, so valueOf throws if it names
      // no WaitingRoomType constant.
      return WaitingRoomPermissions(
        canAcceptRequests = participantPreset.permissions.acceptWaitingRequests,
        behaviour = WaitingRoomType.valueOf(participantPreset.permissions.waitingRoomType)
      )
    }
  }
}
