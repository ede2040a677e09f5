/*
 * Turns each signaling event into a FrameBitmapHolder carrying the current meeting id, and hands
 * it to an EventCollector built from the environment.
 */
package app.chat.auth

import app.events.EventNames
import app.env.AuthInfo
import app.env.Environment
import app.env.FrameBitmapHolder
import app.logging.Logger
import dyte.telemetry.EventCollector

class MessageSender(private val logger: Logger, environment: Environment) :
    SignalingListener {

  private val eventSender = EventCollector(environment)
  /**
   * Only setEventSink assigns this, and handleEvent reads it, so handleEvent throws
   * UninitializedPropertyAccessException if it runs first.
   */
  private lateinit var authInfo: AuthInfo

  override suspend fun handleEvent(event: EventNames) {
    val eventData = FrameBitmapHolder(event, authInfo.meetingId)
    eventSender.send(eventData)
  }

  override fun setEventSink(data: AuthInfo) {
    authInfo = data
  }
}
