/*
 * Builds one grid cell in code: a square image above a white text label, stacked and centred.
 * Adapters create it in onCreateViewHolder, wrap it in Holder, and call bind on each bind to set
 * the name, the selection colour and the dimming.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One cell of an effects grid: thumbnail over a name; the selected cell is outlined in blue.
 */
internal class EffectItemView(context: Context) : LinearLayout(context) {
    val image = ImageView(context)
    val label = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 64dp converted to pixels and truncated; at density 2.75 this gives 176.
        val size = (64 * resources.displayMetrics.density).toInt()
        addView(image, LayoutParams(size, size))
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        label.setTextColor(Color.WHITE)
        // RecyclerView layout params, so the cell spans its column's width when the grid adds it.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun bind(name: String, selected: Boolean, enabled: Boolean) {
        label.text = name
        image.setBackgroundColor(if (selected) Color.parseColor("#0E72ED") else Color.parseColor("#3A3A3C"))
        // Disabled only dims the whole cell to 40% opacity, and clicks still reach the adapters'
        // listeners.
        alpha = if (enabled) 1f else 0.4f
        isSelected = selected
    }

    class Holder(val view: EffectItemView) : RecyclerView.ViewHolder(view)
}
