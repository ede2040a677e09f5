/*
 * Writes each community usage event as one info-level log line: the event name, then its
 * parameters as key=value pairs, where a null value prints as null. Each public method fixes an
 * event name and its parameter keys.
 */
package app.community

import android.util.Log
import app.data.model.ChannelModel

/** The community screens' usage events, written to the log under the tag "CommunityEvent". */
object EventLogger {
    private const val TAG = "CommunityEvent"

    val instance: EventLogger get() = this

    private fun log(event: String, vararg params: Pair<String, Any?>) {
        // logKeyValue("file_opened", "chat") writes "file_opened {value=chat}"; with no parameters
        // the braces still appear, so logKeyOnly("x") writes "x {}".
        Log.i(TAG, event + params.joinToString(", ", " {", "}") { "${it.first}=${it.second}" })
    }

    fun logKeyValue(key: String, value: String?) = log(key, "value" to value)

    fun logKeyOnly(key: String) = log(key)

    fun logEmptyAction() = log("attachment_removed")

    fun logIntegerOnly(value: Int) = log("audio_attachment_removed", "seconds" to value)

    /**
     * The event is always logged as attachment_added; eventName goes in as its type parameter.
     */
    fun logTimedEvent(eventName: String?, additionalParam: Long) = log("attachment_added", "type" to eventName, "bytes" to additionalParam)

    fun logGroupClosed(channel: ChannelModel?, courseId: String?, courseName: String?) =
        log("channel_details_closed", "channel" to channel?.uuid, "courseId" to courseId, "courseName" to courseName)

    fun logMessageOpened(messageId: String?, source: String?) = log("message_opened", "id" to messageId, "source" to source)

    fun logMentionOpened(messageId: String) = log("mention_opened", "id" to messageId)

    fun logMessageDeliver(messageUuid: String?, reasons: String?) = log("message_reported", "id" to messageUuid, "reasons" to reasons)

    fun logStatusChange(messageUuid: String?, reasons: String?, memberUuid: String?, name: String?) =
        log("user_reported", "message" to messageUuid, "reasons" to reasons, "member" to memberUuid, "name" to name)
}
