package app.meeting

import app.evbenor.models.Participant
import app.platform.VideoUtils
import io.evbenor.core.VideoView

/* The platform's video views under the names the participant and self controllers use. */

/** The view of a peer's camera (null when none can be made). */
fun VideoUtils.getVideoView(participant: Participant): VideoView? = getSelfVideoView(participant)

/** The view of a peer's shared screen. */
fun VideoUtils.getScreenShareView(participant: Participant): VideoView? = getParticipantVideoView(participant)

/** The local participant's camera preview. */
fun VideoUtils.getSelfPreview(): VideoView? = createSelfVideoView()

/** Releases the view of a peer's camera. */
fun VideoUtils.destroyView(participant: Participant) = removeVideoView(participant)

/** Releases the view of a peer's shared screen. */
fun VideoUtils.destroyScreenShareView(participant: Participant) = removeParticipantVideoView(participant)
