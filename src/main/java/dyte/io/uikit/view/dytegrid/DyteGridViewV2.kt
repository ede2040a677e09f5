/*
 * Shows a meeting screen in one of two arrangements: a paginated grid of joined participants, or,
 * when the page count is zero, a stage area with one large renderer, a strip of selectable tags
 * and an optional row of other peers. attachMeeting stores the client, lays out once with a forced
 * refresh and then registers three listeners whose callbacks call updateLayout or selectTabTag.
 * updateLayout reads the stage participants, plugins, self participant and page count from the
 * client and picks the arrangement, while showPlugin and showParticipant swap what the large
 * renderer holds. The layoutMode string records which list was filled last, so that switching
 * between the two lists rebuilds the adapter.
 */
package dyte.io.uikit.view.dytegrid

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.MeetingClient
import dyte.io.uikit.view.DyteImageButton
import dyte.io.uikit.view.DyteVideoPeer
import dyte.io.uikit.view.dytegrid.ActiveTabListener
import dyte.io.uikit.view.dytegrid.ParticipantListener
import dyte.io.uikit.view.dytegrid.PluginListener
import app.evbenor.models.MeetingType
import app.evbenor.models.Participant
import app.evbenor.models.ParticipantItem
import app.evbenor.models.ParticipantList
import app.evbenor.models.TabType
import plugins.EventController
import plugins.MeetingPlugin
import app.resources.DesignTokenHolder
import app.resources.Drawables
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.ViewIds
import app.spotlight.ActiveTab
import tabs.GridAdapter
import tabs.ParticipantListBuilder
import app.tabs.TagAdapter
import tabs.TagItem
import ui.theme.BorderRadius
import ui.theme.BorderStyle
import utils.FrameBitmapHolder
import utils.ViewMetrics
import utils.ViewUtils

/**
 * Displays a section with a full-screen peer and horizontal peers, and a grid of all peers in the meeting.
 * The full-screen content is chosen from the tags of the stage participants and plugins.
 */
class DyteGridViewV2 : LinearLayout {

    private lateinit var rvPeers: RecyclerView
    /**
     * Adapter of rvPeersHorizontal; showCustomPeers replaces it whenever it rebuilds that list.
     */
    private lateinit var rvPeersAdapter: GridAdapter
    /**
     * Adapter of rvPeers; showActivePeers replaces it on a refresh, and the span lookup reads this
     * field each time it is asked.
     */
    private lateinit var adapter: GridAdapter
    private lateinit var clCustomGrid: ConstraintLayout
    private lateinit var rvPeersHorizontal: RecyclerView
    private lateinit var clCustomRenderer: RelativeLayout
    private lateinit var llCustomRendererTags: RecyclerView
    private lateinit var tagsAdapter: TagAdapter
    private lateinit var dvpCustom: DyteVideoPeer
    private lateinit var ivPinned: View
    private lateinit var emptyStageView: LinearLayoutCompat
    private lateinit var emptyStageTitleTextView: AppCompatTextView
    private lateinit var emptyStageMessageTextView: AppCompatTextView
    /**
     * Holds "active" after showActivePeers and "custom" after showCustomPeers; it starts as
     * "active", so the first showCustomPeers call always builds a fresh adapter.
     */
    private var layoutMode = "active"
    /**
     * Flipped by the full-screen button; it also decides which icon updateFullScreenIcon sets.
     */
    private var horizontalPeersVisible = false
    /**
     * Set only by attachMeeting; updateLayout or any listener callback that runs before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var meeting: MeetingClient

    //To have only one renderer per WebView object
    private val renderedViews = HashMap<String, WebView>()
    /**
     * Twelve spans per row, so an item's spanSize decides how many tiles share a row: a span size
     * of 6 gives two per row, and 4 gives three.
     */
    private val gridLayoutManager by lazy { GridLayoutManager(context, 12) }
    /**
     * rvPeersHorizontal takes this one in portrait and verticalLayoutManager otherwise; both are
     * created on first use and then reused.
     */
    private val horizontalLayoutManager by lazy { LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }
    private val verticalLayoutManager by lazy { LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) }

    /**
     * Set to true only by enableFullScreen; while it is true, updateLayout hides both the
     * full-screen button and the horizontal peer row.
     */
    private var fullScreenAllowed = false
    private lateinit var fullScreenView: DyteImageButton

    /**
     * Shared by both lists; its flags choose the horizontal variant, the forced refresh and the
     * portrait layout.
     */
    private val participantListBuilder = ParticipantListBuilder()

    /**
     * Only joins, leaves, updates, removals and active-participant changes trigger updateLayout;
     * every other callback just defers to the interface default.
     */
    private val participantListener = object : ParticipantListener {
        override fun onStageCleared() {
            super.onStageCleared()
        }

        override fun onParticipantJoined(participant: Participant) {
            super.onParticipantJoined(participant)
            updateLayout()
        }

        override fun onParticipantsUpdated(list: List<ParticipantItem>?) {
            super.onParticipantsUpdated(list)
        }

        override fun onParticipantLeft(participant: Participant) {
            super.onParticipantLeft(participant)
            updateLayout()
        }

        override fun onParticipantUpdated(participant: Participant) {
            super.onParticipantUpdated(participant)
            updateLayout()
        }

        override fun onParticipantPinned(participant: Participant?) {
            super.onParticipantPinned(participant)
        }

        override fun onParticipantRemoved(participant: Participant) {
            super.onParticipantRemoved(participant)
            updateLayout()
        }

        override fun onParticipantMuted(participant: Participant?) {
            super.onParticipantMuted(participant)
        }

        override fun onMediaChanged(allowed: Boolean, reason: EventController?) {
            super.onMediaChanged(allowed, reason)
        }

        override fun onMediaToggled(audioOn: Boolean, reason: EventController?) {
            super.onMediaToggled(audioOn, reason)
        }

        override fun onParticipantKicked(participant: Participant?) {
            super.onParticipantKicked(participant)
        }

        override fun onWaitlistChanged() {
            super.onWaitlistChanged()
        }

        override fun onParticipantListChanged(list: ParticipantList?) {
            super.onParticipantListChanged(list)
        }

        override fun onActiveParticipantsChanged(active: List<Participant>) {
            // Writes the active participants' names to standard output before the layout is
            // rebuilt.
            println("DyteMobileClient | DyteGridViewV2 onActiveParticipantsChanged ${active.map { it.name }}")
            super.onActiveParticipantsChanged(active)
            updateLayout()
        }
    }

    private val pluginListener = object : PluginListener {
        override fun onPluginRemoved(plugin: MeetingPlugin) {
            super.onPluginRemoved(plugin)
            // Drops the cached WebView so that a later plugin with the same id is read fresh from
            // its plugin object.
            renderedViews.remove(plugin.id)
            updateLayout()
        }

        override fun onPluginAdded(plugin: MeetingPlugin) {
            super.onPluginAdded(plugin)
            renderedViews[plugin.id] = plugin.webView
            // The plugin tab is pinned only when the local participant enabled it, so other
            // clients adding a plugin do not move this user's pin.
            if(meeting.participants.id == plugin.enabledBy)
                meeting.mediaState.pinParticipant(plugin.id, TabType.PLUGIN)
            updateLayout()
        }

        override fun onPluginReady(plugin: MeetingPlugin) {
        }

        override fun onPluginMessage(plugin: MeetingPlugin?, message: String?, data: Any?) {
            super.onPluginMessage(plugin, message, data)
        }
    }

    private val tabListener = object : ActiveTabListener {
        override fun onSpotlightStarted() {
            super.onSpotlightStarted()
        }

        override fun onSpotlightStopped() {
            super.onSpotlightStopped()
        }

        override fun onError(error: Exception?) {
            super.onError(error)
        }

        override fun onRecordingStopped() {
            super.onRecordingStopped()
        }

        override fun onPollsChanged() {
            super.onPollsChanged()
        }

        override fun onChatOpened() {
            super.onChatOpened()
        }

        override fun onActiveTabChanged(activeTab: ActiveTab) {
            super.onActiveTabChanged(activeTab)
            // A tab change made by the local user is ignored here, because selectTag has already
            // selected it; only changes from other users move the tag strip.
            if(activeTab.userId != meeting.participants.id)
                selectTabTag(activeTab)
        }

        override fun onChatClosed() {
            super.onChatClosed()
        }

        override fun onWaitlistUpdated() {
            super.onWaitlistUpdated()
        }

        override fun onSelfUpdated() {
            super.onSelfUpdated()
        }

        override fun onSpotlightCleared() {
            super.onSpotlightCleared()
        }

        override fun onStageUpdated() {
            super.onStageUpdated()
            // A stage change forces a refresh, so both list adapters are rebuilt rather than
            // diffed.
            updateLayout(true)
        }

        override fun onRecordingStarted() {
            super.onRecordingStarted()
        }

        override fun onPollClosed() {
            super.onPollClosed()
        }

        override fun onTabSelected(tabId: String?, tabType: TabType?) {
            super.onTabSelected(tabId, tabType)
        }

        override fun onFailure(error: Exception?) {
            super.onFailure(error)
        }

        override fun onWaitlistRemoved() {
            super.onWaitlistRemoved()
        }
    }

    /**
     * Property initializers run before this body, so when initViews runs, fullScreenAllowed is
     * still false.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private fun showPlugin(plugin: MeetingPlugin) {
        // Reuses the cached WebView for this plugin id, or caches the plugin's own WebView, so
        // that each plugin keeps a single renderer.
        val view = renderedViews[plugin.id] ?: plugin.webView.also {
            renderedViews[plugin.id] = it
        }
        clCustomRenderer.removeAllViews()
        (view.parent as? ViewGroup)?.removeView(view)
        clCustomRenderer.addView(view)
        // Layout params are set after addView so that the WebView fills the renderer.
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        ViewUtils.show(clCustomRenderer)
        ViewUtils.hide(dvpCustom)
        ViewUtils.hide(ivPinned)
    }

    /**
     * Puts a stage participant into the large renderer and hides the plugin container and the
     * pinned marker.
     */
    private fun showParticipant(participant: Participant) {
        dvpCustom.setParticipant(participant, true)
        ViewUtils.hide(clCustomRenderer)
        ViewUtils.show(dvpCustom)
        ViewUtils.hide(ivPinned)
    }

    /**
     * Runs when the user taps a tag: it scrolls the strip to the tag and shows its content.
     */
    private fun selectTag(tag: TagItem, position: Int) {
        llCustomRendererTags.smoothScrollToPosition(position)
        tag.select.invoke()
        // Pinning goes through the media state and so affects the shared layout, so it is
        // attempted only when the local participant's permissions allow pinning.
        if(meeting.participants.getPermissions().canPinParticipants()) {
            tag.pin.invoke()
        }
    }

    private fun hideEmptyStage() = ViewUtils.hide(emptyStageView)

    private fun initViews(context: Context) {
        // Inflates the layout into this LinearLayout; every findViewById below depends on the ids
        // inside that layout.
        inflate(context, LayoutResources.view_grid_2, this)
        rvPeers = findViewById(ViewIds.rvPeers)
        clCustomGrid = findViewById(ViewIds.clCustomGrid)
        rvPeersHorizontal = findViewById(ViewIds.rvPeersHorizontal)
        clCustomRenderer = findViewById(ViewIds.rlCustomRenderer)
        llCustomRendererTags = findViewById(ViewIds.hsvTags)
        // A tap on a tag hands both the tag and its adapter position to selectTag.
        tagsAdapter = TagAdapter { tag, position ->
            selectTag(tag, position)
        }
        llCustomRendererTags.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        llCustomRendererTags.adapter = tagsAdapter
        dvpCustom = findViewById(ViewIds.dvpFloating)
        ivPinned = findViewById(ViewIds.ivPinned)
        emptyStageView = findViewById(ViewIds.linearlayout_dytegrid_empty_stage_container)
        emptyStageTitleTextView = findViewById(ViewIds.textview_dytegrid_empty_stage_title)
        emptyStageMessageTextView = findViewById(ViewIds.textview_dytegrid_empty_stage_message)

        fullScreenView = findViewById(ViewIds.ivFullScreen)
        // fullScreenAllowed is always false at this point, so construction always shows the
        // button, sets its icon and attaches the toggle; enableFullScreen takes effect only on the
        // next updateLayout.
        if (fullScreenAllowed) {
            ViewUtils.hide(fullScreenView)
        } else {
            ViewUtils.show(fullScreenView)

            updateFullScreenIcon()

            fullScreenView.setOnClickListener {
                toggleHorizontalPeers(it)
            }
        }
    }

    /**
     * Branches on the flag before flipping it: starting from false, the row is hidden, the flag
     * becomes true and the icon becomes exit_full_screen; the next tap shows the row and restores
     * the fullscreen icon.
     */
    private fun toggleHorizontalPeers(view: View) {
        if (horizontalPeersVisible) {
            ViewUtils.show(rvPeersHorizontal)
        } else {
            ViewUtils.hide(rvPeersHorizontal)
        }

        horizontalPeersVisible = !horizontalPeersVisible
        updateFullScreenIcon()
    }

    private fun selectTabTag(activeTab: ActiveTab) {
        // Looks the tag up by tab id; when no tag matches, the index is -1 and nothing changes.
        val tagIndex = tagsAdapter.currentList.indexOfFirst { it.tabId == activeTab.tabId }
        if (tagIndex != -1) {
            val tag = tagsAdapter.currentList.getOrNull(tagIndex) ?: return
            tagsAdapter.updateSelection(tagIndex)
            llCustomRendererTags.smoothScrollToPosition(tagIndex)
            // Unlike selectTag, this only shows the content and never pins, so following a remote
            // change does not send a pin back.
            tag.select.invoke()
        }
    }

    /**
     * Chooses the icon from the current flag; callers flip the flag first and then call this.
     */
    private fun updateFullScreenIcon() {
        fullScreenView.setImageResource(
            if (horizontalPeersVisible) {
                Drawables.exit_full_screen
            } else {
                Drawables.fullscreen
            }
        )
    }

    /**
     * Fills the horizontal (or, in landscape, vertical) peer row under the stage; allowSelf false
     * removes the self participant by id, which the caller does when self is already shown in the
     * large renderer.
     */
    private fun showCustomPeers(allowSelf : Boolean = true) {
        val forceRefresh = layoutMode == "active"
        // The adapter and layout manager are rebuilt on first use or when the grid was filled
        // last, so a switch of arrangement never diffs against the other list's items.
        if (rvPeersHorizontal.adapter == null || forceRefresh) {
            rvPeersAdapter = GridAdapter()
            rvPeersHorizontal.layoutManager = if(ViewUtils.orientation(context) == Configuration.ORIENTATION_PORTRAIT)
                horizontalLayoutManager
            else
                verticalLayoutManager
            rvPeersHorizontal.adapter = rvPeersAdapter
        }
        // A new list is passed to submitList on each call, so the adapter never holds a list that
        // this code changes later.
        val gridItems = ArrayList<app.tabs.GridChildData>()
        val self = meeting.roomInfo.selfParticipant
        val others = if(allowSelf)
            meeting.roomInfo.joinedParticipants
        else
            meeting.roomInfo.joinedParticipants.filter { it.id != self?.id }
        gridItems.addAll(
            participantListBuilder.build(
                others,
                true,
                forceRefresh,
                ViewUtils.orientation(context) == Configuration.ORIENTATION_PORTRAIT
            )
        )

        rvPeersAdapter.submitList(gridItems)

        layoutMode = "custom"
    }

    /**
     * Shows the paginated grid and hides the stage area; the grid adapter is rebuilt on first use,
     * on a forced refresh or when the stage row was filled last.
     */
    private fun showActivePeers(forceRefresh: Boolean) {
        ViewUtils.show(rvPeers)
        ViewUtils.hide(clCustomGrid)

        val shouldRefresh = forceRefresh || layoutMode == "custom"
        if (rvPeers.adapter == null || shouldRefresh) {
            adapter = GridAdapter()
            rvPeers.layoutManager = gridLayoutManager
            rvPeers.adapter = adapter
        }

        (rvPeers.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.currentList[position].spanSize()
            }
        }


        // When the current page has no joined participants but pages exist, the client is sent
        // back to page 0.
        if(meeting.roomInfo.joinedParticipants.isEmpty() && meeting.roomInfo.pageCount > 0) {
            meeting.roomInfo.setPage(0)
        }
        val gridItems = participantListBuilder.build(
            meeting.roomInfo.joinedParticipants,
            false,
            shouldRefresh,
            ViewUtils.orientation(context) == Configuration.ORIENTATION_PORTRAIT
        )

        // Copies the built items so the adapter gets its own list instance.
        adapter.submitList(ArrayList(gridItems))

        layoutMode = "active"
    }

    /**
     * Picks the tag matching the active tab, or else the last one: with three tags and no match,
     * index 2 is selected.
     */
    private fun updateTags(tags: List<TagItem>, activeTab: ActiveTab?) {
        var index = if(activeTab != null) {
            tags.indexOfFirst { tag ->
                tag.tabId == activeTab.tabId
            }.takeUnless { it == -1 } ?: (tags.size - 1)
        } else
            tags.size -1

        tagsAdapter.submitList(tags)
        // An empty tag list gives index -1, so after clearing the strip it returns without
        // selecting anything.
        val tag = tagsAdapter.currentList.getOrNull(index) ?: return
        tagsAdapter.updateSelection(index)
        llCustomRendererTags.smoothScrollToPosition(index)
        tag.select.invoke()
    }

    /**
     * A presenter sees a title plus a message, while a viewer sees only a different title with the
     * message hidden.
     */
    private fun showEmptyStageText() {
        ViewUtils.show(emptyStageView)
        // Update label text based on role
        if (FrameBitmapHolder.isPresenter(meeting.participants)) {
            emptyStageTitleTextView.setText(StringResources.dytegrid_empty_stage_title_for_presenter)
            emptyStageMessageTextView.setText(StringResources.dytegrid_empty_stage_message)

            ViewUtils.show(emptyStageMessageTextView)
        } else {
            emptyStageTitleTextView.setText(StringResources.dytegrid_empty_stage_title_for_viewer)
            ViewUtils.hide(emptyStageMessageTextView)
        }
    }

    fun attachMeeting(meeting: MeetingClient) {
        this.meeting = meeting
        // Lays out the current state before the listeners are added, so the first callback updates
        // a layout that already exists.
        updateLayout(true)
        // Drop earlier registrations before adding the listeners again
        meeting.removeParticipantEventsListener(participantListener)
        meeting.removePluginEventsListener(pluginListener)
        meeting.removeRoomEventListener(tabListener)

        meeting.addParticipantEventsListener(participantListener)
        meeting.addPluginEventsListener(pluginListener)
        meeting.addRoomEventListener(tabListener)
    }

    /**
     * Paints the empty-stage panel with the surface colour and a corner radius resolved at size
     * THREE for this view's pixel density.
     */
    fun applyDesignTokens(designTokens: BorderStyle) {
        emptyStageView.background = GradientDrawable().apply {
            setColor(designTokens.colors.surface)
            cornerRadius =
                designTokens.borderRadius.resolve(BorderRadius.RadiusSize.THREE, ViewMetrics.pixelDensity(this@DyteGridViewV2))
        }
        emptyStageTitleTextView.setTextColor(designTokens.colors.text.primary.value)
        emptyStageMessageTextView.setTextColor(designTokens.colors.text.primary.value)

        fullScreenView.applyDesignTokens(designTokens)
        // These two tints come from DesignTokenHolder's tokens, not from the designTokens
        // argument.
        fullScreenView.backgroundTintList = ColorStateList.valueOf(DesignTokenHolder.designTokens.colors.background.value)
        fullScreenView.imageTintList = ColorStateList.valueOf(DesignTokenHolder.designTokens.colors.text.primary.value)

    }

    /**
     * Only sets the flag; nothing is hidden until the next updateLayout call.
     */
    fun enableFullScreen() {
        fullScreenAllowed = true
    }

    /**
     * Chooses the arrangement: the webinar empty state, the stage area when the page count is
     * zero, or otherwise the paginated grid. forceRefresh reaches the grid only, through
     * showActivePeers.
     */
    fun updateLayout(forceRefresh: Boolean = false) {
        val stageParticipants = meeting.roomInfo.stageParticipants
        val plugins = meeting.permissions.plugins
        val self = meeting.roomInfo.selfParticipant

        if(fullScreenAllowed) ViewUtils.hide(fullScreenView) else ViewUtils.show(fullScreenView)

        // The empty state is used only in webinars, and only when there are no joined or stage
        // participants, no plugins and no self participant.
        val empty = meeting.roomInfo.joinedParticipants.isEmpty() &&
                stageParticipants.isEmpty() &&
                plugins.isEmpty() && self == null
        if (meeting.mediaState.meetingType == MeetingType.WEBINAR && empty) {
            ViewUtils.hide(rvPeers)
            ViewUtils.hide(clCustomGrid)
            showEmptyStageText()
            return
        }

        // Every stage-area view is hidden first, so each branch below shows only what it needs.
        hideEmptyStage()
        ViewUtils.hide(ivPinned)
        ViewUtils.hide(dvpCustom)
        ViewUtils.hide(clCustomRenderer)
        if(meeting.roomInfo.pageCount == 0) {
            ViewUtils.hide(rvPeers)
            ViewUtils.show(clCustomGrid)
            // Each tag shows its item on select and can pin it by id and type through the media
            // state.
            val stageTabs = stageParticipants.map { tab -> TagItem(tab, {showParticipant(tab)}, { id, type -> meeting.mediaState.pinParticipant(id, type)}) }
            val pluginTabs = plugins.map { tab -> TagItem(tab, {showPlugin(tab)}, { id, type -> meeting.mediaState.pinParticipant(id, type)}) }
            if (stageParticipants.isEmpty().not() && plugins.isEmpty()) {
                // A single stage participant is shown directly with the strip hidden; updateTags
                // with an empty list then only clears the old tags.
                if(stageParticipants.size == 1) {
                    ViewUtils.hide(llCustomRendererTags)
                    showParticipant(stageParticipants.first())
                    updateTags(emptyList(), meeting.mediaState.activeTab)
                } else {
                    ViewUtils.show(llCustomRendererTags)
                    updateTags(stageTabs, meeting.mediaState.activeTab)
                }

                // With full screen enabled, the peer row stays hidden in every stage branch.
                if(fullScreenAllowed) {
                    ViewUtils.hide(rvPeersHorizontal)
                } else
                    showCustomPeers()
            } else if (stageParticipants.isEmpty() && plugins.isEmpty().not()) {
                if(plugins.size == 1) {
                    ViewUtils.hide(llCustomRendererTags)
                    showPlugin(plugins.first())
                    updateTags(emptyList(), meeting.mediaState.activeTab)
                } else {
                    ViewUtils.show(llCustomRendererTags)
                    updateTags(pluginTabs, meeting.mediaState.activeTab)
                }

                if(fullScreenAllowed) {
                    ViewUtils.hide(rvPeersHorizontal)
                } else
                    showCustomPeers()
            } else if (stageParticipants.isEmpty().not() && plugins.isEmpty().not()) {
                ViewUtils.show(llCustomRendererTags)
                updateTags(stageTabs + pluginTabs, meeting.mediaState.activeTab)
                if(fullScreenAllowed) {
                    ViewUtils.hide(rvPeersHorizontal)
                } else
                    showCustomPeers()
            } else {
                // With no stage and no plugins, a null self participant falls back to the
                // paginated grid.
                if(self == null)
                    showActivePeers(forceRefresh)
                else {
                    // The self participant is shown with the pinned marker, and the peer row
                    // leaves self out so it is not shown twice.
                    dvpCustom.setParticipant(self, false)
                    ViewUtils.hide(clCustomRenderer)
                    ViewUtils.show(dvpCustom)
                    ViewUtils.show(ivPinned)
                    if(fullScreenAllowed) {
                        ViewUtils.hide(rvPeersHorizontal)
                    } else
                        showCustomPeers(false)
                }
            }
        } else
            showActivePeers(forceRefresh)
    }
}
