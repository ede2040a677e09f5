package app.message

import android.view.View
import app.data.model.MessageModel

/**
 * Listener that detects long-press gestures on a [MessageModel].
 *
 * - If the message has attachments, long-press shows the message options.
 * - If no attachments exist, long-press is consumed and ignored.
 */
class LongPressListener(
    private val message: MessageModel,
    private val messageFragment: MessageFragment
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        // Both branches return true, consuming the long press so a regular click is not also fired
        // after it.
        if (message.attachments.isNullOrEmpty()) {
            return true
        }
        messageFragment.showMessageOptions(message)
        return true
    }
}
