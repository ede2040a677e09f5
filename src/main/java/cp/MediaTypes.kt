/*
 * Converts the three media kinds to and from text. fromString parses a name in any case.
 * mediaTypeToString is the one writer, and nameOf, typeToString and asString all delegate to it.
 * The file also gives three types from other packages names usable inside package cp.
 */
package cp

/** The kind of media a track, codec or m-section carries. */
enum class RTCRtpMediaType {
    RTCRtpMediaTypeAudio,
    RTCRtpMediaTypeVideo,
    RTCRtpMediaTypeData;

    companion object {
        /** "audio" / "video" / "application" (any case) to the kind; anything else throws. */
        fun fromString(value: String): RTCRtpMediaType = when (value.lowercase()) {
            "audio" -> RTCRtpMediaTypeAudio
            "video" -> RTCRtpMediaTypeVideo
            "application", "data" -> RTCRtpMediaTypeData
            else -> throw IllegalArgumentException("invalid media kind $value")
        }

        /**
         * Data is written as "application", so fromString("data") followed by this returns
         * "application", not "data". The when has no else branch, so adding a kind to the enum
         * forces a branch here.
         */
        fun mediaTypeToString(kind: RTCRtpMediaType): String = when (kind) {
            RTCRtpMediaTypeAudio -> "audio"
            RTCRtpMediaTypeVideo -> "video"
            RTCRtpMediaTypeData -> "application"
        }

        fun nameOf(kind: RTCRtpMediaType): String = mediaTypeToString(kind)

        fun typeToString(kind: RTCRtpMediaType): String = mediaTypeToString(kind)

        /**
         * A null kind gives the empty string instead of throwing.
         */
        fun asString(kind: RTCRtpMediaType?): String = kind?.let { mediaTypeToString(it) } ?: ""
    }
}

/**
 * These aliases let code in package cp use the three types under these names without importing
 * their packages.
 */
typealias Logger2 = logging.Logger2
typealias RtpCodecCapability = io.evbenor.media.utils.ProducerCodec
typealias RtpParameters = io.evbenor.media.utils.RtpParameters
