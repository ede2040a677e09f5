/*
 * Shows the meeting's polls and a button to create one. Poll data comes from the client's
 * recordingState.polls when the view is created and from PollListener callbacks afterwards. Every
 * source goes through showPolls, which either hands a copy to the adapter or shows the empty-state
 * text. The listener is registered in onViewCreated and removed in onDestroyView. The close button
 * stays untouchable until a host calls setOnCloseClick.
 */
package app.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.Poll
import dyte.core.DyteMobileClient
import dyte.io.uikit.view.button.DyteButton
import listeners.PollListener
import theme.DesignTokens
import app.resources.DesignTokenHolder
import app.resources.Dimens
import app.resources.LayoutResources
import app.resources.UiKitManager
import app.resources.ViewIds
import utils.ViewUtils

class PollsFragment : Fragment() {
    private lateinit var pollsRecyclerView: RecyclerView
    private lateinit var createPollButton: DyteButton
    private lateinit var pollsAdapter: PollsAdapter
    private lateinit var noActivePollsTextView: TextView
    private lateinit var closeButton: View

    /**
     * Resolved lazily on first access, not when the fragment is constructed.
     */
    private val engine: DyteMobileClient by lazy {
        UiKitManager.requireUiKit().dyteMobileClient
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            LayoutResources.fragment_dyte_polls,
            container,
            false
        )
    }

    private val pollListener: PollListener = object : PollListener {

        // The single poll passed in is not used directly; the full list is reloaded from the
        // client so the screen shows every poll.
        override fun onPollMessage(poll: Poll) {
            super.onPollMessage(poll)
            showPolls(engine.recordingState.polls)
        }

        // This batch is shown as given, replacing whatever the adapter held.
        override fun onPollMessages(pollMessages: List<Poll>) {
            super.onPollMessages(pollMessages)
            showPolls(pollMessages)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so callbacks stop calling showPolls once
        // this view is gone.
        engine.removePollEventsListener(pollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeader(view)
        engine.addPollEventsListener(pollListener)
        // Sets the lateinit views and the adapter that showPolls reads, so it must run before the
        // showPolls call below.
        bindViews(view)
        setCreatePollStyle(DesignTokenHolder.getDesignTokens())
        showPolls(engine.recordingState.polls)
        UiKitManager.requireUiKit().refresh()
    }

    private fun showPolls(polls: List<Poll>) {
        // An empty list only swaps visibility and submits nothing, so the adapter keeps its
        // previous items while hidden.
        if (polls.isNotEmpty()) {
            noActivePollsTextView.visibility = View.GONE
            pollsRecyclerView.visibility = View.VISIBLE
            // ListAdapter ignores a list that is the same instance as the one it already holds;
            // copying makes each call a new list, so diffing runs even when the client returns the
            // same list object after changing it.
            pollsAdapter.submitList(ArrayList(polls))
        } else {
            noActivePollsTextView.visibility = View.VISIBLE
            pollsRecyclerView.visibility = View.GONE
        }
    }

    private fun dispatchClick(action: () -> Unit, view: View) {
        action()
    }

    private fun bindViews(view: View) {
        pollsRecyclerView = view.findViewById(ViewIds.polls_list)
        createPollButton = view.findViewById(ViewIds.polls_button_create_poll)
        noActivePollsTextView = view.findViewById(ViewIds.polls_text_view_no_polls)

        pollsAdapter = PollsAdapter()
        pollsRecyclerView.adapter = pollsAdapter
        // The spacing dimension resource is converted to whole pixels before it goes to the
        // decoration.
        pollsRecyclerView.addItemDecoration(
            PollSpacingDecoration(
                resources.getDimensionPixelSize(Dimens.dyte_vertical_spacing_polls)
            )
        )

        // The permission is read once, when the views are bound; later changes show only after the
        // view is recreated.
        val canCreatePolls = engine.participants.getPermissions().canCreatePolls()
        if (canCreatePolls) {
            ViewUtils.enableTouch(createPollButton)
            createPollButton.setOnClickListener(::onCreatePollClicked)
        } else {
            ViewUtils.disableTouch(createPollButton)
            // Both blocking touch and disabling are applied, so the button also looks disabled.
            createPollButton.isEnabled = false
        }
    }

    private fun onCreatePollClicked(view: View) {
        showCreatePollSheet()
    }

    private fun setupHeader(view: View) {
        val title = view.findViewById<TextView>(ViewIds.header_text_view_title)
        title.text = "Polls"

        closeButton = view.findViewById<View>(ViewIds.header_button_close)
        // Blocked until setOnCloseClick supplies a handler.
        ViewUtils.disableTouch(closeButton)
    }

    private fun showCreatePollSheet() {
        val sheet = CreatePollBottomSheet()
        // Shown through childFragmentManager, so the sheet belongs to this fragment; the tag names
        // it within that manager.
        sheet.show(childFragmentManager, "DyteCreatePollBottomSheet")
    }

    private fun setCreatePollStyle(tokens: DesignTokens) {
        createPollButton.b(tokens)
    }

    /**
     * Must be called after onViewCreated, because closeButton is a lateinit set in setupHeader; an
     * earlier call throws UninitializedPropertyAccessException.
     */
    fun setOnCloseClick(onClick: () -> Unit) {
        ViewUtils.enableTouch(closeButton)
        closeButton.setOnClickListener { dispatchClick(onClick, it) }
    }
}
