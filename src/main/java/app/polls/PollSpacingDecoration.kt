/*
 * Adds vertical gaps around poll rows. Only the row at adapter position 0 gets space above it, and
 * every row gets space below, so each gap between rows is one spacing, not two.
 */
package app.polls

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PollSpacingDecoration(private val spacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
