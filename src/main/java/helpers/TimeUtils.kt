package helpers

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The meeting clock's time helpers. */
object TimeUtils {
    private val isoFormats = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")

    /**
     * The epoch millis of a meeting's start: a number of millis (or seconds) as it comes, or an
     * ISO-8601 time; null when there is none or it can't be read.
     */
    @JvmStatic
    fun toEpochMillis(time: Any?): Long? {
        when (time) {
            null -> return null
            is Long -> return if (time < 100_000_000_000L) time * 1000 else time
            is Number -> return toEpochMillis(time.toLong())
            is java.util.Date -> return time.time
        }
        val text = time.toString().trim()
        if (text.isEmpty()) return null
        text.toLongOrNull()?.let { return toEpochMillis(it) }
        for (pattern in isoFormats) {
            try {
                val format = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                return format.parse(text)?.time
            } catch (e: Exception) {
                // try the next form
            }
        }
        return null
    }

    /** A duration as mm:ss, or h:mm:ss from an hour on. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}
