package app.models

import app.evbenor.models.MeetingInfoV2

/** What a meeting is set up with: the join details (auth token, starting microphone and camera). */
data class InitializerParams(val meetingInfo: MeetingInfoV2)

/** The same, for a set-up that runs in the background and reports through its callbacks. */
data class AsyncInitializerParams(val meetingInfo: MeetingInfoV2)
