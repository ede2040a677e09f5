package app.sdp

import kotlinx.serialization.Serializable

/** An a=simulcast line: directions with their rid lists. */
@Serializable
class Simulcast(val dir1: String, val list1: String, val dir2: String? = null, val list2: String? = null)
