package app.sdp

import kotlinx.serialization.Serializable

/** An a=imageattr line. */
@Serializable
class ImageAttr(val pt: String, val dir1: String, val attrs1: String, val dir2: String? = null, val attrs2: String? = null)
