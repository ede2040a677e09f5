package app.platform

/** A file the user picked, read whole: its name, bytes, size and type. */
class PlatformFile(val name: String, val content: ByteArray, val size: Long, val mimeType: String?)
