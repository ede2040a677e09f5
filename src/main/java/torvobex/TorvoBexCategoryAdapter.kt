/*
 * Shows home-feed categories as cards. Each bind loads a cover from the category's first course,
 * sets the label and a singular or plural course count, and attaches a click handler. A click logs
 * a category event and opens the view-all screen with a level-1 StoreCategoryEntity built from the
 * label and count.
 */
package torvobex

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.TorvobexCategoryItemBinding
import app.util.AnalyticsTracker
import app.util.DisplayUtils
import app.util.ImagePicker
import app.util.StoreKeys

import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity
import com.galridex.reader.models.HomeFeedCategories
import com.targetbatch.courses.R

class TorvoBexCategoryAdapter(
    private val activity: BaseActivity,
    private val list: ArrayList<HomeFeedCategories>,
    private var sectionName: String?
) :
    RecyclerView.Adapter<TorvoBexCategoryAdapter.CategoryViewHolder>() {

    private val TAG = "TorvoBexCategoryItemAdapter"

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = list[position]

        val width = getItemWidth()
        val height = DisplayUtils.getHeightForWidth(width)

        // With null or empty courses, firstItem is null and all three cover arguments are passed
        // as null.
        val firstItem = category.courses?.firstOrNull()
        val coverUrl = ImagePicker.getCourseCoverUrl(firstItem?.id, firstItem?.coverVersion,firstItem?.defaultCover)

        ImagePicker.loadCourseImage(holder.binding.cover,coverUrl)
        holder.binding.categoryName.text = category.label

        val countText = holder.binding.courseCount
        // A null count is treated as 0, so the singular string is chosen for null, 0 or 1 and the
        // plural for counts of 2 or more, such as 5.
        if ((category.count?:0) > 1){
            countText.text = activity.getLocalizationManager().getFormattedLocalizedString(R.string.course_count_feed,"course_count_feed",category.count)
        }else {
            countText.text = activity.getLocalizationManager().getFormattedLocalizedString(R.string.course_count_feed_single,"course_count_feed_single",category.count)
        }

        holder.binding.rootCard.setOnClickListener {
            onCategoryClick(category, position, it)
        }
    }

    private fun onCategoryClick(category: HomeFeedCategories, position: Int, it: View) {
        // A null label is logged as an empty string, and the position is passed unchanged, still
        // 0-based.
        AnalyticsTracker.trackCategoryClick(category.label?:"",true,position,null,"all_categories")
        val bookEntity = StoreCategoryEntity()
        val breadCrumbs = ArrayList<String>()

        // The breadcrumb holds only this category's label; the query data is empty and the level
        // is 1, with a null count stored as 0.
        breadCrumbs.add(category.label.orEmpty())
        bookEntity.title = category.label.orEmpty()
        bookEntity.breadCrum = breadCrumbs
        bookEntity.queryData = ""
        bookEntity.level = 1
        bookEntity.count = category.count ?: 0

        val intent =
            Intent(
                activity,
                TorvoBexCourseViewAllActivity::class.java
            )
                .apply {
                    putExtra(StoreKeys.storeCategoryEntityKey, bookEntity)
                }
        activity.startActivity(intent)
    }

    /**
     * 40% of the screen width, so a 1080px screen gives 432px.
     */
    fun getItemWidth(): Float {
        return DisplayUtils.getScreenWidth(activity) * 0.40f
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = TorvobexCategoryItemBinding.inflate(
            LayoutInflater.from(activity),
            parent,
            false
        )
        return CategoryViewHolder(binding)
    }

    override fun getItemCount(): Int = list.size


    /**
     * The binding is public so onBindViewHolder can reach the item views directly.
     */
    class CategoryViewHolder(val binding: TorvobexCategoryItemBinding) :
        RecyclerView.ViewHolder(binding.root)

}
