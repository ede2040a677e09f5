package com.galridex.reader.activity

import android.graphics.Rect
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import model.CourseLandingCallback

// Trims the text to the given number of lines once laid out and appends the "read more" span.
private class ReadMoreLayoutListener(
    private val view: TextView,
    private val maxLines: Int,
    private val trimText: String,
    private val context: CourseLandingPageActivity,
    private val isEnable: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first, because setting the text below triggers another layout pass.
        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
        // With maxLines 0 only the first line is kept. trimText.length - 1 characters are cut from
        // its end to make room for a space and trimText. For example, a line ending at 40 with a
        // 9-character trimText keeps 32 characters.
        if (maxLines == 0) {
            val lineEndIndex = view.layout.getLineEnd(0)
            val text: String = (view.text.subSequence(0, lineEndIndex - this.trimText.length + 1)
                .toString() + " " + this.trimText)
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
            view.setText(
                this.context.createReadMoreSpan(
                    Html.fromHtml(this.view.text.toString()),
                    view,
                    maxLines,
                    trimText,
                    isEnable
                ), TextView.BufferType.SPANNABLE
            )
            return
        }
        // The text already fits within maxLines, so all of it is kept. Here the span gets the end
        // index, not maxLines.
        if (maxLines <= 0 || view.lineCount < maxLines) {
            val lineEndIndex = view.layout.getLineEnd(view.layout.lineCount - 1)
            val text: String =
                (view.text.subSequence(0, lineEndIndex).toString() + " " + this.trimText)
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
            view.setText(
                this.context.createReadMoreSpan(
                    Html.fromHtml(this.view.text.toString()),
                    view,
                    lineEndIndex,
                    trimText,
                    isEnable
                ), TextView.BufferType.SPANNABLE
            )


            return
        }
        // Cuts at the end of line maxLines, trimmed the same way as the single-line case.
        val lineEndIndex = view.layout.getLineEnd(maxLines - 1)
        val text: String =
            (view.text.subSequence(0, lineEndIndex - this.trimText.length + 1).toString() + " " + this.trimText)
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setText(
            this.context.createReadMoreSpan(
                Html.fromHtml(view.text.toString()),
                view,
                maxLines,
                trimText,
                isEnable
            ), TextView.BufferType.SPANNABLE
        )
    }
}

// Reports keyboard visibility changes, judged by how much of the root view is hidden.
private class KeyboardVisibilityListener(
    private val view: View,
    private val callback: CourseLandingCallback
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var wasVisible = false
    private val defaultKeyboardHeightDp = 100
    /**
     * 148 dp of hidden height counts as the keyboard being shown.
     */
    private val visibleThreshold = defaultKeyboardHeightDp + 48
    private val visibleDisplayFrame = Rect()

    override fun onGlobalLayout() {
        // Converted to pixels on every layout. At density 2.0 this is 296 px.
        val visibleThreshold = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            visibleThreshold.toFloat(),
            view.resources.displayMetrics
        ).toInt()
        view.getWindowVisibleDisplayFrame(visibleDisplayFrame)
        val rootView: View =
            view.rootView
        val heightDiff: Int =
            rootView.height - (visibleDisplayFrame.bottom - visibleDisplayFrame.top)
        val isVisible: Boolean = heightDiff >= visibleThreshold
        // Reports only changes. wasVisible starts false, so the first call happens only when the
        // keyboard appears.
        if (isVisible != wasVisible) {
            wasVisible = isVisible
            callback.onKeyboardVisibilityChanged(isVisible)
        }
    }
}
