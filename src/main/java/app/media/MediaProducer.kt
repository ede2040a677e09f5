/*
 * Wraps one outgoing media track on a signaling transport, tracking whether it is closed or paused
 * by the user, and publishes lifecycle events on a shared flow. Construction reads all settings
 * from the options object and launches a coroutine that turns track-state emissions into
 * "trackended" events. pause, resume and replaceTrack set the track's enabled flag when track
 * control is on, and send the current track, or null for pause, through updateProducerTrack. close
 * stops the track and, unless the transport is already gone, forwards a signaling offer with its
 * "close" event.
 */
package app.media

import hive.handlers.SignalingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.Logger
import rtc.MediaTrack
import rtc.PermissionController
import rtc.ProducerStats
import rtc.TrackState
import rtc.TrackStates

internal class MediaProducer(
  options: MetaController,
  private val coroutineScope: CoroutineScope,
  private val logger: Logger,
) {
  private val producerId: String = options.producerId()
  private val transportId: String = options.transportId()
  private val signaling: SignalingClient = options.signaling()
  private var track: MediaTrack = options.track()
  private val sender: PermissionController = track.sink()
  /**
   * Acts as the closed flag: only close sets it and nothing resets it, and pause, resume,
   * replaceTrack and getStats all check it first.
   */
  private var paused = false
  /**
   * The producer starts user-paused only when track control is on and the supplied track is
   * already stopped.
   */
  private var isPausedByUser = options.useTrackControl() && options.track().isStopped()
  private val stopTrackOnClose = options.stopTrackOnClose()
  private val useTrackControl = options.useTrackControl()
  private val sendPauseToServer = options.sendPauseToServer()
  private val appData = options.appData()
  private val timeoutMs = options.timeoutMs()

  /**
   * With no replay or buffer, emit suspends until every current subscriber takes the event, and an
   * event emitted with no subscribers is dropped.
   */
  private val events = MutableSharedFlow<ProducerEvent>()

  init {
    coroutineScope.launch {
      observeTrackEnd()
    }
  }

  /**
   * Errors from stopping are logged, not rethrown, so close and replaceTrack carry on afterwards.
   */
  private fun stopTrack() {
    try {
      if (stopTrackOnClose) {
        track.stop()
      }
    } catch (error: Error) {
      logger.error(error.toString())
    }
  }

  private suspend fun observeTrackEnd() {
    val state = TrackStates.stateFlow(track)
    state.collect {
      logger.log("DyteMediaClient: HiveProducer: Track ended event")
      events.emit(ProducerEvent("trackended"))
    }
  }

  suspend fun close(reason: String?) {
    // A repeated close returns here, so at most one "close" event is emitted.
    if (paused) return
    logger.log("DyteMediaClient: HiveProducer: close() with reason: $reason")
    paused = true
    stopTrack()
    // The transport is already gone, so no offer is created for the server
    if (reason == "transport closed" || reason == "disconnection cleanup") {
      events.emit(ProducerEvent("close"))
      return
    }

    // The offer SDP and callback from this call travel in the "close" event for subscribers to
    // complete the exchange.
    val sdpResult = signaling.createOffer(
      transportId = transportId,

    )
    events.emit(
      ProducerEvent(
        "close",
        mapOf(
          "offerSdp" to sdpResult.getOfferSdp(),
          "callback" to sdpResult.getCallback(),
          "reason" to reason
        )
      )
    )
  }

  fun getAppData(): Map<String, Any> = appData

  fun isClosed(): Boolean = paused

  fun getProducerId(): String = producerId

  fun getSink(): PermissionController = sender

  fun getEvents(): MutableSharedFlow<ProducerEvent> = events

  fun isPaused(): Boolean = isPausedByUser

  suspend fun getStats(): ProducerStats {
    if (paused) throw IllegalStateException("Producer closed")
    return signaling.fetchStats(transportId = transportId)
  }

  fun getTrack(): MediaTrack = track

  suspend fun pause() {
    logger.log("DyteMediaClient: HiveProducer: pause() for $producerId")
    if (paused) {
      logger.log("DyteMediaClient: HiveProducer: pause(): Producer closed")
      return
    }
    isPausedByUser = true
    if (useTrackControl) {
      track.setEnabled(false)
    }
    // Sending a null track stops media at the server while the producer stays open; resume sends
    // the current track back.
    if (sendPauseToServer) {
      signaling.updateProducerTrack(
        transportId = transportId,
        track = null
      )
    }
    events.emit(ProducerEvent("pause"))
  }

  suspend fun replaceTrack(newTrack: MediaTrack?) {
    logger.log("DyteMediaClient: HiveProducer: replaceTrack() with ${newTrack?.kind()}")
    if (paused) {
      // On a closed producer the incoming track is stopped before throwing, so the caller's track
      // is not left running.
      if (newTrack != null && stopTrackOnClose) {
        try {
          newTrack.stop()
        } catch (error: Error) {
          logger.error("DyteMediaClient: HiveProducer: error on replaceTrack(): ${error.message}")
        }
      }
      throw IllegalStateException("Producer closed")
    }
    // The ended check comes before the null check, and both reject the call before any signaling
    // happens.
    if (newTrack != null && TrackStates.state(newTrack) is TrackState.Ended) throw IllegalStateException("Track ended")
    if (newTrack == null) throw IllegalStateException("Track is null")
    if (newTrack == track) {
      logger.log( "DyteMediaClient: HiveProducer: replaceTrack(): Same track, ignored")
      return
    }
    // If server pausing is on and the user has paused, the server is not told now; the later
    // resume call sends the field set below, which is the new track.
    if (!sendPauseToServer || !isPausedByUser) {
      signaling.updateProducerTrack(
        transportId = transportId,
        track = newTrack
      )
    }
    // This runs before the field is reassigned, so it stops the old track, and only when
    // stopTrackOnClose is set.
    stopTrack()
    track = newTrack!!
    // The new track's enabled flag follows the current user-pause state, matching what pause and
    // resume would set.
    if (useTrackControl) {
      if (!isPausedByUser) {
        newTrack.setEnabled(true)
      } else {
        newTrack.setEnabled(false)
      }
    }
    // Each replacement starts another observer for the new track.
    coroutineScope.launch {
      observeTrackEnd()
    }
  }

  suspend fun resume() {
    logger.log( "DyteMediaClient: HiveProducer: resume() for $producerId")
    if (paused) {
      logger.log(
        "DyteMediaClient: HiveProducer: resume(): Producer closed",

      )
      return
    }
    isPausedByUser = false
    if (useTrackControl) {
      track.setEnabled(true)
    }
    if (sendPauseToServer) {
      signaling.updateProducerTrack(
        transportId = transportId,
        track = track
      )
    }
    events.emit(ProducerEvent("resume"))
  }
}
