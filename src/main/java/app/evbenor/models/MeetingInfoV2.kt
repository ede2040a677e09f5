package app.evbenor.models

import dyte.core.JwtMeetingIdExtractor

/**
 * What a meeting is joined with: the participant's auth token (which names the meeting) and
 * whether the microphone and camera start on.
 */
data class MeetingInfoV2(
    val authToken: String,
    val enableAudio: Boolean,
    val enableVideo: Boolean,
) {
    /** The meeting's id, read from the auth token; null when the token names none. */
    val id: String? get() = JwtMeetingIdExtractor.extractMeetingId(authToken)
}
