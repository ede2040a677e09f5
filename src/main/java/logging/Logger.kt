package logging

/** Where the hive producer writes its log lines and errors. */
interface Logger {
    fun log(message: String)
    fun error(message: String)
}
