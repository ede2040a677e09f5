/*
 * Adds spacing pixels below every item and above the first item only, so items are separated by
 * one gap and the list has the same gap at both ends.
 */
package app.chat.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
