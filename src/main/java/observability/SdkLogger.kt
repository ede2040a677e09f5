package observability

import android.util.Log

/**
 * The meeting engine's log: each line goes to the platform log under the tag "meeting".
 * DyteLogger is the fuller form that also uploads the lines; it needs the whole meeting Controller.
 */
object SdkLogger {
    private const val TAG = "meeting"

    val instance: SdkLogger get() = this

    fun verbose(message: String, attributes: Map<String, String?>? = null) { Log.v(TAG, line(message, attributes)) }
    fun debug(message: String, attributes: Map<String, String?>? = null) { Log.d(TAG, line(message, attributes)) }
    fun d(message: String) = debug(message)
    fun info(message: String, attributes: Map<String, String?>? = null) { Log.i(TAG, line(message, attributes)) }
    fun warn(message: String, attributes: Map<String, String?>? = null) { Log.w(TAG, line(message, attributes)) }
    fun error(message: String, attributes: Map<String, String?>? = null) { Log.e(TAG, line(message, attributes)) }
    fun infoDefault(message: String) = info(message)
    fun errorDefault(message: String) = error(message)
    fun debugException(message: String, cause: Throwable) { Log.d(TAG, message, cause) }
    fun warnException(message: String, cause: Throwable) { Log.w(TAG, message, cause) }
    fun errorException(message: String, cause: Throwable) { Log.e(TAG, message, cause) }
    fun error(message: String, cause: Throwable) = errorException(message, cause)

    private fun line(message: String, attributes: Map<String, String?>?) =
        if (attributes.isNullOrEmpty()) message else "$message $attributes"
}

typealias AppLogger = SdkLogger
typealias CoreLogger = SdkLogger
typealias Logger = SdkLogger
