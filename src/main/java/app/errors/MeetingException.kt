package app.errors

/** A room could not be joined or left; [message] says why. */
class MeetingException(message: String) : Exception(message)
