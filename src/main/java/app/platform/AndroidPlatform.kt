/*
 * Supplies the Android side of PlatformUtils from a single Activity: fixed platform names, URL
 * encoding, device and battery facts, timestamps, crash-handler chaining, and reading a content
 * URI into an in-memory PlatformFile. getPlatformFile queries the URI's metadata, then
 * readFileBytes loads the whole content, and every failure on that path is logged and turned into
 * null. installCrashHandler wraps the previous default handler so that reportUncaughtException
 * logs the crash first and then passes it on.
 */
package app.platform

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.OpenableColumns
import androidx.core.content.ContextCompat
import observability.AppLogger
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import android.app.Application
import android.content.ContentResolver

class AndroidPlatform(private val activity: Activity) : PlatformUtils {
    override fun getPlatformName(): String {
        return "android"
    }

    override fun getPlatformSdk(): String {
        return "android-core"
    }

    /**
     * Form-encodes with UTF-8, so a space becomes + and & becomes %26.
     */
    override fun encodeUrl(stringToEncode: String): String {
        val encodedUrl = URLEncoder.encode(stringToEncode, "UTF-8")
        return encodedUrl
    }

    override fun getPlatformFile(uri: Uri): PlatformFile? {
        val application: Application = getApplication() as? Application ?: return null
        val context: Context = application.applicationContext ?: return null
        val contentResolver = context.contentResolver
        try {
            // A null projection asks for every column, and use closes the cursor on every return
            // path, including the early returns inside the block.
            contentResolver.query(
                uri,
                null,
                null,
                null,
                null,
            ).use { cursor ->
                if (cursor == null) return null
                // A missing column gives index -1, so the getString or getLong below throws and
                // the last catch turns that into null.
                val nameColumnIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeColumnIndex: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (cursor.moveToFirst()) {
                    val name: String = cursor.getString(nameColumnIndex)
                    val size: Long = cursor.getLong(sizeColumnIndex)
                    val mimeType = contentResolver.getType(uri)
                    // The whole content is read into memory, so the byte array is as large as the
                    // file; getType may return null, which leaves mimeType null.
                    val fileBytes = readFileBytes(contentResolver, uri)
                    return PlatformFile(name, fileBytes, size, mimeType)
                } else {
                    return null
                }
            }
        } catch (e: FileNotFoundException) {
            // This catch must come before the one for IOException, its superclass; it logs only
            // the message, without the stack trace.
            AppLogger.error("DyteAndroidPlatform | getPlatformFile | ${e.message} | uri=$uri")
            return null
        } catch (e: IOException) {
            AppLogger.errorException("DyteAndroidPlatform | getPlatformFile | uri=$uri", e)
            return null
        } catch (e: Exception) {
            AppLogger.errorException("DyteAndroidPlatform | getPlatformFile | uri=$uri", e)
            return null
        }
    }

    override fun installCrashHandler() {
        // Make sure we have the current device handler installed
        val currentHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is captured before it is replaced so the new one can forward to it;
        // calling this a second time wraps the wrapper, and each crash is then logged twice.
        Thread.setDefaultUncaughtExceptionHandler { thread: Thread, throwable: Throwable ->
            this.reportUncaughtException(currentHandler, thread, throwable)
        }
    }

    override fun getContext(): Any? {
        return activity
    }

    override fun getApplication(): Any {
        return this.activity.application
    }

    override fun runOnUiThread(runnable: () -> Unit) {
        activity.runOnUiThread { runnable.invoke() }
    }

    override fun getTimestamp(): String {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; the quoted '000Z' pads milliseconds to six digits and marks UTC, so
        // 09:05:03.123 UTC prints as ...T09:05:03.123000Z.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", Locale.US)
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"))
        val currentTimestamp: String = formatter.format(Date())
        return currentTimestamp
    }

    override fun formatTime(time: Long): String {
        // Uses the device's default time zone, unlike getTimestamp, and renders epoch milliseconds
        // as a 24-hour HH:mm.
        val formatter = SimpleDateFormat("HH:mm", Locale.US)
        val timeString: String = formatter.format(Date(time))
        return timeString
    }

    override fun getBatteryLevel(): String {
        // requireNotNull throws IllegalArgumentException if the service is unavailable; the
        // capacity property is the charge percentage.
        val battery: BatteryManager = requireNotNull(ContextCompat.getSystemService(activity, BatteryManager::class.java))
        val batteryLevel: Int = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        return batteryLevel.toString()
    }

    override fun getDeviceType(): String {
        return "android"
    }

    override fun getSdkVersion(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    override fun getDeviceManufacturerModel(): String {
        return Build.MANUFACTURER + " | " + Build.MODEL
    }

    override fun getDeviceModelInfo(): String {
        // Holds the same fields as getDeviceManufacturerModel, but puts the model first and adds
        // the API level.
        return Build.MODEL + " | " + Build.MANUFACTURER + " | " + Build.VERSION.SDK_INT
    }

    @Throws(FileNotFoundException::class, IOException::class)
    private fun readFileBytes(contentResolver: ContentResolver, uri: Uri): ByteArray {
        val inputStream: InputStream? = contentResolver.openInputStream(uri)
        // openInputStream can return null; turning that into an IOException sends it through
        // getPlatformFile's catch, which returns null.
        if (inputStream == null) throw IOException("Could not open input stream to read file")
        return inputStream.use { it.readBytes() }
    }

    private fun reportUncaughtException(
        currentHandler: Thread.UncaughtExceptionHandler?,
        thread: Thread,
        throwable: Throwable,
    ) {
        // The throwable is logged before forwarding because the forwarded handler may end the
        // process; when there is no previous handler, logging is all that happens.
        val crashReporter: AppLogger = AppLogger
        crashReporter.errorException("unhandled_exception", throwable)
        if (currentHandler != null) {
            currentHandler.uncaughtException(thread, throwable)
        }
    }
}
