/*
 * Tells ListAdapter how to diff AnswerAttemptStat lists: rows with the same option count as one
 * row, which is rebound only when the whole value differs by equals.
 */
package app.reader.adapters

import androidx.recyclerview.widget.DiffUtil
import com.galridex.reader.models.AnswerAttemptStat

class AnswerAttemptDiffCallback : DiffUtil.ItemCallback<AnswerAttemptStat>() {
    override fun areItemsTheSame(oldItem: AnswerAttemptStat, newItem: AnswerAttemptStat): Boolean
            = oldItem.option == newItem.option

    override fun areContentsTheSame(oldItem: AnswerAttemptStat, newItem: AnswerAttemptStat): Boolean
            = oldItem == newItem
}
