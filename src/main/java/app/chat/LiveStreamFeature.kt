/*
 * Joins and leaves a meeting session on its own single-thread scope, so start and stop return at
 * once and begin in call order. Session id and info are read straight from the state store.
 */
package app.chat

import app.meeting.MeetingServices
import app.meeting.SessionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class LiveStreamFeature(controller: MeetingServices) {
    private val controller = controller
    private val scope = CoroutineScope(newSingleThreadContext("DyteLiveStream"))

    fun getSessionId(): String = controller.lifecycle.stateStore.sessionId

    fun getSessionInfo(): SessionInfo = controller.lifecycle.stateStore.sessionInfo

    fun start() {
        scope.launch {
            controller.lifecycle.join()
        }
    }

    fun stop() {
        scope.launch {
            controller.lifecycle.leave()
        }
    }
}
