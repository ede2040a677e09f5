/*
 * Backs a list menu with plain TextViews, one per ListMenuItem; setData replaces the whole list
 * and asks the view to redraw.
 */
package us.zoom.zimmsg.chatlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import us.zoom.proguard.ListMenuItem

/**
 * Rows of the chat-list filter menu: each filter's label, with its check icon when it is on.
 */
class FilterAdapter(private val context: Context) : BaseAdapter() {
    private var items: List<ListMenuItem> = emptyList()

    fun setData(items: List<ListMenuItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    /**
     * An out-of-range position returns null instead of throwing.
     */
    override fun getItem(position: Int): ListMenuItem? = items.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused only if it is a TextView; a new one gets 16dp padding, e.g.
        // 48px at density 3.
        val row = convertView as? TextView ?: TextView(context).apply {
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        val item = items[position]
        row.text = item.label
        row.contentDescription = item.iconContentDescription ?: item.label
        // The end icon appears only when showIcon is set and the resource id is positive; passing
        // 0 clears it, so a reused row drops its previous item's icon.
        val icon = if (item.showIcon && item.iconRes > 0) item.iconRes else 0
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
        return row
    }
}
