package logging

/** The engine's log under the name some of its files import. */
typealias SdkLogger = observability.SdkLogger

typealias CoreLogger = observability.SdkLogger
