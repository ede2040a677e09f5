/*
 * Shows the store categories as selectable chips and lets a tap switch the category of the
 * view-all activity. The adapter and the activity share two pieces of state: the activity's
 * categoryPosition decides which row binds as selected, and its categoryChipBinding holds the
 * binding of the chip painted selected. A tap on another chip repaints that chip at once and shows
 * progress, then hands control to the activity. Index 0 resets with no request; any other index
 * first fetches that category's subcategories and passes the result on.
 */
package torvobex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiError
import app.binding.ItemCategoryListBinding
import app.util.ApiClient
import app.util.ProgressDialogHelper
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity
import com.targetbatch.courses.R

/**
 * Holds the activity itself, not just a context, because binding and clicks read and write its
 * category fields.
 */
class CategoryListingAdapter(
    private val activity: TorvoBexCourseViewAllActivity,
    private val list: ArrayList<StoreCategoryEntity>
) : RecyclerView.Adapter<CategoryListingAdapter.CategoryViewHolder>() {

    private val tag = "CategoryListingAdapter"

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {

        val categoryItem = list[position]

        // The row at the activity's category position is painted selected on every bind. Other
        // rows are painted unselected, which also resets recycled holders.
        if(position == activity.categoryPosition) {
            // The selected row's binding is stored on every bind, so the activity holds the holder
            // that currently shows the selected chip.
            activity.categoryChipBinding = holder.binding
            holder.binding.chipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected)
            holder.binding.titleText.setTextColor(ContextCompat.getColor(activity, com.paytm.pgsdk.R.color.white))
        } else {
            holder.binding.titleText.setTextColor(ContextCompat.getColor(activity, R.color.colorNeutral30))
            holder.binding.chipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
        }

        holder.binding.titleText.text = categoryItem.title

        // The listener keeps the position and item of this bind, and a rebind replaces it.
        holder.binding.chipLayout.setOnClickListener {
            onCategoryClicked(position, this, holder, categoryItem, it)
        }
    }

    private fun onCategoryClicked(position: Int, adapter: CategoryListingAdapter, holder: CategoryViewHolder, categoryItem: StoreCategoryEntity, it: View?) {

        // A tap on the chip already at the activity's category position does nothing: no progress
        // is shown and no request is made.
        if(position == adapter.activity.categoryPosition) {
            return
        } else {
            // The activity is told to deselect before its stored binding is replaced with this
            // holder's.
            adapter.activity.deselectCategoryChip()

            adapter.activity.categoryChipBinding = holder.binding

            holder.binding.chipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected)

            holder.binding.titleText.setTextColor(ContextCompat.getColor(adapter.activity, com.paytm.pgsdk.R.color.white))

            ProgressDialogHelper.showProgress(adapter.activity)

            // Index 0 skips the request: tapping it calls selectCategoryReset(null, 0), with no
            // category passed.
            if(position == 0) {
                adapter.activity.selectCategoryReset(null, position)
                return
            }

            ApiClient.fetchSubCategories(
                object : ApiClient.CategoryCallback {
                    override fun onSuccess(categoryDataResponse: List<StoreCategoryEntity>) {

                        // A category with no subcategories resets to that category instead of
                        // showing a subcategory list; e.g. an empty response for the chip at index
                        // 3 calls selectCategoryReset(item, 3).
                        if(categoryDataResponse.isEmpty()) {
                            adapter.activity.selectCategoryReset(categoryItem, position)
                            return
                        }
                        adapter.activity.selectCategoryWithList(categoryItem, position, categoryDataResponse)
                    }

                    // The category stays as it was: the progress closes and the chips are
                    // repainted from the activity's category position.
                    override fun onError(error: ApiError) {
                        ProgressDialogHelper.dismiss()
                        adapter.notifyDataSetChanged()
                    }
                },
                categoryItem
            )
        }

    }

    fun getActivity(): TorvoBexCourseViewAllActivity {
        return activity
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val listItem = ItemCategoryListBinding.inflate(LayoutInflater.from(activity), parent, false)
        return CategoryViewHolder(listItem)
    }

    class CategoryViewHolder(val binding: ItemCategoryListBinding) : RecyclerView.ViewHolder(binding.root)


}
