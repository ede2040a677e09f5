/*
 * Builds the participants sheet entirely in code: a vertical LinearLayout that holds a
 * RecyclerView fed by ParticipantListAdapter. The rows are rebuilt from UiKitManager.meeting's
 * roomInfo when the sheet first shows and after every search edit. query is the only state carried
 * from one build to the next. The host-controls dialog calls disableAudio or disableVideo on the
 * chosen Participant.
 */
package ui.participants

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.evbenor.models.Participant
import app.resources.DesignTokenHolder
import app.resources.UiKitManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ui.participants.ParticipantListItem.LabelItem
import ui.participants.ParticipantListItem.ParticipantItem
import ui.participants.ParticipantListItem.ParticipantState
import ui.participants.ParticipantListItem.SearchBoxItem

/**
 * Everyone in the meeting, under a search field that narrows the list by name. A host can mute a
 * participant or turn their video off from the row.
 */
class ParticipantsBottomSheet : BottomSheetDialogFragment() {
    private lateinit var adapter: ParticipantListAdapter
    /**
     * The search text; when it is blank or only whitespace, every participant is shown.
     */
    private var query = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(DesignTokenHolder.designTokens.colors.background.base)
        }
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // Created here so that the lateinit adapter exists before onViewCreated first calls
        // showParticipants.
        adapter = ParticipantListAdapter(
            onHostControlsClicked = { showHostControls(it) },
            onSearchTextChanged = { query = it; showParticipants() },
            // the sheet lists no live-stream or stage requests, so these rows never show
            onLiveStreamRequestAcceptClicked = {},
            onLiveStreamRequestRejectClicked = {},
            onStageAccessRequestAcceptClicked = {},
            onStageAccessRequestRejectClicked = {},
        )
        list.adapter = adapter
        // WRAP_CONTENT lets the list take the height of its rows inside the sheet.
        root.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showParticipants()
    }

    /**
     * Each call builds the whole list anew (search box, label, then one row per matching
     * participant) and hands it to the adapter.
     */
    private fun showParticipants() {
        val meeting = UiKitManager.meeting
        val pinned = meeting.roomInfo.pinned
        val everyone = meeting.roomInfo.participants
        // Trimmed, case-insensitive substring match: the query " ann " keeps "Joanna".
        val shown = everyone.filter { query.isBlank() || it.name.contains(query.trim(), ignoreCase = true) }
        val items = ArrayList<ParticipantListItem>()
        items.add(SearchBoxItem)
        // The count covers everyone, not only the filtered rows: 10 people with 2 matches still
        // reads (10).
        items.add(LabelItem("In this meeting (${everyone.size})"))
        shown.forEachIndexed { index, participant ->
            items.add(
                ParticipantItem(
                    ParticipantState(
                        id = participant.id,
                        name = participant.name,
                        videoEnabled = participant.videoEnabled,
                        audioEnabled = participant.audioEnabled,
                        isPinned = pinned?.id == participant.id,
                        showDivider = index == shown.size - 1,
                        participant = participant,
                    )
                )
            )
        }
        adapter.submitList(items)
    }

    /**
     * Choice 0 mutes the participant; any other choice turns their video off.
     */
    private fun showHostControls(participant: Participant) {
        AlertDialog.Builder(requireContext())
            .setTitle(participant.name)
            .setItems(arrayOf("Mute", "Turn off video")) { _, which ->
                if (which == 0) participant.disableAudio() else participant.disableVideo()
            }
            .show()
    }
}
