/*
 * Shows tags in a RecyclerView and keeps at most one styled as selected. The adapter holds the
 * selected position, and each view holder compares its own position with it on bind. A click first
 * restyles the clicked view. The callback given at creation then records the new position, rebinds
 * the old row so it loses its style, and reports the tag to the caller.
 */
package app.tabs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import dyte.io.uikit.view.DyteTagTextView
import app.tabs.RenderTag

class TagAdapter(private val onTabClick: (tag: RenderTag, index: Int) -> Unit) :
    ListAdapter<RenderTag, TagAdapter.TagViewHolder>(TagDiffCallback()) {

    /**
     * Starts at NO_POSITION, so no tag is selected until a click or updateSelection.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    init {
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(app.resources.LayoutResources.view_render_tag, parent, false)
        return TagViewHolder(view) { tag, position ->
            val prevSelected = selectedPosition
            selectedPosition = position
            notifyItemChanged(prevSelected)
            onTabClick.invoke(tag, position)
        }
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    /**
     * Ids equal positions, so a row keeps its id while its index stays the same, whatever tag it
     * shows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Rebinds only the old and new rows; e.g. going from 0 to 2 rebinds rows 0 and 2. Unlike a
     * click, it does not call onTabClick.
     */
    fun updateSelection(currentTabIndex: Int) {
        val prevSelected = selectedPosition
        selectedPosition = currentTabIndex
        notifyItemChanged(prevSelected)
        notifyItemChanged(currentTabIndex)
    }

    /**
     * Inner, so bind can read the adapter's selectedPosition.
     */
    inner class TagViewHolder(
        view: View,
        private val onTabClick: (tag: RenderTag, index: Int) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        private val tagView: DyteTagTextView =
            view.findViewById(app.resources.ViewIds.renderTagTextView)

        fun bind(tag: RenderTag) {
            // Margins around the tag view
            val params = tagView.layoutParams as LinearLayout.LayoutParams
            params.setMargins(8, 2, 8, 2)
            tagView.layoutParams = params

            tagView.text = tag.text()
            tagView.setOnClickListener {
                // Clicking a tag that is already selected does nothing.
                if (!tagView.isSelected) {
                    tagView.setSelected()
                    tagView.isSelected = true
                    onTabClick.invoke(tag, adapterPosition)
                }
            }

            if (adapterPosition == selectedPosition) {
                // Style changes run only when the state differs, because a recycled holder may
                // still carry an earlier row's state.
                if(!tagView.isSelected){
                    tagView.setSelected()
                    tagView.isSelected = true
                }
            } else {
                if(tagView.isSelected){
                    tagView.setUnSelected()
                    tagView.isSelected = false
                }
            }
        }
    }

    class TagDiffCallback : DiffUtil.ItemCallback<RenderTag>() {
        /**
         * Items count as the same when their ids match. Contents count as the same when both id and
         * text match.
         */
        override fun areItemsTheSame(oldItem: RenderTag, newItem: RenderTag): Boolean {
            return oldItem.id() == newItem.id()
        }

        override fun areContentsTheSame(oldItem: RenderTag, newItem: RenderTag): Boolean {
            return oldItem.id() == newItem.id() && oldItem.text() == newItem.text()
        }
    }
}
