package app.log

/** Where the hive handler writes its log lines. */
fun interface Logger {
    fun log(message: String)
}
