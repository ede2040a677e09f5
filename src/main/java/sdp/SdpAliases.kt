package sdp

/** The SDP reader/writer under the name the hive code uses. */
typealias SdpParser = sdputils.SdpParser
