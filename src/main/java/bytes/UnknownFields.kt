package bytes

import okio.ByteString

/** The bytes of the fields a message reader did not know, kept so a re-encoded message still carries them. */
typealias UnknownFields = ByteString
