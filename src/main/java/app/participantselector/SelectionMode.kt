package app.participantselector

import app.evbenor.models.Participant

/** Whose chat the participant selector follows: everyone, a limited set, or one participant. */
sealed class SelectionMode {
    object AllMode : SelectionMode()

    /** Only the participants picked so far; enabled says whether picking is still open. */
    class LimitedMode(val enabled: Boolean) : SelectionMode()

    /** One participant's conversation. */
    class ParticipantMode(val participant: Participant) : SelectionMode()
}
