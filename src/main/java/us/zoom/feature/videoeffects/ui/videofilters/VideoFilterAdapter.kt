/*
 * Binds the filter use case's items to EffectItemView cells. Each cell is marked by the item's own
 * selected flag, and filters the use case reports as blocked by an avatar are dimmed; a tap on any
 * cell, dimmed or not, goes to the listener.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import us.zoom.feature.videoeffects.ui.EffectItemView
import us.zoom.proguard.VideoFilterItem
import us.zoom.proguard.VideoFilterUseCase

/**
 * Grid of the filters of a use case; the selected one is outlined.
 */
class VideoFilterAdapter(private val useCase: VideoFilterUseCase) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onItemClick(item: VideoFilterItem)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        EffectItemView.Holder(EffectItemView(parent.context))

    override fun getItemCount(): Int = useCase.items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = useCase.items[position]
        // The cast holds because onCreateViewHolder creates only EffectItemView.Holder.
        val view = (holder as EffectItemView.Holder).view
        view.bind(item.name, item.selected, !useCase.isBlockedByAvatar(item))
        view.setOnClickListener { listener?.onItemClick(item) }
    }
}
