package webrtc

/** The kind of a track or transceiver; prints as "audio" / "video". */
enum class TrackKind(private val value: String) {
    Audio("audio"),
    Video("video");

    override fun toString(): String = value
}
