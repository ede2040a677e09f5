package dyte.core

/** Why a host's action on the room's peers failed. */
enum class HostControlErrorCode(val code: Int) {
    Kick_Peer(1401),
    Kick_All(1402),
    Mute_Audio(1403),
    Mute_All_Audio(1404),
    Mute_Video(1405),
    Pin_Peer(1406),
    Unpin_Peer(1407)
}
