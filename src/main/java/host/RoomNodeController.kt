package host

import core.Outcome
import core.SdkError

/** What a host may do to the room's peers; each call answers once the server has taken it. */
interface RoomNodeController {
    suspend fun kickPeer(id: String): Outcome<Unit, SdkError>
    suspend fun kickAll(): Outcome<Unit, SdkError>
    suspend fun muteAllAudio(allowUnMute: Boolean?): Outcome<Unit, SdkError>
    suspend fun muteAudio(id: String): Outcome<Unit, SdkError>
    suspend fun pinPeer(id: String): Outcome<Unit, SdkError>
    suspend fun muteVideo(id: String): Outcome<Unit, SdkError>
    suspend fun unpinPeer(): Outcome<Unit, SdkError>
}
