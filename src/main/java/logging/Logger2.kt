package logging

/** A log the media layer writes to. */
interface Logger2 {
    fun debug(message: String)
    fun warn(message: String)
    fun error(message: String)
}
