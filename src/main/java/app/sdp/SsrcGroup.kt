package app.sdp

import kotlinx.serialization.Serializable

/** An a=ssrc-group line: the semantics (FID, SIM) and the space-separated SSRCs. */
@Serializable
class SsrcGroup(val semantics: String, val ids: String)
