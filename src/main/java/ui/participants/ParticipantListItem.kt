package ui.participants

import io.evbenor.core.models.DyteJoinedMeetingParticipant

/**
 * A row of the participants list. viewType() picks the row's layout and holder in
 * ParticipantListAdapter: 0 label, 1 waitlisted, 2 stage accept-all, 3 participant, 4 search,
 * 5 waitlisted livestream, 6 livestream request, 7 livestream participant, 8 stage participant,
 * 9 livestream accept-all.
 */
sealed class ParticipantListItem {
    abstract fun viewType(): Int

    /** A section's heading ("Waiting", "On stage", ...). */
    data class LabelItem(val labelText: String) : ParticipantListItem() {
        override fun viewType(): Int = 0
    }

    data class WaitlistedParticipantItem(val participantState: ParticipantState) : ParticipantListItem() {
        override fun viewType(): Int = 1
    }

    /** Lets everyone who asked onto the stage. */
    object StageAcceptAllItem : ParticipantListItem() {
        override fun viewType(): Int = 2
    }

    data class ParticipantItem(val participantState: ParticipantState) : ParticipantListItem() {
        override fun viewType(): Int = 3
    }

    /** The search field above the list. */
    object SearchBoxItem : ParticipantListItem() {
        override fun viewType(): Int = 4
    }

    data class WaitlistedLivestreamItem(val participantState: ParticipantState) : ParticipantListItem() {
        override fun viewType(): Int = 5
    }

    data class LivestreamRequestItem(val participantState: ParticipantState) : ParticipantListItem() {
        override fun viewType(): Int = 6
    }

    data class LivestreamParticipantItem(val participantState: ParticipantState) : ParticipantListItem() {
        override fun viewType(): Int = 7
    }

    data class StageParticipantItem(val participantState: ParticipantState) : ParticipantListItem() {
        override fun viewType(): Int = 8
    }

    /** Lets everyone waiting to join the live stream in. */
    class WaitlistedLivestreamAcceptAll : ParticipantListItem() {
        override fun viewType(): Int = 9
    }

    /**
     * What a participant's row shows: name, media and pin state, and whether the divider under it
     * is left out (the last row of a section).
     */
    data class ParticipantState(
        val id: String,
        val name: String,
        val videoEnabled: Boolean,
        val audioEnabled: Boolean,
        val isPinned: Boolean,
        val showDivider: Boolean,
        val participant: DyteJoinedMeetingParticipant,
    )
}
