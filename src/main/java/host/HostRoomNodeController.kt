/*
 * Sends host-control actions (kick, mute, pin, unpin) to the room node as socket RPC requests with
 * small JSON bodies, and reports each one as an empty success or a failure carrying a fixed error
 * code. Every reply passes through toResult, so callers never see the socket's own error. Only the
 * two kick methods change local state after a successful reply, by removing peers through the room
 * socket handler. Only kickAll checks the self host permission before sending.
 */
package host

import app.signaling.RpcMethod
import app.stream.SelfHostPermissions
import dyte.core.HostControlErrorCode.Kick_All
import dyte.core.HostControlErrorCode.Kick_Peer
import dyte.core.HostControlErrorCode.Mute_All_Audio
import dyte.core.HostControlErrorCode.Mute_Audio
import dyte.core.HostControlErrorCode.Mute_Video
import dyte.core.HostControlErrorCode.Pin_Peer
import dyte.core.HostControlErrorCode.Unpin_Peer
import core.Outcome
import core.SdkError
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import observability.SdkLogger
import room.RoomSocketHandler
import socket.RoomNodeSocket

/**
 * Keeps no state beyond its three collaborators, so each call is independent and calls need no
 * particular order.
 */
internal class HostRoomNodeController(
    private val selfHostPermissions: SelfHostPermissions,
    private val socketController: RoomNodeSocket,
    private val roomSocketHandler: RoomSocketHandler
) : RoomNodeController {

    // Maps a socket response to an empty result, replacing any failure with the given error
    private fun Outcome<String, SdkError>.toResult(errorCode: SdkError): Outcome<Unit, SdkError> {
        // The success string is dropped, and every failure kind becomes the same caller-chosen
        // error, so a rejected request and a failed send look alike.
        return when (this) {
            is Outcome.Failure -> Outcome.Failure(errorCode)
            is Outcome.Success -> Outcome.Success(Unit)
        }
    }

    override suspend fun kickPeer(id: String): Outcome<Unit, SdkError> {
        SdkLogger.instance.infoDefault("DyteParticipant::kickPeer::$id")
        try {
            val request = buildJsonObject {
                put("id", id)
            }
            val result = socketController.request(RpcMethod.KICK_PEER, request)
            // The peer is removed locally only after the server accepts the kick; on failure the
            // local peer list is left as it was.
            when (val mapped = result.toResult(SdkError(Kick_Peer))) {
                is Outcome.Failure -> {
                    return mapped
                }

                else -> roomSocketHandler.removePeer(id)
            }
            return Outcome.Success(Unit)
        } catch (e: Exception) {
            SdkLogger.instance.errorException("DyteParticipant::kickPeer::failed", e)
            // Any exception from building or sending the request ends here, with its message
            // appended to the error text; a null message appears as "null".
            return Outcome.Failure(SdkError(Kick_Peer, "DyteParticipant::kick_peer_failed::${e.message}"))
        }
    }

    override suspend fun kickAll(): Outcome<Unit, SdkError> {
        SdkLogger.instance.infoDefault("DyteParticipants::kickAll")
        // The permission is checked before anything is sent, so a host without kick rights sends
        // no request.
        if (!selfHostPermissions.canKick()) {
            SdkLogger.instance.errorDefault("HostController::kickAll::self not permitted")
            return Outcome.Failure(
                SdkError(
                    Kick_All,
                    "Unauthorized: User does not have permission to kick peers."
                )
            )
        }
        try {
            // KICK_ALL takes no body, so null is passed instead of a JSON object.
            val result = socketController.request(RpcMethod.KICK_ALL, null)
            when (val mapped = result.toResult(SdkError(Kick_All))) {
                is Outcome.Failure -> {
                    return mapped
                }

                else -> roomSocketHandler.removeAll()
            }
            return Outcome.Success(Unit)
        } catch (e: Exception) {
            SdkLogger.instance.errorException("DyteParticipant::kickAll::failed", e)
            return Outcome.Failure(SdkError(Kick_All, "DyteParticipants::kick_all_failed:${e.message}"))
        }
    }

    override suspend fun muteAllAudio(allowUnMute: Boolean?): Outcome<Unit, SdkError> {
        SdkLogger.instance.infoDefault("DyteHost::muteAllAudio::")
        val content = HashMap<String, JsonPrimitive>()
        // A null allowUnMute becomes JsonNull, so the key is still sent, with a JSON null value,
        // rather than left out.
        content["allowUnMute"] = JsonPrimitive(allowUnMute)
        // Unlike the kick methods, this has no try block, so an exception from the request reaches
        // the caller.
        return socketController.request(
            RpcMethod.MUTE_ALL_AUDIO,
            JsonObject(content)
        ).toResult(SdkError(Mute_All_Audio))
    }

    override suspend fun muteAudio(id: String): Outcome<Unit, SdkError> {
        SdkLogger.instance.infoDefault("DyteHost::muteAudio::$id")
        val content = HashMap<String, JsonPrimitive>()
        content["id"] = JsonPrimitive(id)
        return socketController.request(
            RpcMethod.MUTE_PEER_AUDIO,
            JsonObject(content)
        ).toResult(SdkError(Mute_Audio))
    }

    /**
     * Shares PIN_PARTICIPANT with unpinPeer; the two differ only in the id sent and the error code
     * used on failure.
     */
    override suspend fun pinPeer(id: String): Outcome<Unit, SdkError> {
        SdkLogger.instance.infoDefault("DyteHost::pinPeer::$id")
        val content = HashMap<String, JsonPrimitive>()
        content["id"] = JsonPrimitive(id)
        return socketController.request(
            RpcMethod.PIN_PARTICIPANT,
            JsonObject(content)
        ).toResult(SdkError(Pin_Peer))
    }

    override suspend fun muteVideo(id: String): Outcome<Unit, SdkError> {
        SdkLogger.instance.infoDefault("DyteHost::muteVideo::$id")
        val content = HashMap<String, JsonPrimitive>()
        content["id"] = JsonPrimitive(id)
        return socketController.request(
            RpcMethod.MUTE_PEER_VIDEO,
            JsonObject(content)
        ).toResult(SdkError(Mute_Video))
    }

    // Unpinning sends a pin request with a null id
    override suspend fun unpinPeer(): Outcome<Unit, SdkError> {
        SdkLogger.instance.infoDefault("DyteHost::unpinPeer::")
        val content = HashMap<String, JsonPrimitive>()
        // The cast picks the String? overload of JsonPrimitive, which returns JsonNull, so the
        // body becomes {"id": null}.
        content["id"] = JsonPrimitive(null as String?)
        return socketController.request(
            RpcMethod.PIN_PARTICIPANT,
            JsonObject(content)
        ).toResult(SdkError(Unpin_Peer))
    }
}
