/*
 * Implements Logger2 by handing every debug, error and warn message straight to the matching
 * AppLogger level.
 */
package media2

import logging.Logger2
import observability.AppLogger

public class MediaLoggerAlt : Logger2 {
    override fun debug(message: String) {
        AppLogger.debug(message)
    }

    override fun error(message: String) {
        AppLogger.error(message)
    }

    override fun warn(message: String) {
        AppLogger.warn(message)
    }
}
