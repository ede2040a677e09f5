package app.time

import android.text.format.DateUtils

/** Times shown relative to now ("5 minutes ago"). */
object RelativeTime {
    fun getTimeAgo(time: Long): String =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

    fun format(time: Long): String = getTimeAgo(time)
}
