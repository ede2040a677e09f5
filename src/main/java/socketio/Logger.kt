package socketio

/**
 * Logger singleton that prefixes messages and forwards them to the configured sink.
 */
object Logger {
    private var level: LogLevel2 = LogLevel2.WARN
    private var sink: LogSink = ConsoleLogSink

    /**
     * Debug-level logs that only appear when the logging level is at least [LogLevel2.DEBUG].
     */
    fun debug(message: String) {
        // Levels compare by LogLevel2's declaration order.
        if (level < LogLevel2.DEBUG) {
            return
        }
        sink.onLogDebug("SocketIO::$message")
    }

    /**
     * Prints [message] when logging level is at least [LogLevel2.WARN].
     */
    fun warn(message: String, throwable: Throwable? = null) {
        if (level < LogLevel2.WARN) {
            return
        }
        // The throwable appears in the text as well as being passed on; with none, the text ends
        // in "::null".
        sink.onLogWarning("SocketIO::$message::$throwable", throwable)
    }

    /**
     * Logs [message] when the logging level is at least [LogLevel2.INFO].
     */
    fun info(message: String) {
        if (level < LogLevel2.INFO) {
            return
        }
        sink.onLogInfo("SocketIO::$message")
    }

    /**
     * Errors skip the level check and always reach the sink.
     */
    fun error(message: String, throwable: Throwable? = null) {
        sink.onLogError("SocketIO::$message : $throwable", throwable)
    }

    /**
     * Allows customizing the logging sink used by this singleton.
     */
    fun setSink(l: LogSink) {
        // Every later call goes to the new sink.
        sink = l
    }
}
