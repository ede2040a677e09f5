/*
 * Gives the meeting engine the host platform's details, URL encoding, picked files, context and
 * main-thread posting, with time and battery figures; HardwareInfo builds its device description
 * from the name, SDK and device strings.
 */
package app.platform

import android.net.Uri

/** What the meeting engine asks of the platform it runs on. */
interface PlatformUtils {
    fun getPlatformName(): String
    fun getPlatformSdk(): String
    fun encodeUrl(stringToEncode: String): String
    fun getPlatformFile(uri: Uri): PlatformFile?
    fun installCrashHandler()
    fun getContext(): Any?
    fun getApplication(): Any
    fun runOnUiThread(runnable: () -> Unit)
    fun getTimestamp(): String
    fun formatTime(time: Long): String
    fun getBatteryLevel(): String
    fun getDeviceType(): String
    fun getSdkVersion(): String
    fun getDeviceManufacturerModel(): String
    fun getDeviceModelInfo(): String
}
