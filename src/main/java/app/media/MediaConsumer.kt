package app.media

import io.evbenor.webrtc.MediaStreamTrack

/**
 * One track received over the hive subscriber transport. Pausing is local: the track is disabled
 * and the consumer marked paused (the server is told separately); resuming enables it again.
 */
internal class MediaConsumer(
  val id: String,
  val producerId: String,
  val peerId: String,
  val track: MediaStreamTrack,
  paused: Boolean = false,
) {
  var paused: Boolean = paused
    private set

  init {
    track.enabled = !paused
  }

  suspend fun pause() {
    paused = true
    track.enabled = false
  }

  suspend fun resume() {
    paused = false
    track.enabled = true
  }
}
