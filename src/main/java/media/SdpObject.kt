package media

import app.sdp.Fingerprint
import app.sdp.MediaDescription
import io.evbenor.media.Timing

/** The o= line of a session description. */
class SdpOrigin(
    var username: String = "-",
    var sessionId: String = "0",
    var sessionVersion: Long = 0,
    var netType: String = "IN",
    var ipVer: Int = 4,
    var address: String = "127.0.0.1"
)

/** An a=group line (BUNDLE and its mids). */
class SdpGroup(var type: String, var mids: String)

/** A parsed session description: session-level lines and its media sections in order. */
class SdpObject(
    var version: Int = 0,
    var origin: SdpOrigin = SdpOrigin(),
    var name: String = "-",
    var timing: Timing = Timing(0, 0),
    var groups: MutableList<SdpGroup> = mutableListOf(),
    var msidSemantic: String? = null,
    var iceUfrag: String? = null,
    var icePwd: String? = null,
    var iceLite: Boolean = false,
    var fingerprint: Fingerprint? = null,
    var extmapAllowMixed: Boolean = false,
    var media: MutableList<MediaDescription> = mutableListOf()
)
