/*
 * Holds the loader row of a list and can resize it for lists whose items are not full width.
 */
package torvobex

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.LoadingItemBinding
import app.util.DisplayUtils
import com.galridex.reader.home.activities.BaseActivity

class LoadingViewHolder(
    private val activity: BaseActivity,
    private val binding: LoadingItemBinding): RecyclerView.ViewHolder(binding.root) {

    /**
     * With fullWidth true the loader keeps the layout params it was inflated with. Otherwise it
     * wraps its width, takes sectionLoaderH through toPixels as its height, and gets 16dp margins
     * on the left and right.
     */
    fun setFooterHeight(fullWidth: Boolean = true, sectionLoaderH:Int= 0) {
        if (!fullWidth) {
            val width = LinearLayout.LayoutParams.WRAP_CONTENT
            val height = DisplayUtils.toPixels(sectionLoaderH.toFloat())
            val libraryLayoutParams = LinearLayout.LayoutParams(width.toInt(), height.toInt())
            libraryLayoutParams.setMargins(
                DisplayUtils.dpToPx(activity, 16f).toInt(),
                0,
                DisplayUtils.dpToPx(activity, 16f).toInt(),
                0)
            binding.loaderLayout.layoutParams = libraryLayoutParams
        }
    }
}
