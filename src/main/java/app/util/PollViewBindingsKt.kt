/*
 * Data-binding adapters that render a live poll from a state label and the correct and incorrect
 * option lists. Most compare a state string with PollResult labels to set visibility, text, icons
 * and messages. The option adapters color each option green when it is correct, red when it is
 * incorrect and grey otherwise. They change nothing while correctOptionsList is null or empty, so
 * views keep their previous styling until results arrive. Three adapters share the same three
 * attribute names and differ only in the view type they target.
 */
@file:JvmName("PollViewBindingsKt")

package app.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.targetbatch.courses.R

/**
 * Only POLL_RECEIVED shows the group; every other label, unknown ones included, hides it.
 */
@BindingAdapter("pollReceivedVisibility")
fun setPollReceivedVisibility(group: Group, pollState: String) =
    group.setVisibility(if (pollState == PollResult.POLL_RECEIVED.label) View.VISIBLE else View.GONE)

@BindingAdapter("noPollVisibility")
fun setNoPollVisibility(
    constraintLayout: ConstraintLayout,
    hasCorrectAnswer: Boolean,
    hasIncorrectAnswer: Boolean,
    showPollResult: String
) {
    // Visible in two cases: NO_POLL with no answer either way, or an incorrect answer without a
    // correct one. NO_POLL with hasCorrectAnswer true hides it, while hasIncorrectAnswer true with
    // hasCorrectAnswer false shows it whatever showPollResult is.
    if((showPollResult == PollResult.NO_POLL.label && !hasIncorrectAnswer && !hasCorrectAnswer) ||
        (!hasCorrectAnswer && hasIncorrectAnswer)) {
        constraintLayout.setVisibility(View.VISIBLE)
    } else {
        constraintLayout.setVisibility(View.GONE)
    }
}

@BindingAdapter(value =["pollReceivedTextVisibility", "showOptions"])
fun setPollReceivedTextVisibility(textView: TextView, pollState: String, showOptions: Boolean) {
    // Both conditions are required; showOptions false hides the text even while a poll is
    // received.
    textView.setVisibility(if (pollState == PollResult.POLL_RECEIVED.label && showOptions) View.VISIBLE else View.GONE)
}

@BindingAdapter(value = ["correctOptionsList", "incorrectOptionsList", "pollPercentageList", "optionName"],
    requireAll = true)
/**
 * Colors the option like setOptionTextColor and also writes its percentage, using the extra
 * pollPercentageList attribute.
 */
fun setOptionResult(
    textView: TextView,
    correctOptionsList: List<String>?,
    incorrectOptionsList: List<String>?,
    pollPercentageList: Int?,
    option: String
) {
    if (correctOptionsList != null) {
        if (correctOptionsList.isNotEmpty()) {
            // Correctness is tested first, so an option in both lists is colored green.
            if (correctOptionsList.contains(option)) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.poll_text_green
                    )
                )
            } else if (incorrectOptionsList!!.contains(option)) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.poll_text_red
                    )
                )
            } else {
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.poll_text_grey
                    )
                )
            }
        }
    }
    // Written even without result lists; 40 gives "40%", and a null value gives "null%".
    textView.text = "$pollPercentageList%"
}

@BindingAdapter("pollProgress")
fun setPollProgress(linearProgressIndicator: LinearProgressIndicator, pollProgress: Double) =
    linearProgressIndicator.setProgress(pollProgress.toInt())

@BindingAdapter("selectedItemState")
fun setOptionSelectedStyle(textView: TextView, selectedItemState: Boolean) {
    // Driven only by the selection flag, independent of the poll result: a grey rounded background
    // with black text when selected, the unselected drawable with white text otherwise.
    if (selectedItemState) {
        textView.background =
            ContextCompat.getDrawable(textView.context, R.drawable.bg_rounded_corner_grey)
        textView.setTextColor(ContextCompat.getColor(textView.context, com.paytm.pgsdk.R.color.black))
    } else {
        textView.background = ContextCompat.getDrawable(
            textView.context,
            R.drawable.bg_unselected_poll_option
        )
        textView.setTextColor(ContextCompat.getColor(textView.context, com.paytm.pgsdk.R.color.white))
    }
}

@BindingAdapter(value = ["correctOptionsList", "incorrectOptionsList", "optionName"],
    requireAll = true)
fun setOptionBackground(
    constraintLayout: ConstraintLayout,
    correctOptionsList: List<String>?,
    incorrectOptionsList: List<String>?,
    optionName: String?
) {
    if (correctOptionsList != null) {
        if (correctOptionsList.isNotEmpty()) {
            // Same order as the text colors: correct first, then incorrect, then the unselected
            // drawable for options in neither list.
            if (correctOptionsList.contains(optionName)) {
                constraintLayout.background =
                    ContextCompat.getDrawable(
                        constraintLayout.context,
                        R.drawable.bg_green_poll_option
                    )
            } else if (incorrectOptionsList!!.contains(optionName)) {
                constraintLayout.background =
                    ContextCompat.getDrawable(
                        constraintLayout.context,
                        R.drawable.bg_red_poll_option
                    )
            } else {
                constraintLayout.background = ContextCompat.getDrawable(
                    constraintLayout.context,
                    R.drawable.bg_unselected_poll_option
                )
            }
        }
    }
}

@BindingAdapter(value = ["correctOptionsList", "incorrectOptionsList", "optionName"], requireAll =
    true)
fun setOptionTextColor(
    textView: TextView,
    correctOptionsList: List<String>?,
    incorrectOptionsList: List<String>?,
    optionName: String?
) {
    if (correctOptionsList != null) {
        if (correctOptionsList.isNotEmpty()) {
            if (correctOptionsList.contains(optionName)) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.poll_text_green
                    )
                )
            } else if (incorrectOptionsList!!.contains(optionName)) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.poll_text_red
                    )
                )
            } else {
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.poll_text_grey
                    )
                )
            }
        }

    }
}

@BindingAdapter("pollNumber")
fun setPollNumberText(textView: TextView, pollNumber: Int) {
    // Zero shows the generic polls label; any other value, negatives included, shows "Poll N", so
    // 3 gives "Poll 3".
    textView.text = if (pollNumber != 0) {
        "Poll $pollNumber"
    } else {
        textView.resources.getString(R.string.polls)
    }

}

@BindingAdapter("resultText")
fun setResultText(textView: TextView, pollState: String) {
    // Empty and NO_POLL hide the text; only CORRECT, INCORRECT and TIME_UP set a message and make
    // it visible.
    if (pollState.isNotEmpty() && pollState != PollResult.NO_POLL.label) {
        if (pollState == PollResult.CORRECT.label) {
            textView.text = textView.context.resources.getString(R.string.well_done)
        } else if (pollState == PollResult.INCORRECT.label) {
            textView.text = textView.context.resources.getString(R.string.wrong_answer)
        } else if (pollState == PollResult.TIME_UP.label) {
            textView.text = textView.context.resources.getString(R.string.time_up)
        } else {
            // Unknown states leave the view untouched
            return
        }

        textView.visibility = View.VISIBLE
    } else {
        textView.visibility = View.GONE
    }
}

@BindingAdapter("pollIcon")
fun setPollIcon(imageView: ImageView, pollViewState: String?) {
    // Visibility is only ever set to GONE here. The known labels change only the background, and
    // unknown labels change nothing, so an icon hidden by an earlier empty state stays hidden.
    if (!pollViewState.isNullOrEmpty()) {
        if (pollViewState == PollResult.NO_POLL.label) {
            imageView.background = ContextCompat.getDrawable(imageView.context, R.drawable.ic_poll_empty)
        } else if (pollViewState == PollResult.CORRECT.label) {
            imageView.background = ContextCompat.getDrawable(imageView.context, R.drawable.ic_poll_empty)
        } else if (pollViewState == PollResult.INCORRECT.label) {
            imageView.background = ContextCompat.getDrawable(imageView.context, R.drawable.ic_poll_empty)
        } else if (pollViewState == PollResult.TIME_UP.label) {
            imageView.background = ContextCompat.getDrawable(imageView.context, R.drawable.ic_poll_empty)
        }
    } else {
        imageView.visibility = View.GONE
    }
}

@BindingAdapter(value = ["resultMessage", "correctOptions"], requireAll = true)
fun setResultMessage(textView: TextView, state: String?, correctOptions: List<String>?) {
    // Any non-empty state makes the text visible, including an unknown label that sets no text, in
    // which case the earlier text stays shown.
    if (!state.isNullOrEmpty()) {
        if (state == PollResult.NO_POLL.label) {
            textView.text = textView.context.resources.getString(R.string.poll_not_active)
        } else if (state == PollResult.CORRECT.label) {
            // CORRECT, INCORRECT and TIME_UP all format the joined correct options into the same
            // string resource; ["A","B"] is passed as "A, B".
            textView.text = textView.context.resources.getString(R.string.correct_poll_answer,
                joinWithCommas(correctOptions))
        } else if (state == PollResult.INCORRECT.label) {
            textView.text = textView.context.resources.getString(R.string.correct_poll_answer,
                joinWithCommas(correctOptions))
        } else if (state == PollResult.TIME_UP.label) {
            textView.text = textView.context.resources.getString(R.string.correct_poll_answer,
                joinWithCommas(correctOptions))
        }

        textView.visibility = View.VISIBLE
    } else {
        textView.visibility = View.GONE
    }
}

@BindingAdapter(value = ["correctOptionsList", "incorrectOptionsList", "optionName"], requireAll =
    true)
fun setIndicatorColors(
    progressIndicator: LinearProgressIndicator,
    correctOptionsList: List<String>?,
    incorrectOptionsList: List<String>?,
    optionName: String?
) {
    if (correctOptionsList != null) {
        if (correctOptionsList.isNotEmpty()) {
            // Indicator color follows the same green, red and grey choice as the option text.
            if (correctOptionsList.contains(optionName)) {
                progressIndicator.setIndicatorColor(ContextCompat.getColor(progressIndicator.context,
                    R.color.indicator_green_color))

            } else if (incorrectOptionsList!!.contains(optionName)) {
                progressIndicator.setIndicatorColor(ContextCompat.getColor(progressIndicator.context,
                    R.color.indicator_red_color))
            } else {
                progressIndicator.setIndicatorColor(ContextCompat.getColor(progressIndicator.context,
                    R.color.indicator_grey_color))
            }

            // The track is made transparent only once results exist; before that, both indicator
            // and track keep their colors.
            progressIndicator.trackColor = ContextCompat.getColor(progressIndicator.context,
                us.zoom.videomeetings.R.color.transparent)
        }

    }

}


@BindingAdapter("questionType")
fun setQuestionTypeLabel(textView: TextView, questionType: String?) {
    // Binary-choice questions hide the label, single and multiple correct show their own captions,
    // and null, empty or other types leave the view unchanged.
    if (!questionType.isNullOrEmpty()) {
        if (questionType == QuestionType.BINARY_CHOICE.label) {
            textView.visibility = View.GONE
        } else if (questionType == QuestionType.SINGLE_CORRECT.label) {
            textView.visibility = View.VISIBLE
            textView.text = textView.context.resources.getString(R.string.single_correct_answers)
        } else if (questionType == QuestionType.MULTIPLE_CORRECT.label) {
            textView.visibility = View.VISIBLE
            textView.text = textView.context.resources.getString(R.string.multiple_correct_answers)
        }
    }

}

/**
 * Appends ", " after every element except the last, so ["A","B","C"] gives "A, B, C" and ["A"]
 * gives "A"; a null or empty list gives an empty string.
 */
private fun joinWithCommas(stringArray: List<String>?): String = stringArray?.foldIndexed(StringBuilder()) { i, sb, str -> sb.append(if (stringArray.size > 1 && i + 1 != stringArray.size) "$str, " else str) }?.toString() ?: ""
