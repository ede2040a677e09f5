/*
 * Shows a list of AnswerAttemptStat rows in a RecyclerView, each inflated from
 * PollAnswerItemBinding and filled through data binding. Submitted lists are diffed with
 * AnswerAttemptDiffCallback, so rows are matched by their option. On each bind, the holder
 * receives the item, its adapter position and the one shared view model, which the layout gets as
 * answerItem.
 */
package app.reader.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galridex.reader.models.AnswerAttemptStat
import app.binding.PollAnswerItemBinding
import app.download.state.DyteLiveClassViewModel

/**
 * Rows change only through ListAdapter.submitList. The same view model instance is handed to every
 * row the adapter binds.
 */
class AnswerAttemptAdapter(private val viewModel: DyteLiveClassViewModel) :
    ListAdapter<AnswerAttemptStat, AnswerAttemptAdapter.AnswerAttemptViewHolder>(AnswerAttemptDiffCallback()) {

    override fun onBindViewHolder(holder: AnswerAttemptViewHolder, position: Int) {
        val item = getItem(position)
        // The position is captured when the row is bound and is refreshed only when RecyclerView
        // binds that row again.
        holder.bind(item, position, viewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerAttemptViewHolder {
        return AnswerAttemptViewHolder.create(parent)
    }

    class AnswerAttemptViewHolder private constructor(
        private val binding: PollAnswerItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: AnswerAttemptStat,
            position: Int,
            viewModel: DyteLiveClassViewModel
        ) {
            binding.apply {
                answerAttemptStat = item
                answerItem = viewModel
                this.position = position
                // Applies the new variables at once, so a recycled row does not draw the previous
                // item's values for a frame.
                executePendingBindings()
            }
        }

        companion object {
            fun create(parent: ViewGroup): AnswerAttemptViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToParent is false because RecyclerView attaches the row itself, while
                // parent still supplies the layout params.
                val binding = PollAnswerItemBinding.inflate(layoutInflater, parent, false)
                return AnswerAttemptViewHolder(binding)
            }
        }
    }
}
