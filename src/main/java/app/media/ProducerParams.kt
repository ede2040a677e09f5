/*
 * Holds the inputs for creating a producer, exposed through plain getters: a track and its stream
 * holder, plus optional encodings, send settings, RTCP, NACK and DTX flags and app data.
 */
package app.media

import hive.handlers.SendSettings
import rtc.Encoding
import rtc.MediaStreamHolder
import rtc.MediaTrack

/**
 * Only stream is non-null. Every other value may be null, and this class applies no defaults.
 */
class ProducerParams(
    private val track: MediaTrack?,
    private val stream: MediaStreamHolder,
    private val encodings: List<Encoding>?,
    private val sendSettings: SendSettings?,
    private val rtcpEnabled: Boolean?,
    private val nackEnabled: Boolean?,
    private val dtxEnabled: Boolean?,
    private val appData: Map<String, Any>?
) {
    fun getAppData(): Map<String, Any>? = appData

    fun getSendSettings(): SendSettings? = sendSettings

    fun getNackEnabled(): Boolean? = nackEnabled

    fun getEncodings(): List<Encoding>? = encodings

    fun getRtcpEnabled(): Boolean? = rtcpEnabled

    fun getStream(): MediaStreamHolder = stream
    fun getTrack(): MediaTrack? = track

    fun getDtxEnabled(): Boolean? = dtxEnabled
}
