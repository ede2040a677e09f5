package core

/** The chat controllers' name for a meeting error. */
typealias SdkException = MeetingError
