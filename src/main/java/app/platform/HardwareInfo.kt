package app.platform

/** The device a meeting runs on, as the engine's logs describe it; read from the platform's utilities. */
class HardwareInfo(private val utils: PlatformUtils) {
    val sdk: String get() = utils.getPlatformSdk()
    val browser: String get() = utils.getDeviceManufacturerModel()
    val deviceType: String get() = utils.getDeviceType()
    val platform: String get() = utils.getPlatformName()
    val deviceId: String get() = utils.getDeviceModelInfo()
    val deviceOS: String get() = utils.getSdkVersion()

    fun currentTime(): Long = System.currentTimeMillis()
}
