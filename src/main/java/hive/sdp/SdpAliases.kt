package hive.sdp

/** The SDP reader/writer under the name the hive handler uses. */
typealias SdpParser = sdputils.SdpParser
