/*
 * Renders each poll as a card with its creator, its question and one inflated row per option,
 * rebuilt on every bind. The local participant's vote decides how the rows behave. If any option
 * holds their vote, that option's box is checked and every box stops taking clicks. If not,
 * checking a box sends a vote through the client. The client is looked up lazily on first use, not
 * when the adapter is built. Updated lists are diffed with PollDiffCallback, so a row is rebound
 * only when its poll's question or options differ.
 */
package app.polls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.Poll
import app.chat.PollOption
import dyte.core.DyteMobileClient
import dyte.io.uikit.view.DyteCheckBox
import app.resources.DesignTokenHolder
import app.resources.LayoutResources
import app.resources.UiKitManager
import app.resources.ViewIds
import utils.ViewUtils

class PollsAdapter :
    ListAdapter<Poll, PollsAdapter.PollViewHolder>(PollDiffCallback()) {

    /**
     * Resolved once on first access and shared by every holder of this adapter.
     */
    private val engine: DyteMobileClient by lazy {
        UiKitManager.requireUiKit().dyteMobileClient
    }

    inner class PollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val creatorTextView: TextView = itemView.findViewById(
            ViewIds.poll_text_view_creator
        )
        private val questionTextView: TextView = itemView.findViewById(
            ViewIds.poll_text_view_question
        )

        private val pollOptionsContainer: LinearLayout =
            itemView.findViewById(ViewIds.poll_options_container)
        private val pollContainer: LinearLayout = itemView.findViewById(
            ViewIds.llPollContainer
        )

        fun bind(poll: Poll) {
            creatorTextView.text = "Poll by ${poll.creator}"
            questionTextView.text = poll.question
            questionTextView.setTextColor(DesignTokenHolder.getDesignTokens().colors.text.heading.color)
            ViewUtils.applyTheme(
                pollContainer,
                DesignTokenHolder.getDesignTokens().borderRadius,
                DesignTokenHolder.getDesignTokens().colors.background.primary
            )

            // A recycled holder still carries the option rows of the poll it showed before;
            // without clearing them, new rows would be added after the old ones.
            if (pollOptionsContainer.childCount != 0) {
                pollOptionsContainer.removeAllViews()
            }

            val localParticipantId = engine.participants.id
            // For example, with options A and B and the local vote in B, selectedIndex is 1 and
            // hasVoted is true.
            val selectedIndex = findSelectedIndex(localParticipantId, poll.options)
            val hasVoted = selectedIndex != -1

           poll.options.forEachIndexed { index, option ->
                val context = itemView.context
                val inflater = LayoutInflater.from(context)
                val pollOptionView = inflater.inflate(
                    LayoutResources.list_item_poll_option,
                    pollOptionsContainer,
                    false
                )

                ViewUtils.applyTheme(
                    pollOptionView,
                    DesignTokenHolder.getDesignTokens().borderRadius,
                    DesignTokenHolder.getDesignTokens().colors.background.secondary
                )

                val pollCheckBox = pollOptionView.findViewById<DyteCheckBox>(
                    ViewIds.poll_option_checkbox
                )
                val pollTextView = pollOptionView.findViewById<TextView>(
                    ViewIds.poll_option_text_view
                )
                val pollVoteCountTextView = pollOptionView.findViewById<TextView>(
                    ViewIds.poll_option_text_view_vote_count
                )

                pollTextView.text = option.text

                // On voted rows no listener is attached, so setting isChecked here cannot send a
                // vote.
                if (hasVoted) {
                    if (index == selectedIndex) {
                        pollCheckBox.isChecked = true
                    }
                    pollCheckBox.isClickable = false
                } else {
                    // The row is freshly inflated and unchecked, so attaching the listener here
                    // fires nothing. Checking one box does not uncheck or lock the others; the
                    // rows lock only when a later bind finds the vote.
                    pollCheckBox.setOnCheckedChangeListener { button, isChecked ->
                        onOptionChecked(poll, option, button, isChecked)
                    }
                }

                // Anonymous polls hide vote counts until the local participant has voted
                pollVoteCountTextView.text = if (poll.isAnonymous && !hasVoted) {
                    ""
                } else {
                    "(${option.voteCount})"
                }

                // Applied after the voted branch, so a participant without vote permission gets
                // disabled boxes whether or not they have voted.
                pollCheckBox.isEnabled = engine.participants.getPermissions().canVotePolls()

                pollOptionsContainer.addView(pollOptionView)
            }
        }

        private fun onOptionChecked(
            poll: Poll,
            option: PollOption,
            button: CompoundButton,
            checked: Boolean,
        ) {
            // Only a check sends a vote; unchecking does nothing. Exceptions from vote are printed
            // and not rethrown, and the box is unchecked again.
            if (checked) {
                try {
                    engine.recordingState.vote(poll, option)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    // Unchecking fires the listener again with checked false, which returns
                    // without voting.
                    button.isChecked = false
                }
            }
        }

        // Index of the option the given participant voted for, or -1 if none
        private fun findSelectedIndex(localParticipantId: String, options: List<PollOption>): Int {
            for ((index, option) in options.withIndex()) {
                val hasVoted = option.votes.any { it.voterId == localParticipantId }
                if (hasVoted) return index
            }
            return -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollViewHolder {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(
                LayoutResources.list_item_poll,
                parent,
                false,
            )
        return PollViewHolder(view)
    }

    override fun onBindViewHolder(holder: PollViewHolder, position: Int) {
        val poll = getItem(position)
        holder.bind(poll)
    }
}
