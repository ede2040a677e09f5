/*
 * Decides for the poll list's ListAdapter when two polls are the same row (equal id) and when a
 * bound row must be redrawn. Contents are compared field by field: the question, then each option
 * in position order, then each option's votes by equality.
 */
package app.polls

import androidx.recyclerview.widget.DiffUtil
import app.chat.Poll

class PollDiffCallback : DiffUtil.ItemCallback<Poll>() {

    override fun areItemsTheSame(oldItem: Poll, newItem: Poll): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Poll, newItem: Poll): Boolean {
        if (oldItem.question != newItem.question) return false
        if (oldItem.options.size != newItem.options.size) return false
        // The return false inside these inline loops exits areContentsTheSame itself at the first
        // difference.
        oldItem.options.forEachIndexed { index, oldOption ->
            val newOption = newItem.options[index]
            if (oldOption.text != newOption.text) return false
            if (oldOption.voteCount != newOption.voteCount) return false
            if (oldOption.votes.size != newOption.votes.size) return false
            oldOption.votes.forEachIndexed { index, oldVote ->
                val newVote = newOption.votes[index]
                if (oldVote != newVote) return false
            }
        }

        return true
    }
}
