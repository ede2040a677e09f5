package app.logging

import observability.SdkLogger

/** The meeting controllers' log, written to the platform log through the engine's logger. */
object PlatformLogger : Logger {
    override fun debug(message: String) = SdkLogger.debug(message)
    override fun info(message: String) = SdkLogger.info(message)
    override fun warn(message: String) = SdkLogger.warn(message)
    override fun error(message: String) = SdkLogger.error(message)
}
