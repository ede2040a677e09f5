package observability

import kotlinx.serialization.Serializable

/** A batch of log lines with the meeting they belong to, as ApiClient.sendLogs posts it. */
@Serializable
data class LogPayload(
    val meta: MeetingMetaData,
    val eventList: List<LogEvent>,
    val eventSource: String
)

/** The meeting and device a batch of logs comes from. */
@Serializable
data class MeetingMetaData(
    val meetingId: String?,
    val roomName: String?,
    val organizationId: String?,
    val clientVersion: String,
    val isDyteSDK: Boolean,
    val sdk: String?,
    val browser: String?,
    val device: String?,
    val platform: String?,
    val deviceId: String?,
    val deviceOS: String?
)

/** One log line as sent. */
@Serializable
data class LogEvent(
    val message: String,
    val timestamp: Long,
    val level: String,
    val state: Int,
    val attributes: Map<String, String?>? = null
)
