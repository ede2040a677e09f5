package app.core

import config.SdkConfig

/** The meeting engine's build facts the API client sends and logs by. */
object MobileCore {
    val isDebug: Boolean get() = SdkConfig.isDebug
    val version: String get() = SdkConfig.version
}
