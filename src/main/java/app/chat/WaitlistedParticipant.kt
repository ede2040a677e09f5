package app.chat

import waitingroom.WaitlistController

/** A peer waiting in the waiting room: its peer id, its user (when known) and its name. */
data class WaitlistedParticipant(
    val id: String,
    val userId: String?,
    val name: String,
) {
    /** The waiting room that holds the peer; a host's accept and reject go through it. */
    internal var waitlistController: WaitlistController? = null

    /** A host lets the peer in (the participants list's accept button). */
    fun s() {
        waitlistController?.acceptLater(this)
    }

    /** A host turns the peer away (the participants list's reject button). */
    fun v() {
        waitlistController?.rejectLater(this)
    }
}
