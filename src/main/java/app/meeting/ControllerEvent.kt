/*
 * Defines the closed set of events a controller can emit. Signals with no data are singleton
 * objects. Events that carry data are classes holding a tab, page number, participant, exception,
 * plugin list or participant list. Because the class is sealed, a when over it can be exhaustive.
 */
package app.meeting

import app.chat.DytePlugin as MeetingPlugin
import app.evbenor.models.Participant
import app.spotlight.ActiveTab
import models.ParticipantSummary

sealed class ControllerEvent {
    class TabChanged(val activeTab: ActiveTab) : ControllerEvent()
    object Started : ControllerEvent()
    object Stopped : ControllerEvent()
    object Refreshed : ControllerEvent()
    object Opened : ControllerEvent()
    object Closed : ControllerEvent()
    object Loading : ControllerEvent()
    object Dismissed : ControllerEvent()
    object Shown : ControllerEvent()
    object Hidden : ControllerEvent()
    object Connected : ControllerEvent()
    object Muted : ControllerEvent()
    object Unmuted : ControllerEvent()
    object Cleared : ControllerEvent()
    object Reset : ControllerEvent()

    class PageChanged(
        val page: Int
    ) : ControllerEvent()

    /**
     * The participant is private, so receivers can tell that a selection happened but cannot read
     * which participant it was.
     */
    class ParticipantSelected(
        private val participant: Participant
    ) : ControllerEvent()

    class FailureEvent(
        val exception: Exception
    ) : ControllerEvent()

    /**
     * Same shape as FailureEvent, so receivers can tell the two apart only by type.
     */
    class ExceptionEvent(
        val exception: Exception
    ) : ControllerEvent()

    /**
     * Internal, so only code in this module can create it.
     */
    internal class PluginsUpdated(val activePlugins: List<MeetingPlugin>) : ControllerEvent()

    class ScreenSharesUpdated(val screenShares: List<Participant>) : ControllerEvent()

    /** The peers that share a screen, after one started or stopped. */
    class ParticipantsChanged(val participants: List<ParticipantSummary>) : ControllerEvent()
}
