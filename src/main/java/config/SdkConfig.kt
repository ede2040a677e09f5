package config

/** The meeting engine's version and whether its logs are echoed to the console. */
object SdkConfig {
    const val version = "1.0.0"
    var isDebug = false
}
