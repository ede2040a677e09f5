/*
 * Wraps a lambda so a layout can forward a tapped option and its row position.
 */
package app.reader.adapters

import com.galridex.reader.models.PollAnswerOption

class PollAnswerClickHandler(private val clickListener: (PollAnswerOption, Int) -> Unit) {
    fun onOptionClick(option: PollAnswerOption, position: Int) {
        clickListener(option, position)
    }
}
