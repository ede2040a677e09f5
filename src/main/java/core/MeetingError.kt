package core

/** A failed meeting call: the code that says why and a readable message (the code's name when none is given). */
class MeetingError(val code: Enum<*>, override val message: String = code.name.replace('_', ' ')) : Exception(message)
