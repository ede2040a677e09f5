/*
 * Builds margin params and fills in the title bar shared by home sections.
 */
package torvobex

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.binding.TitleBarBinding
import app.util.DisplayUtils

object SectionLayoutHelper {

    /**
     * Width matches the parent and height wraps. A null top margin becomes 24dp and a null bottom
     * margin 0dp, so (null, 8) gives 24dp above and 8dp below, both turned into pixels.
     */
    fun createLayoutParams(context: Context, marginTopDp: Int?, marginBottomDp: Int?): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            0,
            DisplayUtils.dpToPx(context, marginTopDp?.toFloat() ?: 24f).toInt(),
            0,
            DisplayUtils.dpToPx(context, marginBottomDp?.toFloat() ?: 0f).toInt()
        )
        return layoutParams
    }

    /**
     * icon is a drawable resource id. A null title hides only the text, and the icon's visibility
     * is then left as it was.
     */
    fun bindTitle(context: Context, title: String?, icon: Int?, titleLayout: TitleBarBinding) {
        if (title != null) {
            titleLayout.titleText.text = title
            if (icon == null) {
                titleLayout.titleIcon.visibility = View.GONE
            } else {
                titleLayout.titleIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        icon
                    )
                )
                titleLayout.titleIcon.visibility = View.VISIBLE
            }
            titleLayout.titleText.visibility = View.VISIBLE
        } else {
            titleLayout.titleText.visibility = View.GONE
        }
    }

}
