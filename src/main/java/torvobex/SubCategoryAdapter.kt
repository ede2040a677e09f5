/*
 * Shows the subcategories of the chosen category as chips and lets a tap switch the activity's
 * selected subcategory. The activity's chipPosition decides which row binds as selected, and its
 * subCategoryChipBinding holds the binding of the chip painted selected. Unlike the category
 * chips, a tap makes no request here. After repainting and showing progress, it passes the item
 * and its index straight to the activity's selectCategory.
 */
package torvobex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSubCategoryListBinding
import app.util.ProgressDialogHelper
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity
import com.targetbatch.courses.R

/**
 * Holds the activity itself because binding and clicks read and write its chip fields.
 */
class SubCategoryAdapter(
    private val activity: TorvoBexCourseViewAllActivity,
    private val list: ArrayList<StoreCategoryEntity>) : RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder>() {

    private val tag = "TorvoBexSubCategoryItemAdapter"

    /**
     * The row at the activity's chip position is painted selected on every bind. Other rows are
     * painted unselected, which also resets recycled holders.
     */
    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {

        val categoryItem = list[position]

        if (position == activity.chipPosition) {
            // The selected row's binding is stored on each bind, so the activity always holds the
            // holder that currently shows the selected chip.
            activity.subCategoryChipBinding = holder.binding
            holder.binding.chipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected)
            holder.binding.titleText.setTextColor(
                ContextCompat.getColor(
                    activity,
                    com.paytm.pgsdk.R.color.white
                )
            )
        } else {
            holder.binding.titleText.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.colorNeutral30
                )
            )
            holder.binding.chipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
        }

        holder.binding.titleText.text = categoryItem.title

        // The listener keeps the position and item of this bind.
        holder.binding.chipLayout.setOnClickListener {
            onCategoryClicked(position, this, holder, categoryItem, it)
        }
    }

    private fun onCategoryClicked(position: Int, adapter: SubCategoryAdapter, holder: SubCategoryViewHolder, categoryItem: StoreCategoryEntity, it: View) {

        // A tap on the already selected chip returns at once, with no progress shown.
        if (position == adapter.activity.chipPosition) {
            return
        } else {

            // The previous chip is deselected through the activity before this holder's binding
            // takes its place. This chip is then painted selected by hand, since no rebind happens
            // here.
            adapter.activity.deselectSubCategoryChip()

            adapter.activity.subCategoryChipBinding = holder.binding

            holder.binding.chipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected)

            holder.binding.titleText.setTextColor(
                ContextCompat.getColor(
                    adapter.activity,
                    com.paytm.pgsdk.R.color.white
                )
            )

            // Progress is shown before selectCategory runs, and this adapter never dismisses it.
            ProgressDialogHelper.showProgress(adapter.activity)

            adapter.activity.selectCategory(categoryItem, position)

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val listItem = ItemSubCategoryListBinding.inflate(LayoutInflater.from(activity), parent,
            false)
        return SubCategoryViewHolder(listItem)
    }

    class SubCategoryViewHolder(val binding: ItemSubCategoryListBinding)
        : RecyclerView.ViewHolder(binding.root)
}
