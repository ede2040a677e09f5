/*
 * Diffs PollAnswerOption lists by option alone, so a row whose option is unchanged is never
 * rebound by the diff.
 */
package app.reader.adapters

import androidx.recyclerview.widget.DiffUtil
import com.galridex.reader.models.PollAnswerOption

class PollAnswerDiffCallback : DiffUtil.ItemCallback<PollAnswerOption>() {
    override fun areItemsTheSame(oldItem: PollAnswerOption, newItem: PollAnswerOption) = oldItem.option == newItem.option

    override fun areContentsTheSame(oldItem: PollAnswerOption, newItem: PollAnswerOption) = oldItem.option == newItem.option
}
