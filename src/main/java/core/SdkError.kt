package core

/** The host controls' name for a meeting error. */
typealias SdkError = MeetingError
