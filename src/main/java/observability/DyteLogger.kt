package observability

import config.SdkConfig
import io.ktor.utils.io.core.toByteArray
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import app.meeting.Controller
import network.NetworkHolder

/**
 * DyteLogger
 *
 * We will log all info, debug and error statements into memory array.
 * Later, these logs can be sent to server to remote loggers.
 *
 * Timer:
 * 1. There is a timer (e.g., 7 seconds) that sends all the logs to the remote logger.
 * 2. If the request fails, the next timer cycle can send the logs again.
 * 3. Logs that have been sent are then removed from memory.
 *
 * Errors:
 * If there is any `Error` log, the logger will send all logs immediately.
 *
 * It's a singleton object that can be accessed from anywhere.
 */
object DyteLogger {
    /**
     * Buffered entries awaiting upload. The shown code adds and removes them only inside
     * meetingScope coroutines.
     */
    private var logs = ArrayList<LogEntry>()
    private var controller: Controller? = null

    private var state = AtomicInteger(0)

    /**
     * Initializes the logger with the controller.
     *
     * @param c The controller to initialize the logger with.
     */
    internal fun init(c: Controller) {
        controller = c

        val hwInfo = c.platformUtils.hardwareInfo
        val meta = c.metaController

        c.meetingScope.launch {
            meetingMetaData = MeetingMetaData(
                meetingId = meta.meetingId,
                roomName = meta.roomName,
                organizationId = meta.organizationId,
                clientVersion = SdkConfig.version,
                isDyteSDK = true,
                sdk = hwInfo.sdk,
                browser = hwInfo.browser,
                device = hwInfo.deviceType,
                platform = hwInfo.platform,
                deviceId = hwInfo.deviceId,
                deviceOS = hwInfo.deviceOS
            )
            // delay takes milliseconds, so 7000 is a 7 second cycle. The loop never returns, so it
            // must stay last in this coroutine. Metadata is set first because processLogs reads
            // it.
            startTimerContinuous(7000)
        }
    }

    val instance: DyteLogger get() = this

    fun verbose(message: String, attributes: Map<String, String?>? = null) {
        log(message, EventController.Debug, attributes)
    }

    fun debug(message: String, attributes: Map<String, String?>? = null) {
        log(message, EventController.Debug, attributes)
    }

    fun debugException(message: String, cause: Throwable) {
        log(message, EventController.Debug, mapOf(
            "error.message" to cause.message,
            "error.stack" to cause.stackTraceToString(),
            "error.isException" to "true"
        ))
    }

    fun error(message: String, attributes: Map<String, String?>? = null) {
        log(message, EventController.Error, attributes)
    }

    fun errorException(message: String, cause: Throwable) {
        log(message, EventController.Error, mapOf(
            "error.message" to cause.message,
            "error.stack" to cause.stackTraceToString(),
            "error.isException" to "true"
        ))
    }

    fun info(message: String, attributes: Map<String, String?>? = null) {
        log(message, EventController.Info, attributes)
    }

    fun warn(message: String, attributes: Map<String, String?>? = null) {
        log(message, EventController.Warn, attributes)
    }

    fun warnException(message: String, cause: Throwable) {
        log(message, EventController.Warn, mapOf(
            "error.message" to cause.message,
            "error.stack" to cause.stackTraceToString(),
            "error.isException" to "true"
        ))
    }

    private fun log(text: String, type: EventController, attributes: Map<String, String?>?) {
        if (SdkConfig.isDebug) {
            println("dytelog:: $type $text")
        }
        // Before init there is no controller, so the entry is dropped rather than buffered.
        val c = controller ?: return
        c.meetingScope.launch {
            withContext(c.meetingScope.coroutineContext) {
                val log = LogEntry(
                    state = state.get(),
                    message = text,
                    timestamp = c.platformUtils.hardwareInfo.currentTime(),
                    type = type,
                    attributes = attributes
                )
                logs.add(log)
                // flush the logs immediately here
                if (type == EventController.Error) {
                    // Errors flush everything in a separate coroutine instead of waiting for the
                    // next cycle.
                    pushAllNow()
                }
            }
        }

    }

    /**
     * Assigned inside init's coroutine. Reading it earlier throws, which processLogs catches and
     * treats as nothing sent.
     */
    private lateinit var meetingMetaData: MeetingMetaData

    private suspend fun processLogs(forcePush: Boolean = false) {
        var toSendLogs: List<LogEntry>
        try {
            // A timer cycle sends at most the 500 oldest entries, while a forced push sends all of
            // them.
            val take = if (forcePush) Int.MAX_VALUE else 500
            toSendLogs = logs.take(take)
            if (toSendLogs.isEmpty()) {
                return
            }
            var payload = LogPayload(
                meta = meetingMetaData,
                eventList = toSendLogs.map { it.toEvent() },
                eventSource = "mobile-core"
            )
            val byteSize = NetworkHolder.json.format().encodeToString(LogPayload.serializer(), payload).toByteArray(Charsets.UTF_8).size
            // Above 150 KB only warnings and errors are sent
            if (byteSize / 1024 > 150) {
               val filteredLogs = toSendLogs.filter {
                   it.type == EventController.Warn || it.type == EventController.Error
               }
               payload = LogPayload(
                   meta = meetingMetaData,
                   eventList = filteredLogs.map { it.toEvent() },
                   eventSource = "mobile-core"
               )
            }
            // If sendLogs throws, the catch returns before removal, so the same entries are
            // retried next cycle.
            controller?.apiClient?.sendLogs(
                payload
            )
        } catch (e: Exception) {
            // do nothing
            return
        }
        try {
            // Only the entries taken above are removed. Anything logged during the send stays.
            logs.removeAll(toSendLogs)
        } catch (e: Exception) {
            // IGNORE
        }
    }

    private suspend fun startTimerContinuous(delayInSeconds: Long) {
        while (true) {
            processLogs()
            delay(delayInSeconds)
        }
    }

    /**
     * Force push all logs immediately. Error logs call this function automatically.
     */
    private fun pushAllNow() {
        controller?.meetingScope?.launch {
            try {
                processLogs(true)
            } catch (ignored: Exception) {}
        }
    }

    fun setPostInitInfo(organizationId: String, roomName: String) {
        controller?.meetingScope?.launch {
            meetingMetaData = meetingMetaData.copy(organizationId = organizationId, roomName = roomName)
        }
    }
}
