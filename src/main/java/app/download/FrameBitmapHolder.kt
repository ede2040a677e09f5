package app.download

/** A block of a download's file: the whole file here, with the bytes written so far. */
open class FrameBitmapHolder(val downloadId: Int, val downloadedBytes: Long)
