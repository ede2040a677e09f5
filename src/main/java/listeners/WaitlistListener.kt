package listeners

import app.chat.WaitlistedParticipant

/** Told of the waiting room as a host sees it: someone asks to be let in. */
interface WaitlistListener {
    fun onWaitlistRequested(participant: WaitlistedParticipant) {}
}
