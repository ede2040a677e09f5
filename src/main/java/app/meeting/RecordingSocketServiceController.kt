/*
 * Maps recording broadcasts from the socket service onto base-class callbacks: started becomes
 * onRecordingPeerJoined, stopped becomes onRecordingPeerLeft and paused becomes onRecordingPaused.
 * syncState registers one listener per broadcast id. Each listener decodes its payload as a
 * RecordingBroadcast before calling its callback, and unlike the room-node variant keeps no peer
 * count.
 */
package app.meeting

import kotlinx.coroutines.CoroutineScope
import app.network.ApiClient
import observability.AppLogger
import proto.RecordingBroadcast
import socketservice.BroadcastListener
import socket.HiveEvents
import socketservice.SockratesSocketService

class RecordingSocketServiceController internal constructor(
    apiClient: ApiClient,
    permissionGranted: Boolean,
    private val socket: SockratesSocketService,
    scope: CoroutineScope,
) : RecordingController(apiClient, permissionGranted, scope) {

    // the decoded message itself is not used
    private val startedListener: BroadcastListener = object : BroadcastListener {
        // recipient and code are not read. A null msg skips decoding and still calls
        // onRecordingPeerJoined; a decode that throws an Error is logged and the callback is
        // skipped, since the call follows decode in the same try.
        override fun onEvent(recipient: Int, code: String, msg: ByteArray?) {
            try {
                msg?.let { RecordingBroadcast.adapter().decode(it) }
                onRecordingPeerJoined()
            } catch (e: Error) {
                AppLogger.error("RecordingController: Error in recording started broadcast ${e}")
            }
        }
    }
    /**
     * Same decode-then-call shape as startedListener, ending in onRecordingPeerLeft.
     */
    private val stoppedListener: BroadcastListener = object : BroadcastListener {
        override fun onEvent(recipient: Int, code: String, msg: ByteArray?) {
            try {
                msg?.let { RecordingBroadcast.adapter().decode(it) }
                onRecordingPeerLeft()
            } catch (e: Error) {
                AppLogger.error("RecordingController: Error in recording stopped broadcast ${e}")
            }
        }
    }
    /**
     * Same shape again, ending in onRecordingPaused.
     */
    private val pausedListener: BroadcastListener = object : BroadcastListener {
        override fun onEvent(recipient: Int, code: String, msg: ByteArray?) {
            try {
                msg?.let { RecordingBroadcast.adapter().decode(it) }
                onRecordingPaused()
            } catch (e: Error) {
                AppLogger.error("RecordingController: Error in recording paused broadcast ${e}")
            }
        }
    }

    /**
     * The listeners are fields, so every call here registers the same three instances under their
     * broadcast ids.
     */
    override fun syncState() {
        AppLogger.info("AcmeRecording::using socket-service-recording::")

        socket.addBroadcastListener(
            HiveEvents.BroadcastEvent.RECORDING_STARTED.id,
            startedListener
        )

        socket.addBroadcastListener(
            HiveEvents.BroadcastEvent.RECORDING_STOPPED.id,
            stoppedListener
        )

        socket.addBroadcastListener(
            HiveEvents.BroadcastEvent.RECORDING_PAUSED.id,
            pausedListener
        )
    }
}
