package app.sdp

import kotlinx.serialization.Serializable

/** The draft-03 form of a=simulcast, kept as written. */
@Serializable
class Simulcast03(val value: String)
