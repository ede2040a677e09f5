package app.models

/** The host's answer to the local participant's request to leave the waiting room. */
enum class WaitListStatus { ACCEPTED, REJECTED }
