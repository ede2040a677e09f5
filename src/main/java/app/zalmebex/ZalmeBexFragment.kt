/*
 * Builds a bottom-sheet menu of meeting actions (participants, polls, settings, plugins,
 * recording, chat, mute all, screen share) and keeps it in sync with the meeting store.
 * onViewCreated binds each row, shows or hides it from the self participant's permissions, and
 * registers four event listeners on the store. onDestroyView removes those listeners. Listener
 * callbacks and the store's badge flags drive small "new" indicators and the recording and
 * screen-share labels. Tapping a row either opens a child bottom sheet, whose destruction clears
 * the matching flag and refreshes its badge, or acts on the store and dismisses this sheet.
 */
package app.zalmebex

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.chat.ChatMessage
import app.chat.Poll
import models.VideoDevice
import app.evbenor.models.MeetingPermissionInfo
import app.evbenor.models.MeetingType
import app.evbenor.models.ScreenShareAccess
import app.evbenor.models.SelfParticipant
import app.meeting.RecordingState
import app.meeting.StageStatus
import app.polls.PollsBottomSheet
import app.resources.Drawables
import app.resources.DesignTokenHolder
import app.resources.LayoutResources
import app.resources.StyleResources
import app.resources.UiKitManager
import app.resources.ViewIds
import app.settings.SettingsBottomSheet
import app.stream.MeetingChatMessage
import app.chat.ui.ChatBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import plugins.PluginsBottomSheet
import utils.SnackbarUtil
import utils.ViewUtils
import ui.participants.ParticipantsBottomSheet
import ui.theme.BorderRadius
import listeners.ChatListener
import listeners.MeetingListener
import listeners.PollListener
import listeners.RecordingListener

/**
 * All lateinit view fields are assigned in onViewCreated, so every callback that touches them
 * relies on that having run and the view still existing.
 */
class ZalmeBexFragment : BottomSheetDialogFragment() {

    private lateinit var viewParticipants: View
    private lateinit var viewPlugins: View
    /**
     * Badge views (this one and viewNewChat and viewNewPoll) are separate from their rows: they
     * are only shown or hidden, and take no clicks.
     */
    private lateinit var viewNewParticipant: View

    private lateinit var viewSettings: View
    private lateinit var viewChat: View
    private lateinit var viewNewChat: View
    private lateinit var viewNewPoll: View
    private lateinit var viewMuteAll: View
    private lateinit var viewRecording: View
    private lateinit var tvRecording: TextView
    private lateinit var viewScreenShare: View
    private lateinit var tvScreenShare: TextView
    private lateinit var ivScreenShare: ImageView

    /**
     * Only the batched onMessagesReceived shows the chat badge; a single onMessageReceived changes
     * nothing here beyond the interface default.
     */
    private val chatListener = object : ChatListener {
        override fun onMessageReceived(message: ChatMessage) {
            super.onMessageReceived(message)
        }

        override fun onMessagesReceived(messages: List<ChatMessage>) {
            super.onMessagesReceived(messages)
            ViewUtils.show(viewNewChat)
        }
    }

    /**
     * A newly added poll shows the poll badge, while onPollsUpdated leaves it as it is.
     */
    private val pollListener = object : PollListener {
        override fun onPollAdded(poll: Poll) {
            super.onPollAdded(poll)
            ViewUtils.show(viewNewPoll)
        }

        override fun onPollsUpdated(polls: List<Poll>) {
            super.onPollsUpdated(polls)
        }
    }

    /**
     * Each callback that touches the UI returns early when the fragment is no longer added,
     * because requireContext and requireView throw once it is detached.
     */
    private val recordingListener = object : RecordingListener {
        override fun onRecordingStarted() {
            super.onRecordingStarted()
            if (!isAdded) return
            updateRecordingButton()
        }

        override fun onRecordingError(e: Exception) {
            super.onRecordingError(e)
            if (!isAdded) return
            // The same snackbar text is shown for every recording error, whatever the failed
            // operation was; the button is then redrawn from the store's current state.
            SnackbarUtil.showSnackbar(
                requireContext(),
                requireView(),
                "Failed to stop recording, Please try again later",
            )
            updateRecordingButton()
        }

        override fun onRecordingStateChanged(state: RecordingState) {
            super.onRecordingStateChanged(state)
        }

        override fun onRecordingStopped() {
            super.onRecordingStopped()
            if (!isAdded) return
            updateRecordingButton()
        }
    }

    /**
     * Of all these overrides, only the screen-share start and stop callbacks do work here: they
     * relabel the screen-share row. The rest defer to the interface defaults.
     */
    private val meetingListener = object : MeetingListener {
        override fun onConnected() {
            super.onConnected()
        }

        override fun onCustomEvent(name: String, data: Map<String, Any?>) {
            super.onCustomEvent(name, data)
        }

        override fun onErrorMessage(s: String) {
            super.onErrorMessage(s)
        }



        override fun onMeetingClosed() {
            super.onMeetingClosed()
        }

        override fun onParticipantsChanged() {
            super.onParticipantsChanged()
        }

        override fun onAudioStateChanged(muted: Boolean) {
            super.onAudioStateChanged(muted)
        }

        override fun onPermissionsChanged(permissions: MeetingPermissionInfo) {
            super.onPermissionsChanged(permissions)
        }

        override fun onSelfUpdated(self: SelfParticipant) {
            super.onSelfUpdated(self)
        }

        override fun onVideoDeviceChanged(device: VideoDevice) {
            super.onVideoDeviceChanged(device)
        }

        override fun onVideoStateChanged(enabled: Boolean) {
            super.onVideoStateChanged(enabled)
        }

        override fun onStageStatusChanged(status: StageStatus) {
            super.onStageStatusChanged(status)
        }

        override fun onScreenShareStarted() {
            super.onScreenShareStarted()
            updateScreenShareButton()
        }

        override fun onScreenShareStopped() {
            super.onScreenShareStopped()
            updateScreenShareButton()
        }

        override fun onMeetingChatMessage(message: MeetingChatMessage) {
            super.onMeetingChatMessage(message)
        }

        override fun onWaitingListChanged() {
            super.onWaitingListChanged()
        }
    }

    /**
     * Resolved on first use, which is in onViewCreated, so the UI kit must be available by the
     * time the view is created.
     */
    private val meetingStore by lazy {
        UiKitManager.requireUiKit.meeting
    }


    private fun onParticipantsClicked(view: View) {
        ViewUtils.hide(viewNewParticipant)
        val participantBottomSheet = ParticipantsBottomSheet()
        // The lifecycle event's enum name is compared as a string. When the participants sheet is
        // destroyed, the joined flag is cleared and the badge is recomputed from it, so it stays
        // hidden until a later join sets the flag again.
        participantBottomSheet.lifecycle.addObserver(
            LifecycleEventObserver { _: LifecycleOwner?, event: Lifecycle.Event ->
                if (event.name == "ON_DESTROY") {
                    UiKitManager.requireUiKit.clearParticipantJoined()
                    updateParticipantVisibility()
                }
            }
        )
        // Shown through childFragmentManager, so the sheet belongs to this fragment. The same tag
        // string is reused for the participants, settings, plugins and chat sheets.
        participantBottomSheet.show(childFragmentManager, "DyteMeetingOptionBottomSheet")
    }



    private fun onPollsClicked(view: View) {
        ViewUtils.hide(viewNewPoll)
        val pollsBottomSheet = PollsBottomSheet()
        pollsBottomSheet.lifecycle.addObserver(
            LifecycleEventObserver { _: LifecycleOwner?, event: Lifecycle.Event ->
                if (event.name == "ON_DESTROY") {
                    // Clearing the poll flag before updatePollVisibility means the badge reads
                    // false and stays hidden after the polls sheet closes.
                    UiKitManager.requireUiKit.clearPollUpdated()
                    updatePollVisibility()
                }
            }
        )
        pollsBottomSheet.show(childFragmentManager, "DytePollsBottomSheet")
    }

    private fun onSettingsClicked(view: View) {
        val settingsBottomSheet = SettingsBottomSheet()
        settingsBottomSheet.show(childFragmentManager, "DyteMeetingOptionBottomSheet")
    }

    private fun onPluginsClicked(view: View) {
        val pluginsBottomSheet = PluginsBottomSheet()
        pluginsBottomSheet.show(childFragmentManager, "DyteMeetingOptionBottomSheet")

    }

    private fun onChatClicked(view: View) {
        ViewUtils.hide(viewNewChat)
        // The flag is cleared both before opening and when the chat sheet is destroyed. This drops
        // messages that arrived while the chat was open from the badge state.
        UiKitManager.requireUiKit.clearChatEmpty()

        val chatBottomSheet = ChatBottomSheetFragment()
        chatBottomSheet.lifecycle.addObserver(
            LifecycleEventObserver { _: LifecycleOwner?, event: Lifecycle.Event ->
                if (event.name == "ON_DESTROY") {
                    UiKitManager.requireUiKit.clearChatEmpty()
                    updateChatVisibility()
                }
            }
        )
        chatBottomSheet.show(
            childFragmentManager,
            "DyteMeetingOptionBottomSheet"
        )
    }

    /**
     * Mutes through the room info, then closes the menu without waiting for any result.
     */
    private fun onMuteAllClicked(view: View) {
        meetingStore.roomInfo.muteAll()
        dismiss()
    }

    private fun onScreenShareClicked(view: View) {
        // A non-null screenShareTrack is taken as sharing in progress, so the tap toggles: it
        // disables sharing when a track exists and enables it otherwise. The label is updated
        // later through the meeting listener.
        if (meetingStore.participants.screenShareTrack != null) {
            meetingStore.participants.disableScreenshare()
        } else {
            meetingStore.participants.enableScreenshare()
        }
        dismiss()

    }

    /**
     * Each update*Visibility method mirrors one boolean flag on the UI kit onto its badge: true
     * shows it, false hides it.
     */
    private fun updateChatVisibility() {
        val newChat = UiKitManager.requireUiKit.chatEmpty
        if (newChat) {
            ViewUtils.show(viewNewChat)
        } else {
            ViewUtils.hide(viewNewChat)
        }
    }

    private fun updateParticipantVisibility() {
        val newParticipant = UiKitManager.requireUiKit.participantJoined
        if (newParticipant) {
            ViewUtils.show(viewNewParticipant)
        } else {
            ViewUtils.hide(viewNewParticipant)
        }
    }

    private fun updatePollVisibility() {
        val newPoll = UiKitManager.requireUiKit.pollUpdated
        if (newPoll) {
            ViewUtils.show(viewNewPoll)
        } else {
            ViewUtils.hide(viewNewPoll)
        }
    }

    /**
     * Sets both the label and the click handler from the stage's recording state, so the button's
     * action always matches the text it shows. For example, RECORDING shows "Stop recording" and a
     * tap calls stopRecording.
     */
    private fun updateRecordingButton() {
        val recordingState = meetingStore.stageState.recordingState
        when (recordingState) {
            RecordingState.IDLE -> {
                tvRecording.text = "Start recording"
                viewRecording.setOnClickListener {
                    onStartRecordingClicked(
                        it
                    )
                }
            }

            RecordingState.STARTING -> {
                tvRecording.text = "Starting"
                viewRecording.setOnClickListener {
                    onStartingClicked(
                        it
                    )
                }
            }

            RecordingState.RECORDING -> {
                tvRecording.text = "Stop recording"
                viewRecording.setOnClickListener {
                    onStopRecordingClicked(
                        it
                    )
                }
            }

            // PAUSED is grouped with STOPPING, so a paused recording reads "Stopping" and ignores
            // taps.
            RecordingState.STOPPING, RecordingState.PAUSED -> {
                tvRecording.text = "Stopping"
                viewRecording.setOnClickListener {
                    onStoppingClicked(
                        it
                    )
                }
            }

            else -> {}
        }
    }

    private fun onStopRecordingClicked(view: View) {
        meetingStore.stageState.stopRecording()
    }

    private fun onStartRecordingClicked(view: View) {
        meetingStore.stageState.startRecording()
    }

    /**
     * Taps during the transitional states are deliberately swallowed, so a second start or stop
     * request cannot be sent while one is pending.
     */
    private fun onStartingClicked(view: View) {
    }

    private fun onStoppingClicked(view: View) {
    }

    /**
     * The label and icon are chosen from the same screenShareTrack test that onScreenShareClicked
     * uses. A track present shows "Stop Screenshare" with the stop icon; no track shows "Start
     * Screenshare".
     */
    private fun updateScreenShareButton() {
        val isSharing = meetingStore.participants.screenShareTrack != null
        val drawableResId: Int
        if (isSharing) {
            tvScreenShare.text = "Stop Screenshare"
            drawableResId = Drawables.stop_screenshare
        } else {
            tvScreenShare.text = "Start Screenshare"
            drawableResId = Drawables.screenshare
        }
        ivScreenShare.setImageResource(drawableResId)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle runs before super.onCreate so the theme is in place before the dialog is built.
        setStyle(
            STYLE_NORMAL,
            StyleResources.AppBottomSheetDialogTheme,
        )
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
            LayoutResources.meeting_option,
            container,
            false
        )
        return view
    }

    /**
     * Removing all four listeners stops store callbacks from reaching views that no longer exist
     * after the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        meetingStore.removeRecordingEventsListener(recordingListener)
        meetingStore.removeChatEventsListener(chatListener)
        meetingStore.removeSelfEventsListener(meetingListener)
        meetingStore.removePollEventsListener(pollListener)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //background color
        val rlZalmeBex = view.findViewById<View>(ViewIds.rlZalmeBex)
        val gradientDrawable = GradientDrawable().apply {
            setColor(
                DesignTokenHolder.designTokens.colors.background.tone1,
            )

            // The radius comes from the design tokens, scaled by the screen density.
            val cornerRadius = DesignTokenHolder.designTokens.borderRadius.resolve(
                BorderRadius.RadiusSize.TWO,
                requireContext().resources.displayMetrics.density
            )
            // GradientDrawable reads these as x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. Only the top corners are rounded; for example, a resolved radius of 16f
            // gives 16f to the first four entries and 0f to the last four.
            cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0f, 0f,
                0f, 0f
            )
        }
        rlZalmeBex.background = gradientDrawable

        //participants
        viewParticipants = view.findViewById(ViewIds.rlParticipant)
        viewNewParticipant = view.findViewById(ViewIds.newParticipant)
        viewParticipants.setOnClickListener {
            onParticipantsClicked(it)
        }

        // Visibility is only changed for livestream meetings, where it follows
        // canShowParticipants. For every other meeting type the row keeps its layout visibility.
        if (meetingStore.mediaState.meetingType == MeetingType.LIVESTREAM) {
            if (meetingStore.participants.getPermissions().roomControls.canShowParticipants) {
                ViewUtils.show(viewParticipants)
            } else {
                ViewUtils.hide(viewParticipants)
            }
        }

        //polls
        val pollContainer = view.findViewById<RelativeLayout>(ViewIds.rlPoll)
        viewNewPoll = view.findViewById(ViewIds.newPoll)
        // The row is hidden only when the user can neither create nor view polls. For example,
        // canCreatePolls false with canViewPolls true still shows it, with a click handler.
        if (!meetingStore.participants.getPermissions().pollPermissions.canCreatePolls && !meetingStore.participants.getPermissions().pollPermissions .canViewPolls) ViewUtils.hide(pollContainer)
        else{
            ViewUtils.show(pollContainer)
            pollContainer.setOnClickListener {
                onPollsClicked(it)
            }
        }

        viewSettings = view.findViewById(ViewIds.rlSettings)
        viewSettings.setOnClickListener {
            onSettingsClicked(it)
        }

        //plugins
        viewPlugins = view.findViewById(ViewIds.rlPlugins)
       if (!meetingStore.participants.getPermissions().pluginPermissions.canView) ViewUtils.hide(viewPlugins)
        else{
            ViewUtils.show(viewPlugins)
            viewPlugins.setOnClickListener {
                onPluginsClicked(it)
            }
        }

        viewRecording = view.findViewById(ViewIds.rlRecording)
        tvRecording = view.findViewById(ViewIds.tvRecording)
        // The recording listener is registered only when recording is allowed, and the button is
        // drawn once from the current state before any event arrives.
        if (!meetingStore.participants.getPermissions().roomControls.canRecord) {
            ViewUtils.hide(viewRecording)
        } else {
            ViewUtils.show(viewRecording)
            updateRecordingButton()
            meetingStore.addRecordingEventsListener(recordingListener)
        }
        viewChat = view.findViewById(ViewIds.rlChat)
        viewNewChat = view.findViewById(ViewIds.newChat)
        viewChat.setOnClickListener {
            onChatClicked(it)
        }


        viewMuteAll = view.findViewById(ViewIds.rlMuteAll)

        if (!meetingStore.participants.getPermissions().roomControls.canMuteAll ) {
            ViewUtils.hide(viewMuteAll)
        } else {
            ViewUtils.show(viewMuteAll)
            viewMuteAll.setOnClickListener {
                onMuteAllClicked(it)
            }
        }


        viewScreenShare = view.findViewById(ViewIds.rlScreenShare)
        tvScreenShare = view.findViewById(ViewIds.ssLable)
        ivScreenShare = view.findViewById(ViewIds.ivScreenShare)
        // Any access value other than ALLOWED hides the row. Otherwise it gets its click handler
        // and an initial label, without an explicit show call.
        if (meetingStore.participants.getPermissions().screenShare.access != ScreenShareAccess.ALLOWED) {
            ViewUtils.hide(viewScreenShare)
        } else {
            viewScreenShare.setOnClickListener {
                onScreenShareClicked(it)
            }
            updateScreenShareButton()
        }


        // These listeners are registered after all view fields are assigned, because their
        // callbacks use them.
        meetingStore.addChatEventsListener(chatListener)
        meetingStore.addSelfEventsListener(meetingListener)
        meetingStore.addPollEventsListener(pollListener)

        // The badges start from the UI kit's stored flags, so events received while this sheet was
        // closed are still reflected when it opens.
        updateChatVisibility()
        updatePollVisibility()
        updateParticipantVisibility()


    }
}
