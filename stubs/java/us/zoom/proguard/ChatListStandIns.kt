// Stand-ins for the meeting SDK's chat-list filter menu (us.zoom.proguard.*): the four filters,
// the menu item, and a popup that lists an adapter in a dialog.
package us.zoom.proguard

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ListAdapter
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import us.zoom.videomeetings.R

/** A chat-list filter: a() its label, b() whether it is on, a(on) turns it on or off. */
abstract class EventController(private val label: Int) {
    private var on = false
    fun a(): Int = label
    fun b(): Boolean = on
    fun a(on: Boolean) { this.on = on }
}

class FirstChatListFilter : EventController(R.string.zm_mm_chat_list_filter_unread)
class SecondChatListFilter : EventController(R.string.zm_mm_chat_list_filter_mentions)
class ThirdChatListFilter : EventController(R.string.zm_mm_chat_list_filter_chats)
class FourthChatListFilter : EventController(R.string.zm_mm_chat_list_filter_channels)

open class ListMenuItem {
    var label: String? = null
    var iconContentDescription: String? = null
    var iconRes: Int = -1
        private set
    var showIcon: Boolean = false
        private set

    fun setIconRes(res: Int) { iconRes = res }
    fun setShowIcon(show: Boolean) { showIcon = show }
}

/** Builder: b(context) starts, a(adapter, click) sets the rows, a() builds the popup. */
class PopupMenuBuilder private constructor(private val context: Context) {
    private var adapter: ListAdapter? = null
    private var click: ((View?, Int) -> Unit)? = null

    fun a(adapter: ListAdapter, click: (View?, Int) -> Unit): PopupMenuBuilder {
        this.adapter = adapter
        this.click = click
        return this
    }

    fun a(): Popup = Popup().also { it.adapter = adapter; it.click = click }

    class Popup : DialogFragment() {
        var adapter: ListAdapter? = null
        var click: ((View?, Int) -> Unit)? = null

        fun a(fm: FragmentManager) = show(fm, "ZmPopupMenu")

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setAdapter(adapter) { _, which -> click?.invoke(null, which) }
                .create()
    }

    companion object {
        @JvmStatic fun b(context: Context): PopupMenuBuilder = PopupMenuBuilder(context)
    }
}

/** An entry of the chat-list panel, ordered by sortKey. */
data class ChatPanelItem(val title: String, val sortKey: Int)
