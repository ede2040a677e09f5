package app.evbenor.models

import app.meeting.ParticipantController
import host.RoomNodeController
import waitingroom.WaitlistController
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The meeting's peers as the screens read them at one moment: everyone joined, who is on the
 * current grid page, the pinned and screen-sharing peers and the page state. Built afresh on
 * every change by the participant controller.
 */
class ParticipantList internal constructor(
    private val participantController: ParticipantController,
    private val hostController: RoomNodeController,
    private val waitlistController: WaitlistController,
) {
    /** Everyone who joined the room, the local participant included. */
    val participants: List<Participant> get() = participantController.getParticipants()

    fun participants(): List<Participant> = participants

    /** The peers on the current grid page. */
    val active: List<Participant> get() = participantController.getStageParticipants()

    val pinned: Participant? get() = participantController.getPinnedParticipant()

    val screenShares: List<Participant> get() = participants.filter { it.screenShareTrack != null }

    var currentPage: Int
        get() = participantController.getCurrentPage()
        // the grid paginator turns the page by setting it
        set(value) = setPage(value)

    val pageCount: Int get() = participantController.getPageState().pageCount

    val hasNextPage: Boolean get() = participantController.getPageState().isNextPagePossible

    val hasPreviousPage: Boolean get() = participantController.getPageState().isPreviousPagePossible

    /** Turns the grid to another page; the peers of the new page arrive as a participants update. */
    fun setPage(pageNumber: Int) {
        scope.launch { participantController.setPage(pageNumber) }
    }

    /** Mutes every other peer's audio through the room (a host control); they may unmute again. */
    suspend fun disableAllAudio() = hostController.muteAllAudio(true)

    /** The meeting options' "mute all": disableAllAudio on the list's own scope, so it outlives the sheet. */
    fun muteAll() {
        scope.launch { disableAllAudio() }
    }

    private val scope = MainScope()

    // the names the UI kit's grid reads them by: the current page's peers, the peers sharing a
    // screen (shown as stage tabs), the pinned peer shown large, and how many are in the room
    val joinedParticipants: List<Participant> get() = active
    val stageParticipants: List<Participant> get() = screenShares
    val selfParticipant: Participant? get() = pinned
    val size: Int get() = participants.size
}
