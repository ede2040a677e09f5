/*
 * Shows PollAnswerOption rows in a RecyclerView through PollAnswerOptionBinding, diffing lists
 * with PollAnswerDiffCallback. Every row is bound to the single PollAnswerClickHandler given to
 * the constructor, along with its item and the adapter position at bind time. This lets the layout
 * report which option was tapped and where.
 */
package app.reader.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galridex.reader.models.PollAnswerOption
import databinding.PollAnswerOptionBinding

/**
 * One click handler is shared by all rows, and lists are supplied through submitList.
 */
class PollAnswerAdapter(private val clickListener: PollAnswerClickHandler) :
    ListAdapter<PollAnswerOption, PollAnswerAdapter.PollAnswerViewHolder>(PollAnswerDiffCallback()) {

    override fun onBindViewHolder(holder: PollAnswerViewHolder, position: Int) {
        val item = getItem(position)
        // The position passed here is the one at bind time and stays as it is until the row is
        // rebound.
        holder.bind(item, clickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollAnswerViewHolder {
        return PollAnswerViewHolder.create(parent)
    }

    class PollAnswerViewHolder private constructor(
        private val binding: PollAnswerOptionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: PollAnswerOption,
            clickListener: PollAnswerClickHandler,
            position: Int
        ) {
            binding.apply {
                answerItem = item
                this.position = position
                // The handler becomes a layout variable, so the layout can invoke it.
                this.clickHandler = clickListener
                // Forces the bindings now, so a recycled row never shows the old option.
                executePendingBindings()
            }
        }

        companion object {
            fun create(parent: ViewGroup): PollAnswerViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToParent is false because RecyclerView adds the row itself.
                val binding = PollAnswerOptionBinding.inflate(layoutInflater, parent, false)
                return PollAnswerViewHolder(binding)
            }
        }
    }
}
