package socketio

/** Where the socket's log lines go. */
interface LogSink {
    fun onLogDebug(message: String) {}
    fun onLogInfo(message: String)
    fun onLogWarn(message: String)
    fun onLogWarning(message: String, e: Throwable?)
    fun onLogError(message: String, e: Throwable?)
}

/** How much the socket logs, least first. */
enum class LogLevel2 { NONE, ERROR, WARN, INFO, DEBUG }

/** The sink used until another is set: standard output and standard error. */
object ConsoleLogSink : LogSink {
    override fun onLogDebug(message: String) = println(message)
    override fun onLogInfo(message: String) = println(message)
    override fun onLogWarn(message: String) = System.err.println(message)
    override fun onLogWarning(message: String, e: Throwable?) = System.err.println(message)
    override fun onLogError(message: String, e: Throwable?) = System.err.println(message)
}
