/*
 * Drives a meeting recording's lifecycle. Start and stop requests go through the API client,
 * subclasses report server-side changes through the protected hooks, and each state assignment is
 * pushed to listeners. Both requests check the permission flag first and return a failure result
 * instead of throwing. API exceptions are logged, emitted as recording errors and wrapped in a
 * failure. A start moves only to STARTING; RECORDING is reached when a subclass calls
 * onRecordingPeerJoined.
 */
package app.meeting

import dyte.core.MeetingErrorCode
import core.MeetingError as MeetingException
import core.MeetingResult
import core.MeetingResult.Failure
import core.MeetingResult.Success
import app.events.EventEmitter
import app.listeners.RecordingListener
import app.network.ApiClient
import app.stream.RecordingResult as StreamInfo
import kotlinx.coroutines.CoroutineScope
import observability.Logger

abstract class RecordingController internal constructor(
    private val apiClient: ApiClient,
    private val permissionGranted: Boolean,
    protected val scope: CoroutineScope
) : EventEmitter<RecordingListener>() {

    private var recordingInfo: StreamInfo? = null

    /**
     * The setter emits onRecordingStateChanged on every assignment, even when the value does not
     * change.
     */
    private var state: RecordingState = RecordingState.IDLE
        set(newValue) {
            field = newValue
            emitEvent { it.onRecordingStateChanged(state) }
        }

    open val currentState: RecordingState
        get() = state

    open suspend fun startRecording(): MeetingResult<Unit, MeetingException> {
        Logger.info("DyteRecording::start::")

        if (!permissionGranted) {
            Logger.debug("DyteRecording::start::not_permitted")
            return Failure(
                MeetingException(
                    MeetingErrorCode.Record_Permission_Not_Given
                )
            )
        }

        return try {
            state = RecordingState.STARTING

            // The returned info is cached for stopRecording; if it is absent there, stop fetches
            // the active recording instead.
            recordingInfo = apiClient.startRecording()

            Success(Unit)
        } catch (exception: Exception) {
            Logger.error("RecordingController::start", exception)

            // Rolls back to IDLE so a later start can be tried again.
            state = RecordingState.IDLE

            emitEvent { it.onRecordingError(exception) }

            Failure(
                MeetingException(
                    MeetingErrorCode.Recording_Start_Exception,
                    exception.message ?: "Unknown exception occurs"
                )
            )
        }
    }

    open suspend fun stopRecording(): MeetingResult<Unit, MeetingException> {
        Logger.info("DyteRecording::stop::")

        if (!permissionGranted) {
            Logger.debug("DyteRecording::stop::not_permitted")
            return Failure(
                MeetingException(
                    MeetingErrorCode.Record_Permission_Not_Given
                )
            )
        }

        // Only RECORDING can be stopped here, so a PAUSED or STARTING recording returns this
        // failure.
        if (state != RecordingState.RECORDING) {
            return Failure(
                MeetingException(
                    MeetingErrorCode.No_Active_Recording_Found
                )
            )
        }

        try {
            // Reuses the cached info, or asks the API for the active recording and caches it, for
            // example when this instance did not start it.
            val info = recordingInfo ?: apiClient.getActiveRecording().also { recordingInfo = it }

            // Checked again because the fetch suspends, and a hook may change the state meanwhile.
            if (state != RecordingState.RECORDING) {
                return Failure(
                    MeetingException(
                        MeetingErrorCode.No_Active_Recording_Found
                    )
                )
            }

            state = RecordingState.STOPPING

            apiClient.stopRecording(info)

            recordingInfo = null
            state = RecordingState.IDLE

            return Success(Unit)
        } catch (exception: Exception) {
            Logger.error("DyteRecording::stop", exception)

            // A failed stop leaves the recording treated as still running, so a retry passes the
            // RECORDING check.
            state = RecordingState.RECORDING

            emitEvent { it.onRecordingError(exception) }

            return Failure(
                MeetingException(
                    MeetingErrorCode.Recording_Stop_Exception,
                    exception.message ?: "Unknown exception occurs"
                )
            )
        }
    }

    abstract fun syncState()

    /**
     * Module-internal entry point that runs the subclass's syncState.
     */
    internal fun sync() {
        syncState()
    }

    protected fun onRecordingPaused() {
        Logger.debug("DyteRecording::onRecordingPaused::")
        // There is no separate paused callback, so listeners get onRecordingStopped.
        state = RecordingState.PAUSED
        emitEvent { it.onRecordingStopped() }
    }

    protected fun onRecordingPeerJoined() {
        Logger.debug("DyteRecording::onRecordingPeerJoined::")
        state = RecordingState.RECORDING
        emitEvent { it.onRecordingStarted() }
    }

    protected fun onRecordingPeerLeft() {
        Logger.debug("DyteRecording::onRecordingPeerLeft::")
        // Dropping the cached info makes the next stop fetch fresh details.
        recordingInfo = null
        state = RecordingState.IDLE
        emitEvent { it.onRecordingStopped() }
    }
}
