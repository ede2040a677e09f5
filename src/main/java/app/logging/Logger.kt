package app.logging

/** Where a meeting controller writes its log lines. */
interface Logger {
    fun debug(message: String)
    fun info(message: String)
    fun warn(message: String)
    fun error(message: String)
}
