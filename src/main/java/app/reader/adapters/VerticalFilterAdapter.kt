/*
 * Shows the selected filters as tappable items, backed by a mutable list shared with
 * MyCoursesFragment. Each item's text comes from its id's galridexResourceGalridexFilter1 and is
 * null when the id is null. A tap looks up the first filter with an equal id, then passes that
 * filter and the full list to the fragment. Only after that call is the filter removed from the
 * shared list, and the RecyclerView is notified of that one removal.
 */
package app.reader.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.VerticalFilter
import app.binding.ItemSelectedLibraryFilterBinding
import app.assessment.MyCoursesFragment

/**
 * filters is the caller's ArrayList itself, so removals here also change the list the fragment
 * holds.
 */
class VerticalFilterAdapter(val fragment: MyCoursesFragment,
                            val filters: ArrayList<VerticalFilter>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates FilterViewHolder.
        val viewHolder = holder as FilterViewHolder
        viewHolder.bind(position)

    }

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // requireActivity throws if the fragment is detached, and the cast throws if the host
        // activity is not a BaseActivity.
        val layoutInflater = LayoutInflater.from(fragment.requireActivity())
        val binding = ItemSelectedLibraryFilterBinding.inflate(layoutInflater, parent, false)
        return FilterViewHolder(fragment.requireActivity() as BaseActivity, this, binding)
    }

    class FilterViewHolder(private val activity: BaseActivity,
                           private val adapter: VerticalFilterAdapter,
                           private val binding: ItemSelectedLibraryFilterBinding) :
            RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {

            val item = adapter.filters[position]

            binding.txtFilter.text = item.id?.galridexResourceGalridexFilter1
            // The listener captures the item rather than the position, so removal finds the item's
            // current index when it is tapped.
            binding.txtFilter.setOnClickListener { removeFilter(this, item, it) }
        }

        // Filters without an id never match
        private fun removeFilter(holder: FilterViewHolder, item: VerticalFilter, view: View) {
            val position = holder.adapter.filters.indexOfFirst { it.id?.equals(item.id) == true }
            if (position >= 0) {
                // The fragment is called before removeAt, so it still sees the filter inside the
                // list.
                holder.adapter.fragment.onFilterRemoved(holder.adapter.filters.get(position), holder.adapter.filters)
                holder.adapter.filters.removeAt(position)
                holder.adapter.notifyItemRemoved(position)
            }
        }
    }

}
