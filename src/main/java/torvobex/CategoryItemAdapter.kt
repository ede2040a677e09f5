/*
 * Shows store categories as square cards in a two-column grid, sized from the screen width, with
 * each card's cover, title and course count, and opens a course list screen for the tapped
 * category. The backing list is the one passed in until clear() swaps in a fresh empty list.
 * submitList() appends and notifies only the inserted range, so showing a different set takes
 * clear() followed by submitList().
 */
package torvobex

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.CategoryItemBinding
import app.util.AnalyticsTracker
import app.util.DisplayUtils
import app.util.ImagePicker
import app.util.StoreKeys
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity
import com.targetbatch.courses.R
import java.io.Serializable

class CategoryItemAdapter(
    private val activity: BaseActivity,
    list: ArrayList<StoreCategoryEntity>
) : RecyclerView.Adapter<CategoryItemAdapter.CategoryItemViewHolder>() {

    private val tag = "AllCategoryViewAllItemAdapter"
    /**
     * Starts as the caller's own list, so submitList() adds into that same list until clear()
     * replaces it.
     */
    private var items = list
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryItemViewHolder {
        val binding: CategoryItemBinding = CategoryItemBinding.inflate(
            LayoutInflater.from(activity), parent, false
        )
        return CategoryItemViewHolder(binding)
    }

    /**
     * Half of the screen width left after 52dp is taken off for padding; for example, if 52dp
     * comes to 136px on a 1080px-wide screen, each card is (1080 - 136) / 2 = 472px.
     */
    fun getItemWidth(): Float {
        val totalHorizontalPadding: Float = DisplayUtils.dpToPx(activity, 52f)
        val availableWidth: Float = DisplayUtils.getScreenWidth(activity) - totalHorizontalPadding
        val singleItemWidth: Float = (availableWidth) / 2
        return singleItemWidth
    }

    override fun onBindViewHolder(
        holder: CategoryItemViewHolder, position: Int
    ) {

        val item = items[position]

        val width = getItemWidth().toInt()

        // Width and height are both the computed item width, so every card is square.
        val params = LinearLayout.LayoutParams(width, width)

        val topMargin = DisplayUtils.dpToPx(activity, 12f).toInt()

        val leftMargin = DisplayUtils.dpToPx(activity, 0f).toInt()
        params.setMargins(0, topMargin, leftMargin, 0)

        // Even positions sit at the start of their cell and odd ones at the end, matching a
        // two-column grid where even positions fall in the first column.
        if (position % 2 == 0) params.gravity = Gravity.START
        else params.gravity = Gravity.END
        val coverVersion = DisplayUtils.formatCoverVersion(item.courseCoverVersion)

        ImagePicker.loadCourseImage(
            holder.binding.categoryImage,
            ImagePicker.getCourseCoverUrl(
                item.courseId,
                coverVersion,
                item.defaultCover
            )
        )

        holder.binding.categoryTitle.text = item.title


        // Counts above one use the plural string; one and zero both use the single form.
        holder.binding.courseCount.text = if (item.count > 1) {
            activity.getLocalizationManager().getFormattedLocalizedString(
            R.string.course_count_feed,
                "course_count_feed",
                item.count
        )} else {
            activity.getLocalizationManager().getFormattedLocalizedString(
                R.string.course_count_feed_single,
                "course_count_feed_single",
                item.count
            )
        }
        holder.binding.cardLayout.layoutParams = params

        // The listener captures the item and position from this bind, so the tracked position is
        // the one the card had when it was bound.
        holder.binding.cardLayout.setOnClickListener {
            AnalyticsTracker.trackCategoryClick(
                categoryName = item.title,
                isSpecialCategory = false,
                position = position,
                totalCategories = items.size,
                screen = "all_categories"
            )
            val intent = Intent(activity, TorvoBexCourseViewAllActivity::class.java)
            // The whole entity goes as a Serializable extra under the shared store key for the
            // next screen to read back.
            intent.putExtra(StoreKeys.storeCategoryEntityKey, item as Serializable)
            activity.startActivity(intent)
        }
    }

    class CategoryItemViewHolder(
        val binding: CategoryItemBinding
    ) : RecyclerView.ViewHolder(
        binding.root
    )

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        items = arrayListOf()
        notifyDataSetChanged()
    }

    /**
     * Appends after the current items and notifies just that range; with 6 items present and 4
     * added, the insert is reported at position 6 with a count of 4.
     */
    fun submitList(newGraphyList: List<StoreCategoryEntity>) {
        val insertStart = items.size
        items.addAll(newGraphyList)
        notifyItemRangeInserted(
            insertStart,
            newGraphyList.size // Number of items inserted
        )
    }
}
