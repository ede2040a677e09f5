package webrtc

import io.evbenor.webrtc.Encoding
import io.evbenor.webrtc.MediaStreamTrack

/** Which ICE candidates a peer connection may use. */
enum class IceTransportPolicy { All, Relay, NoHost, None }

/** One stats report: when it was taken and its entries by id. */
class RtcStatsReport(val timestampUs: Long, val statsMap: Map<String, Map<String, Any?>>)

/** The RTP parameters a sender applies: its encodings. */
class RtpSendParameters(val encodings: MutableList<Encoding>)

/** Sends one track over a peer connection with its encodings. */
class RtpSender(val id: String, track: MediaStreamTrack?, encodings: List<Encoding>) {
    var track: MediaStreamTrack? = track
        private set
    private var current = RtpSendParameters(encodings.toMutableList())

    val parameters: RtpSendParameters get() = RtpSendParameters(current.encodings.toMutableList())

    fun replaceTrack(track: MediaStreamTrack?): Boolean {
        this.track = track
        return true
    }

    fun setParameters(parameters: RtpSendParameters): Boolean {
        current = RtpSendParameters(parameters.encodings.toMutableList())
        return true
    }
}

/** Receives one remote track over a peer connection. */
class RtpReceiver(val id: String, val track: MediaStreamTrack?)
