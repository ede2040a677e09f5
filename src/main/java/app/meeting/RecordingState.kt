/*
 * Lists the recording lifecycle states that RecordingController moves through and reports.
 */
package app.meeting

enum class RecordingState {
    IDLE, STARTING, RECORDING, PAUSED, STOPPING;

    companion object
}
