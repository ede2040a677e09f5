/*
 * Builds its form in code, styled from the design tokens: a question field, option fields starting
 * at two, an add-option button, two checkboxes, a hidden error line and a create button.
 * createPoll reads and trims the fields, then either shows one error and keeps the sheet open, or
 * hands the question, options and both flags to the meeting's recordingState.create and dismisses.
 */
package app.polls

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.DesignTokenHolder
import app.resources.UiKitManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Asks the poll's question and options (at least two, empty ones left out) and whether votes are
 * anonymous or hidden, then creates the poll in the meeting and closes.
 */
class CreatePollBottomSheet : BottomSheetDialogFragment() {
    private lateinit var questionInput: EditText
    private lateinit var optionsContainer: LinearLayout
    private lateinit var anonymousBox: CheckBox
    private lateinit var hideVotesBox: CheckBox
    private lateinit var errorText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val tokens = DesignTokenHolder.designTokens
        // Sixteen scaled by screen density and truncated: at density 2.75 that is 44 px of padding
        // on each side.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(tokens.colors.background.base)
        }
        fun text(label: String) = TextView(context).apply {
            text = label
            setTextColor(tokens.colors.text.primary.color)
        }
        fun input(hint: String) = EditText(context).apply {
            this.hint = hint
            inputType = InputType.TYPE_CLASS_TEXT
            setTextColor(tokens.colors.text.primary.color)
            setHintTextColor(tokens.colors.text.primary.hint)
        }
        root.addView(text("Create poll"))
        questionInput = input("Question")
        root.addView(questionInput)
        optionsContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        repeat(2) { optionsContainer.addView(input("Option ${it + 1}")) }
        root.addView(optionsContainer)
        root.addView(Button(context).apply {
            text = "Add option"
            // New fields are numbered from the current count, so with three fields the next one is
            // labelled Option 4.
            setOnClickListener { optionsContainer.addView(input("Option ${optionsContainer.childCount + 1}")) }
        })
        anonymousBox = CheckBox(context).apply { text = "Anonymous"; setTextColor(tokens.colors.text.primary.color) }
        hideVotesBox = CheckBox(context).apply { text = "Hide results until voted"; setTextColor(tokens.colors.text.primary.color) }
        root.addView(anonymousBox)
        root.addView(hideVotesBox)
        errorText = TextView(context).apply { setTextColor(tokens.colors.error.primary); visibility = View.GONE }
        root.addView(errorText)
        root.addView(Button(context).apply {
            text = "Create"
            setOnClickListener { createPoll() }
        })
        return root
    }

    private fun createPoll() {
        val question = questionInput.text.toString().trim()
        // Every child of optionsContainer is cast to EditText, so only inputs may be added to it.
        // Blank fields are dropped: "Red", "", "Blue" gives two options and passes the check.
        val options = (0 until optionsContainer.childCount)
            .map { (optionsContainer.getChildAt(it) as EditText).text.toString().trim() }
            .filter { it.isNotEmpty() }
        // The question is checked first, so with both missing only "Enter a question" shows.
        val error = when {
            question.isEmpty() -> "Enter a question"
            options.size < 2 -> "Enter at least two options"
            else -> null
        }
        if (error != null) {
            errorText.text = error
            errorText.visibility = View.VISIBLE
            // Returning here keeps the sheet open with what the user typed; the error line stays
            // shown until a create succeeds.
            return
        }
        UiKitManager.meeting.recordingState.create(question, options, anonymousBox.isChecked, hideVotesBox.isChecked)
        dismiss()
    }
}
