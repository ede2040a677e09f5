/*
 * Maps each MeetingType to whether it carries video or audio. Video is for group calls, webinars
 * and livestreams, and audio is for every type but chat. All the public checks delegate to the two
 * extension functions, so the supported, enabled and media answers always agree.
 */
package app.util2

import app.evbenor.models.MeetingType

object CallTypes {
    /**
     * The when has no else branch, so a new MeetingType constant will not compile until it is
     * placed on one side here and in isNotChat.
     */
    fun MeetingType.isVideoRoom(): Boolean {
        return when (this) {
            MeetingType.GROUP_CALL,
            MeetingType.WEBINAR,
            MeetingType.LIVESTREAM -> true
            MeetingType.AUDIO_ROOM,
            MeetingType.CHAT -> false
        }
    }

    fun MeetingType.isNotChat(): Boolean {
        return when (this) {
            MeetingType.GROUP_CALL,
            MeetingType.WEBINAR,
            MeetingType.AUDIO_ROOM,
            MeetingType.LIVESTREAM -> true
            MeetingType.CHAT -> false
        }
    }

    fun isVideoSupported(type: MeetingType): Boolean = type.isVideoRoom()

    fun isAudioSupported(type: MeetingType): Boolean = type.isNotChat()

    /** Whether the meeting carries audio or video at all (every type but chat). */
    fun hasMedia(type: MeetingType): Boolean = type.isNotChat()

    fun isVideoEnabled(type: MeetingType): Boolean = isVideoSupported(type)

    fun isAudioEnabled(type: MeetingType): Boolean = isAudioSupported(type)
}
