/*
 * Feeds a RecyclerView with a mixed list of participant rows: a search box, section labels,
 * joined, stage and livestream participants, waitlisted and request rows, and two accept-all
 * buttons. ListAdapter diffs each submitted list through the companion's diffCallback.
 * getItemViewType turns every item into a number, and onCreateViewHolder uses that number to
 * inflate one of four layouts and pick a holder class. onBindViewHolder then hands the item to
 * that holder's bind. Each holder casts the item back to the one ParticipantListItem subtype it
 * serves, so the numbers returned by viewType() and the branches in onCreateViewHolder must stay
 * in step. User actions leave through the constructor callbacks, through calls on the participant
 * object, or through the meeting client in UiKitManager.meeting, which holders read lazily.
 */
package ui.participants

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import dyte.io.uikit.view.DyteParticipantAudioIndicator
import dyte.io.uikit.view.DyteParticipantVideoIndicator
import dyte.io.uikit.view.avatarview.DyteAvatarView
import dyte.core.DyteMobileClient
import io.evbenor.core.feat.DyteWaitlistedParticipant
import io.evbenor.core.models.DyteJoinedMeetingParticipant
import io.evbenor.core.models.G
import io.evbenor.core.models.f
import ui.participants.ParticipantListItem.LabelItem
import ui.participants.ParticipantListItem.LivestreamParticipantItem
import ui.participants.ParticipantListItem.LivestreamRequestItem
import ui.participants.ParticipantListItem.ParticipantItem
import ui.participants.ParticipantListItem.SearchBoxItem
import ui.participants.ParticipantListItem.StageAcceptAllItem
import ui.participants.ParticipantListItem.StageParticipantItem
import ui.participants.ParticipantListItem.WaitlistedLivestreamAcceptAll
import ui.participants.ParticipantListItem.WaitlistedLivestreamItem
import ui.participants.ParticipantListItem.WaitlistedParticipantItem
import app.resources.DesignTokenHolder
import app.resources.LayoutResources
import app.resources.UiKitManager
import app.resources.ViewIds
import ui.theme.BorderRadius
import utils.ViewUtils

/**
 * The six constructor lambdas carry host-control, search and request actions out of the adapter.
 * They are fixed at construction and stay the same for the adapter's life. Every holder is an
 * inner class, so its click listeners can call these lambdas and the client initializers below
 * directly.
 */
internal class ParticipantListAdapter(
    private val onHostControlsClicked: (DyteJoinedMeetingParticipant) -> Unit,
    private val onSearchTextChanged: (String) -> Unit,
    private val onLiveStreamRequestAcceptClicked: (DyteJoinedMeetingParticipant) -> Unit,
    private val onLiveStreamRequestRejectClicked: (DyteJoinedMeetingParticipant) -> Unit,
    private val onStageAccessRequestAcceptClicked: (DyteJoinedMeetingParticipant) -> Unit,
    private val onStageAccessRequestRejectClicked: (DyteJoinedMeetingParticipant) -> Unit,
) :
    ListAdapter<ParticipantListItem, ParticipantListAdapter.ParticipantViewHolder>(diffCallback) {

    // the meeting client each kind of row reads its host controls and accept-all actions from
    private val participantViewModelInitializer: () -> DyteMobileClient = { UiKitManager.meeting }
    /**
     * This and the next three initializers alias the same lambda. Every holder that reads the
     * client gets whatever UiKitManager.meeting holds at that holder's first use. Pointing one
     * alias elsewhere changes only the holder type that reads it.
     */
    private val stageParticipantViewModelInitializer: () -> DyteMobileClient = participantViewModelInitializer
    private val livestreamParticipantViewModelInitializer: () -> DyteMobileClient = participantViewModelInitializer
    private val acceptAllViewModelInitializer: () -> DyteMobileClient = participantViewModelInitializer
    private val stageAcceptAllViewModelInitializer: () -> DyteMobileClient = participantViewModelInitializer

    /**
     * The callback lives in the companion because it is passed to the ListAdapter super
     * constructor. That call runs before any instance field exists, so the callback cannot be an
     * instance member; one instance serves every adapter.
     */
    companion object {
        /**
         * DiffUtil calls areItemsTheSame first, to pair old and new rows. It calls
         * areContentsTheSame only for pairs that matched, to decide whether a matched row needs
         * rebinding.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ParticipantListItem>() {
            // Two items are the same row when their viewType() agrees and, for participant kinds,
            // their participantState.id agrees; labels match by text. For example, a joined
            // participant with id X moving from position 3 to 5 is matched and shown as a move
            // rather than as a removal plus an insertion.
            override fun areItemsTheSame(
                oldItem: ParticipantListItem,
                newItem: ParticipantListItem
            ): Boolean {

                // check view type
                if (oldItem.viewType() != newItem.viewType()) return false

                // The viewType check above is what lets the unchecked as casts below succeed. It
                // relies on each viewType number belonging to exactly one item class; if two
                // classes shared a number, a cast here would throw ClassCastException.
                return when (oldItem) {

                    // unique types
                    SearchBoxItem -> true
                    // SearchBoxItem and StageAcceptAllItem are matched by equality, while
                    // WaitlistedLivestreamAcceptAll is matched with is. In every case a matching
                    // pair counts as the same row with no further check.
                    StageAcceptAllItem -> true
                    is WaitlistedLivestreamAcceptAll -> true

                    is ParticipantItem -> {
                        (newItem as ParticipantItem).participantState.id == oldItem.participantState.id
                    }

                    is LabelItem -> {
                        (newItem as LabelItem).labelText == oldItem.labelText
                    }

                    is WaitlistedParticipantItem -> {
                        (newItem as WaitlistedParticipantItem).participantState.id == oldItem.participantState.id
                    }

                    is WaitlistedLivestreamItem -> {
                        (newItem as WaitlistedLivestreamItem).participantState.id == oldItem.participantState.id
                    }

                    is LivestreamParticipantItem -> {
                        (newItem as LivestreamParticipantItem).participantState.id == oldItem.participantState.id
                    }

                    is StageParticipantItem -> {
                        (newItem as StageParticipantItem).participantState.id == oldItem.participantState.id
                    }

                    is LivestreamRequestItem -> {
                        (newItem as LivestreamRequestItem).participantState.id == oldItem.participantState.id
                    }

                    else -> false
                }
            }

            // Decides whether a matched row can keep its current binding. Only the fields listed
            // for each kind are compared, so a change to any other field does not trigger
            // onBindViewHolder. For example, a ParticipantItem whose name changes while its video,
            // audio and pin flags stay the same keeps its existing binding.
            override fun areContentsTheSame(
                oldItem: ParticipantListItem,
                newItem: ParticipantListItem
            ): Boolean {
                // check view type
                if (oldItem.viewType() != newItem.viewType()) return false

                // The same one-class-per-viewType rule as areItemsTheSame guards the casts here.
                // Worked case: the old ParticipantItem has audioEnabled true and the new one
                // false, with everything else equal. areItemsTheSame returns true on the id, this
                // branch returns false, and the adapter rebinds that row in place.
                return when (oldItem) {

                    // unique types
                    SearchBoxItem -> true
                    // Search box and both accept-all rows have nothing compared here. Once matched
                    // they are never rebound by a diff, and their bind runs only when a holder is
                    // created or reused for them.
                    StageAcceptAllItem -> true
                    is WaitlistedLivestreamAcceptAll -> true

                    is ParticipantItem -> {
                        (newItem as ParticipantItem).participantState.videoEnabled == oldItem.participantState.videoEnabled &&
                                newItem.participantState.audioEnabled == oldItem.participantState.audioEnabled &&
                                newItem.participantState.isPinned == oldItem.participantState.isPinned
                    }

                    is LabelItem -> {
                        (newItem as LabelItem).labelText == oldItem.labelText
                    }

                    is WaitlistedParticipantItem -> {
                        (newItem as WaitlistedParticipantItem).participantState.name == oldItem.participantState.name &&
                                newItem.participantState.id == oldItem.participantState.id
                    }

                    is WaitlistedLivestreamItem -> {
                        (newItem as WaitlistedLivestreamItem).participantState.name == oldItem.participantState.name &&
                                newItem.participantState.id == oldItem.participantState.id
                    }

                    is LivestreamParticipantItem -> {
                        (newItem as LivestreamParticipantItem).participantState.id == oldItem.participantState.id &&
                                newItem.participantState.name == oldItem.participantState.name &&
                                newItem.participantState.videoEnabled == oldItem.participantState.videoEnabled &&
                                newItem.participantState.audioEnabled == oldItem.participantState.audioEnabled &&
                                newItem.participantState.isPinned == oldItem.participantState.isPinned
                    }

                    is StageParticipantItem -> {
                        (newItem as StageParticipantItem).participantState.name == oldItem.participantState.name &&
                                newItem.participantState.id == oldItem.participantState.id
                    }

                    is LivestreamRequestItem -> {
                        (newItem as LivestreamRequestItem).participantState.name == oldItem.participantState.name &&
                                newItem.participantState.id == oldItem.participantState.id
                    }

                    else -> false
                }
            }

        }
    }

    /**
     * Returns the item's own viewType() number, which RecyclerView passes to onCreateViewHolder. A
     * new item kind therefore needs a matching branch there, or holder creation throws.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType()
    }

    /**
     * The holder reaching this point was created for this position's viewType. Its bind casts the
     * item to the one kind it serves.
     */
    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Four layouts are shared among ten numbers: participant_item for 3, 7 and 8;
     * participant_waitlisted_item for 1, 5 and 6; plank_participant_accept_all for 2 and 9; plus
     * one layout each for labels (0) and the search box (4). Any other number throws
     * IllegalArgumentException. Passing parent with attachToRoot false gives the row its layout
     * params without adding it, since RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        return when (viewType) {
            // 3: joined participants, with mic and camera indicators shown. Only
            // canDoParticipantHostControls decides whether host controls appear.
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.participant_item, parent, false
                )
                ParticipantItemViewHolder(view)
            }

            // 8 reuses the joined-participant layout, but its holder hides the mic and camera
            // indicators. It also offers host controls to users who can only accept stage
            // requests.
            8 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.participant_item, parent, false
                )
                StageParticipantViewHolder(view)
            }

            // 1: waitlisted participant row. Its accept and reject buttons call the participant
            // object directly instead of a constructor callback.
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.participant_waitlisted_item, parent, false
                )

                WaitlistedParticipantViewHolder(view)
            }

            // 0: section label, the only row kind bound from a plain string.
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.participant_lable_item, parent, false
                )
                LabelViewHolder(view)
            }

            // 2 and 9 share the accept-all layout. 2 calls acceptAllWaitingRequests through the
            // client's p(), and 9 calls grantAccessAll through t().
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.plank_participant_accept_all, parent, false
                )
                StageAcceptAllViewHolder(view)
            }

            // 4: the search box row, whose text changes feed onSearchTextChanged.
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.participant_search_box, parent, false
                )
                SearchBoxViewHolder(view)
            }

            // livestream
            5 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.participant_waitlisted_item, parent, false
                )

                WaitlistedLivestreamViewHolder(view)
            }

            6 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.participant_waitlisted_item, parent, false
                )

                LivestreamRequestViewHolder(view)
            }

            // 7 reuses the joined-participant layout with indicators shown and the same
            // two-permission rule as 8.
            7 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.participant_item, parent, false
                )

                LivestreamParticipantViewHolder(view)
            }

            9 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    LayoutResources.plank_participant_accept_all, parent, false
                )
                LivestreamAcceptAllViewHolder(view)
            }

            else -> throw IllegalArgumentException("PlankType $viewType not supported")
        }

    }

    /**
     * Base for every row holder. bind receives the untyped item and each subclass casts it, so
     * binding a holder to the wrong kind throws ClassCastException. Being inner, each holder keeps
     * a reference to this adapter in order to reach its callbacks and initializers.
     */
    internal abstract inner class ParticipantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(plank: ParticipantListItem)
    }

    /**
     * Binds a StageParticipantItem into participant_item with both media indicators hidden. Host
     * controls appear if the client allows either participant host controls or accepting stage
     * requests.
     */
    internal inner class StageParticipantViewHolder(view: View) : ParticipantViewHolder(view) {

        // views
        private var nameText: TextView = view.findViewById(ViewIds.tvParticipantName)
        /**
         * Views here are looked up once, when the holder is created, and reused on every bind
         * after the row is recycled.
         */
        private var avatarView: DyteAvatarView = view.findViewById(ViewIds.davAvatar)
        private var micIndicator: DyteParticipantAudioIndicator = view.findViewById(ViewIds.ivMic)
        private var cameraIndicator: DyteParticipantVideoIndicator =
            view.findViewById(ViewIds.ivCameraIndicator)
        private var dividerView: View =
            view.findViewById(ViewIds.divider)
        private var pinnedIcon: View =
            view.findViewById(ViewIds.ivPinned)
        private var hostControlsButton: ImageView =
            view.findViewById(ViewIds.ivParticipantHostControls)

        // view models
        private val viewModel: DyteMobileClient by lazy(stageParticipantViewModelInitializer)

        /**
         * Passes the design tokens to avatarView.h once per holder, at creation, rather than on
         * every bind.
         */
        init {
            avatarView.h(
                DesignTokenHolder.designTokens
            )
        }

        /**
         * The first call to viewModel here resolves UiKitManager.meeting at that moment. That
         * instance is kept for the rest of this holder's life.
         */
        override fun bind(plank: ParticipantListItem) {
            val participantData = plank as StageParticipantItem

            // Either permission is enough. A user who can only accept stage requests still gets
            // the button and a tappable row, and both open host controls through
            // onHostControlsClicked.
            if (viewModel.n().canDoParticipantHostControls() ||
                viewModel.n().permissions().host().canAcceptStageRequests()
            ) {
                ViewUtils.show(hostControlsButton)
                hostControlsButton.setOnClickListener {
                    // The cast to DyteJoinedMeetingParticipant happens when the user taps, not at
                    // bind time, so the participant's type is checked only then.
                    onHostControlsClicked((plank as StageParticipantItem).participantState.participant as DyteJoinedMeetingParticipant)
                }

                // Tapping anywhere on the row has the same effect as tapping the host-controls
                // button.
                itemView.setOnClickListener {
                    onHostControlsClicked((plank as StageParticipantItem).participantState.participant as DyteJoinedMeetingParticipant)
                }
            } else {
                ViewUtils.hide(hostControlsButton)
            }

            // indicators stay hidden for this item type
            ViewUtils.hide(micIndicator)
            ViewUtils.hide(cameraIndicator)

            nameText.text = participantData.participantState.name
            avatarView.e(participantData.participantState.participant)

            cameraIndicator.apply {
                imageTintList = ColorStateList.valueOf(
                    DesignTokenHolder.designTokens.colors.text.onBackground.primary
                )
            }

            // Tints are read from the tokens on every bind, so a recycled holder picks up the
            // current token values.
            hostControlsButton.imageTintList = ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.text.onBackground.primary
            )


            // colors
            nameText.setTextColor(
                DesignTokenHolder.designTokens.colors.text.onBackground.primary
            )

            // divider
            if (participantData.participantState.showDivider) ViewUtils.hide(dividerView)
            else ViewUtils.show(dividerView)

            // show pin if pinned
            if (participantData.participantState.participant.G()) ViewUtils.show(pinnedIcon)
            else ViewUtils.hide(pinnedIcon)

        }
    }

    /**
     * Binds a LivestreamParticipantItem the same way as StageParticipantViewHolder, using the same
     * two-permission rule for host controls. The difference is that the mic and camera indicators
     * are shown and given the participant.
     */
    internal inner class LivestreamParticipantViewHolder(view: View) : ParticipantViewHolder(view) {

        // views
        private var nameText: TextView = view.findViewById(ViewIds.tvParticipantName)
        private var avatarView: DyteAvatarView = view.findViewById(ViewIds.davAvatar)
        private var micIndicator: DyteParticipantAudioIndicator = view.findViewById(ViewIds.ivMic)
        private var cameraIndicator: DyteParticipantVideoIndicator =
            view.findViewById(ViewIds.ivCameraIndicator)
        private var dividerView: View =
            view.findViewById(ViewIds.divider)
        private var pinnedIcon: View =
            view.findViewById(ViewIds.ivPinned)
        private var hostControlsButton: ImageView =
            view.findViewById(ViewIds.ivParticipantHostControls)

        // view models
        private val viewModel: DyteMobileClient by lazy(livestreamParticipantViewModelInitializer)


        init {
            avatarView.h(
                DesignTokenHolder.designTokens
            )
        }

        override fun bind(plank: ParticipantListItem) {
            val participantData = (plank as LivestreamParticipantItem)

            // Same two-permission check as the stage holder: either permission shows the button
            // and makes the row tappable.
            if (viewModel.n().canDoParticipantHostControls() ||
                viewModel.n().permissions().host().canAcceptStageRequests()
            ) {
                ViewUtils.show(hostControlsButton)
                hostControlsButton.setOnClickListener {
                    onHostControlsClicked((plank as LivestreamParticipantItem).participantState.participant as DyteJoinedMeetingParticipant)
                }

                itemView.setOnClickListener {
                    onHostControlsClicked((plank as LivestreamParticipantItem).participantState.participant as DyteJoinedMeetingParticipant)
                }
            } else {
                ViewUtils.hide(hostControlsButton)
            }

            // audio and video indicators
            ViewUtils.show(micIndicator)
            ViewUtils.show(cameraIndicator)
            // a() and i() receive the participant on every bind, so a recycled holder's indicators
            // move to the participant now on screen.
            micIndicator.a(participantData.participantState.participant)
            cameraIndicator.i(participantData.participantState.participant)

            nameText.text = participantData.participantState.name
            avatarView.e(participantData.participantState.participant)

            cameraIndicator.apply {
                imageTintList = ColorStateList.valueOf(
                    DesignTokenHolder.designTokens.colors.text.onBackground.primary
                )
            }

            hostControlsButton.imageTintList = ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.text.onBackground.primary
            )


            // colors
            nameText.setTextColor(
                DesignTokenHolder.designTokens.colors.text.onBackground.primary
            )

            // divider
            if (participantData.participantState.showDivider) ViewUtils.hide(dividerView)
            else ViewUtils.show(dividerView)

            // show pin if pinned
            if (participantData.participantState.participant.G()) ViewUtils.show(pinnedIcon)
            else ViewUtils.hide(pinnedIcon)

        }
    }

    /**
     * Binds a joined ParticipantItem. Unlike the stage and livestream holders, only
     * canDoParticipantHostControls is checked here, so being able to accept stage requests is not
     * enough to show the button.
     */
    internal inner class ParticipantItemViewHolder(view: View) : ParticipantViewHolder(view) {

        // views
        private var nameText: TextView = view.findViewById(ViewIds.tvParticipantName)
        private var avatarView: DyteAvatarView = view.findViewById(ViewIds.davAvatar)
        private var micIndicator: DyteParticipantAudioIndicator = view.findViewById(ViewIds.ivMic)
        private var cameraIndicator: DyteParticipantVideoIndicator =
            view.findViewById(ViewIds.ivCameraIndicator)
        private var dividerView: View =
            view.findViewById(ViewIds.divider)
        private var pinnedIcon: View =
            view.findViewById(ViewIds.ivPinned)
        private var hostControlsButton: ImageView =
            view.findViewById(ViewIds.ivParticipantHostControls)

        // view models
        private val viewModel: DyteMobileClient by lazy(participantViewModelInitializer)

        init {
            avatarView.h(
                DesignTokenHolder.designTokens
            )
        }

        override fun bind(plank: ParticipantListItem) {
            val participantData = (plank as ParticipantItem)

            // A single permission decides both the button's visibility and whether the row itself
            // gets a click listener.
            if (viewModel.n().canDoParticipantHostControls()) {
                ViewUtils.show(hostControlsButton)
                hostControlsButton.setOnClickListener {
                    onHostControlsClicked((plank as ParticipantItem).participantState.participant as DyteJoinedMeetingParticipant)
                }

                itemView.setOnClickListener {
                    onHostControlsClicked((plank as ParticipantItem).participantState.participant as DyteJoinedMeetingParticipant)
                }
            } else {
                ViewUtils.hide(hostControlsButton)
            }

            // audio and video indicators
            ViewUtils.show(micIndicator)
            ViewUtils.show(cameraIndicator)
            // The indicators are shown before being given the participant, because a recycled view
            // could have come from a layout state where they were hidden.
            micIndicator.a(participantData.participantState.participant)
            cameraIndicator.i(participantData.participantState.participant)

            nameText.text = participantData.participantState.name
            avatarView.e(participantData.participantState.participant)

            cameraIndicator.apply {
                imageTintList = ColorStateList.valueOf(
                    DesignTokenHolder.designTokens.colors.text.onBackground.primary
                )
            }

            hostControlsButton.imageTintList = ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.text.onBackground.primary
            )


            // colors
            nameText.setTextColor(
                DesignTokenHolder.designTokens.colors.text.onBackground.primary
            )

            // divider
            if (participantData.participantState.showDivider) ViewUtils.hide(dividerView)
            else ViewUtils.show(dividerView)

            // show pin if pinned
            if (participantData.participantState.participant.G()) ViewUtils.show(pinnedIcon)
            else ViewUtils.hide(pinnedIcon)

        }
    }

    /**
     * Shows a section heading. Its text is also its identity in the diff, so changing a label's
     * text is treated as removing one row and inserting another rather than as an update.
     */
    internal inner class LabelViewHolder(view: View) : ParticipantViewHolder(view) {

        private var labelText: TextView = view.findViewById(ViewIds.tvLable)

        override fun bind(plank: ParticipantListItem) {
            val participantData = (plank as LabelItem)
            labelText.text = participantData.labelText
        }

    }

    /**
     * Binds a WaitlistedParticipantItem. Accept and reject call s() and v() on the participant
     * cast to DyteWaitlistedParticipant, without going through the adapter's callbacks.
     */
    internal inner class WaitlistedParticipantViewHolder(view: View) : ParticipantViewHolder(view) {

        // views
        private var nameText: TextView = view.findViewById(ViewIds.tvParticipantName)
        /**
         * In this layout the avatar is found under tvInitials and the divider under view1, not
         * under the ids used by participant_item.
         */
        private var avatarView: DyteAvatarView = view.findViewById(ViewIds.tvInitials)
        private var acceptButton: ImageView = view.findViewById(ViewIds.ivAccept)
        private var rejectButton: ImageView = view.findViewById(ViewIds.ivReject)
        private var dividerView: View =
            view.findViewById(ViewIds.view1)

        init {
            avatarView.h(
                DesignTokenHolder.designTokens
            )
        }

        override fun bind(plank: ParticipantListItem) {
            val participantData = (plank as WaitlistedParticipantItem)

            // Listeners are replaced on every bind, so a recycled row always acts on the
            // participant it currently shows.
            acceptButton.setOnClickListener {
                ((plank as WaitlistedParticipantItem).participantState.participant as DyteWaitlistedParticipant).s()
            }

            rejectButton.setOnClickListener {
                ((plank as WaitlistedParticipantItem).participantState.participant as DyteWaitlistedParticipant).v()
            }

            // One drawable, built fresh on each bind from the button color and the ONE radius size
            // resolved against the display density, becomes the background of both buttons.
            val buttonBackground =
                GradientDrawable().apply {
                    setColor(
                        DesignTokenHolder.designTokens.colors.background.buttonColor
                    )
                    cornerRadius = DesignTokenHolder.designTokens
                        .borderRadius
                        .resolve(
                            BorderRadius.RadiusSize.ONE,
                            itemView.context.resources.displayMetrics.density
                        )
                }

            acceptButton.background = buttonBackground
            rejectButton.background = buttonBackground


            // Accept is tinted with the success status color and reject with the danger status
            // color, the same pair used by the other request rows.
            acceptButton.imageTintList = ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.status.success
            )
            rejectButton.imageTintList = ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.status.danger
            )


            // bind plank state
            nameText.text = participantData.participantState.name
            avatarView.e(
                participantData.participantState.participant
            )

            // divider
            if (participantData.participantState.showDivider) ViewUtils.hide(dividerView)
            else ViewUtils.show(dividerView)
        }
    }

    /**
     * Binds a WaitlistedLivestreamItem into the waitlisted layout. Accept and reject go to
     * onLiveStreamRequestAcceptClicked and onLiveStreamRequestRejectClicked. The participant is
     * passed without a cast, so its declared type already fits DyteJoinedMeetingParticipant.
     */
    internal inner class WaitlistedLivestreamViewHolder(view: View) :
        ParticipantViewHolder(view) {

        // views
        private var nameText: TextView = view.findViewById(ViewIds.tvParticipantName)
        private var avatarView: DyteAvatarView = view.findViewById(ViewIds.tvInitials)
        private var acceptButton: ImageView =
            view.findViewById(ViewIds.ivAccept)
        private var rejectButton: ImageView =
            view.findViewById(ViewIds.ivReject)
        private var dividerView: View =
            view.findViewById(ViewIds.view1)

        init {
            avatarView.h(
                DesignTokenHolder.designTokens
            )
        }

        override fun bind(plank: ParticipantListItem) {
            val participantData = (plank as WaitlistedLivestreamItem)

            acceptButton.setOnClickListener {
                // Prints a line naming the action and the value of f() to standard output before
                // calling the callback.
                println("DyteMobileClient | WaitListedLivestreamParticipantViewHolder bind accept ${(plank as WaitlistedLivestreamItem).participantState.participant.f()}")
                onLiveStreamRequestAcceptClicked((plank as WaitlistedLivestreamItem).participantState.participant)
            }

            rejectButton.setOnClickListener {
                println("DyteMobileClient | WaitListedLivestreamParticipantViewHolder bind reject ${(plank as WaitlistedLivestreamItem).participantState.participant.f()}")
                onLiveStreamRequestRejectClicked((plank as WaitlistedLivestreamItem).participantState.participant)
            }

            // The background and tints are built the same way as in
            // WaitlistedParticipantViewHolder, on every bind.
            val buttonBackground =
                GradientDrawable().apply {
                    setColor(
                        DesignTokenHolder.designTokens.colors.background.buttonColor
                    )
                    cornerRadius = DesignTokenHolder.designTokens
                        .borderRadius
                        .resolve(
                            BorderRadius.RadiusSize.ONE,
                            itemView.context.resources.displayMetrics.density
                        )
                }

            acceptButton.background = buttonBackground
            rejectButton.background = buttonBackground


            acceptButton.imageTintList = ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.status.success
            )
            rejectButton.imageTintList = ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.status.danger
            )


            // bind plank state
            nameText.text = participantData.participantState.name
            avatarView.e(
                participantData.participantState.participant
            )

            // divider
            if (participantData.participantState.showDivider) ViewUtils.hide(dividerView)
            else ViewUtils.show(dividerView)
        }
    }

    /**
     * Binds a LivestreamRequestItem into the waitlisted layout. Its buttons call
     * onStageAccessRequestAcceptClicked and onStageAccessRequestRejectClicked with the
     * participant, uncast.
     */
    internal inner class LivestreamRequestViewHolder(view: View) :
        ParticipantViewHolder(view) {

        // views
        private var nameText: TextView = view.findViewById(ViewIds.tvParticipantName)
        private var avatarView: DyteAvatarView = view.findViewById(ViewIds.tvInitials)
        private var acceptButton: ImageView =
            view.findViewById(ViewIds.ivAccept)
        private var rejectButton: ImageView =
            view.findViewById(ViewIds.ivReject)
        private var dividerView: View =
            view.findViewById(ViewIds.view1)

        init {
            avatarView.h(
                DesignTokenHolder.designTokens
            )
        }

        override fun bind(plank: ParticipantListItem) {
            val participantData = (plank as LivestreamRequestItem)

            acceptButton.setOnClickListener {
                onStageAccessRequestAcceptClicked((plank as LivestreamRequestItem).participantState.participant)
            }

            rejectButton.setOnClickListener {
                onStageAccessRequestRejectClicked((plank as LivestreamRequestItem).participantState.participant)
            }

            val buttonBackground =
                GradientDrawable().apply {
                    setColor(
                        DesignTokenHolder.designTokens.colors.background.buttonColor
                    )
                    cornerRadius = DesignTokenHolder.designTokens
                        .borderRadius
                        .resolve(
                            BorderRadius.RadiusSize.ONE,
                            itemView.context.resources.displayMetrics.density
                        )
                }

            acceptButton.background = buttonBackground
            rejectButton.background = buttonBackground


            acceptButton.imageTintList = ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.status.success
            )
            rejectButton.imageTintList = ColorStateList.valueOf(
                DesignTokenHolder.designTokens.colors.status.danger
            )


            // bind plank state
            nameText.text = participantData.participantState.name
            avatarView.e(
                participantData.participantState.participant
            )

            // divider
            if (participantData.participantState.showDivider) ViewUtils.hide(dividerView)
            else ViewUtils.show(dividerView)
        }
    }

    /**
     * Shows one accept-all button for the livestream section. A click calls grantAccessAll through
     * the meeting client's t() directly, and no constructor callback runs.
     */
    internal inner class LivestreamAcceptAllViewHolder(view: View) :
        ParticipantViewHolder(view) {

        //views
        private var acceptAllButton: Button = view.findViewById(ViewIds.btnAcceptAll)

        // viewmodel
        private val viewModel: DyteMobileClient by lazy(acceptAllViewModelInitializer)

        /**
         * This bare cast only checks the item kind; the item carries nothing the button uses.
         */
        override fun bind(plank: ParticipantListItem) {
            plank as WaitlistedLivestreamAcceptAll

            val buttonBackground =
                GradientDrawable().apply {
                    setColor(
                        DesignTokenHolder.designTokens.colors.background.buttonColor
                    )
                    cornerRadius = DesignTokenHolder.designTokens
                        .borderRadius
                        .resolve(
                            BorderRadius.RadiusSize.ONE,
                            itemView.context.resources.displayMetrics.density
                        )
                }

            acceptAllButton.background = buttonBackground
            acceptAllButton.setTextColor(
                DesignTokenHolder.designTokens.colors.status.success
            )

            // viewModel is read only inside this click lambda, so the meeting client is first
            // resolved on the first tap, not at bind time.
            acceptAllButton.setOnClickListener {
                viewModel.t().grantAccessAll()
            }
        }
    }

    /**
     * Same as LivestreamAcceptAllViewHolder, except that a click calls acceptAllWaitingRequests
     * through the client's p().
     */
    internal inner class StageAcceptAllViewHolder(view: View) : ParticipantViewHolder(view) {

        //views
        private var acceptAllButton: Button = view.findViewById(ViewIds.btnAcceptAll)

        // viewmodel
        private val viewModel: DyteMobileClient by lazy(stageAcceptAllViewModelInitializer)

        override fun bind(plank: ParticipantListItem) {
            plank as StageAcceptAllItem

            val buttonBackground =
                GradientDrawable().apply {
                    setColor(
                        DesignTokenHolder.designTokens.colors.background.buttonColor
                    )
                    cornerRadius = DesignTokenHolder.designTokens.borderRadius
                        .resolve(
                            BorderRadius.RadiusSize.ONE,
                            itemView.context.resources.displayMetrics.density
                        )
                }

            acceptAllButton.background = buttonBackground
            acceptAllButton.setTextColor(
                DesignTokenHolder.designTokens.colors.status.success
            )

            // As in the livestream accept-all row, the lazy client is first resolved on the first
            // tap.
            acceptAllButton.setOnClickListener {
                viewModel.p().acceptAllWaitingRequests()
            }
        }
    }

    /**
     * Styles the search field from the design tokens and passes its text out through
     * onSearchTextChanged. Filtering is left entirely to whoever owns that callback.
     */
    internal inner class SearchBoxViewHolder(view: View) : ParticipantViewHolder(view) {

        // views
        private var searchEditText: EditText = view.findViewById(ViewIds.etSearchBox)

        override fun bind(plank: ParticipantListItem) {
            plank as SearchBoxItem

            // The first apply builds the drawable from the input color and the ONE radius. The
            // second apply only installs that same drawable as the field's background.
            GradientDrawable().apply {
                setColor(
                    DesignTokenHolder.designTokens.colors.background.inputColor
                )
                cornerRadius = DesignTokenHolder.designTokens.borderRadius
                    .resolve(
                        BorderRadius.RadiusSize.ONE,
                        itemView.context.resources.displayMetrics.density
                    )
            }.apply {
                searchEditText.background = this
            }

            // Text and hint colors both come from the onBackground tokens, so they follow the
            // theme on every bind.
            searchEditText.setTextColor(
                DesignTokenHolder.designTokens.colors.text.onBackground.primary
            )
            searchEditText.setHintTextColor(
                DesignTokenHolder.designTokens.colors.text.onBackground.hint
            )

            // forward every text change to the search callback
            searchEditText.doOnTextChanged { text, _, _, _ ->
                onSearchTextChanged(text.toString())
            }
        }
    }

}
