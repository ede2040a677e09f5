/*
 * Watches the message input and drives mention search in the thread fragment. Before each change
 * it stores the old length. On each change it reports deletions, marks a mention start at a
 * qualifying '@', and while a mention is active passes the text from the stored cursor position to
 * the thread fragment's search. It also refreshes the attachment stroke, hides the second card on
 * empty text and calls the playback tick. Any exception in onTextChanged is printed and swallowed.
 */
package app.message

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import app.mvi.classTag

class MentionTextWatcher(
    private val messageFragment: MessageFragment,
) : TextWatcher {
    /**
     * Public lengths compared in onTextChanged to tell a deletion from an insertion.
     */
    var previousLength = 0
    var currentLength = 0
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        Log.d(classTag(), "beforeTextChanged: ")
        previousLength = s?.length ?: 0 // Store the length before changes

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            var startIndex = start
            currentLength = s?.length ?: 0 // Update current length

            // Detect backspace press
            if (previousLength > currentLength) {
                messageFragment.threadFragment?.onTextDeleted(messageFragment.binding.edtMessage.selectionEnd)
            }

            // While this shared flag is set, everything below is skipped, including the stroke
            // update and the playback tick.
            if (ThreadFragment.isDisableSearchSD){
                return
            }

            Log.d(classTag(), "onTextChanged: $s")
            Log.d(
                classTag(),
                "onTextChanged: startIndex $startIndex : ${if ((s?.length ?: 0) > startIndex) s.toString()[startIndex] else ""}"
            )

            val fullText = messageFragment.binding.edtMessage.text.toString()
            messageFragment.updateAttachmentStroke()

            // For example, "hi @" with start 3 qualifies because a space precedes '@', but "a@"
            // does not.
            if (fullText.length > startIndex && fullText[startIndex] == '@') {
                // Start a mention only when '@' is the whole text, begins the text or follows a space
                if (fullText.length == 1 || startIndex == 0 || fullText[startIndex - 1] == ' ') {
                    messageFragment.threadFragment?.isMentionActive = true
                    messageFragment.threadFragment?.cursorPosition = startIndex
                    Log.d(
                        classTag(),
                        "onTextChanged: @ searching ${messageFragment.threadFragment?.isMentionActive}"
                    )
                }
            }
            if (messageFragment.threadFragment?.isMentionActive == true) {

                // The query ends one past the change start, clamped to the length; typing 'a'
                // after "@" gives start 1, length 2, so the query is "@a".
                val searchIndex = if (startIndex + 1 > fullText.length) {
                    startIndex
                } else {
                    startIndex + 1
                }
                Log.d(
                    classTag(),
                    "onTextChanged: search index ${messageFragment.threadFragment?.cursorPosition} : ${
                        fullText.substring(
                            messageFragment.threadFragment?.cursorPosition!!,
                            searchIndex
                        )
                    }"
                )
                messageFragment.threadFragment?.onTextChanged(
                    fullText.substring(
                        messageFragment.threadFragment?.cursorPosition!!,
                        searchIndex
                    )
                )
            }
            // An empty input hides the second card.
            if (messageFragment.binding.edtMessage.text == null || messageFragment.binding.edtMessage.text!!.isEmpty()) {
                messageFragment.binding.cardSecond.visibility =
                    View.GONE
            }

            messageFragment.onPlaybackTimerTick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Keeps currentLength in step once the edit is applied.
        currentLength = s?.length ?: 0
    }

}
