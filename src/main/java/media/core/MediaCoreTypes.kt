package media.core

/** The device's names for the media kind, logger and RTP capabilities. */
typealias MediaKind = cp.RTCRtpMediaType
typealias Logger2 = logging.Logger2
typealias RtpCapabilities = io.evbenor.media.utils.RtpCapabilities
