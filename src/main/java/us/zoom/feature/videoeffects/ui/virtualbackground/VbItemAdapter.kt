/*
 * Binds the virtual-background use case's items to EffectItemView cells. Selection comes from
 * comparing each item with the use case's selected item, not from a flag on the item, and blocked
 * backgrounds are dimmed. Taps go to onItemClick, and long presses go to onItemRemove only for
 * removable items.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import us.zoom.feature.videoeffects.ui.EffectItemView
import us.zoom.proguard.VbItem
import us.zoom.proguard.VbUseCase

/**
 * Grid of the virtual backgrounds of a use case; long tap on an added image removes it.
 */
class VbItemAdapter(private val useCase: VbUseCase) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onItemClick(item: VbItem)
        fun onItemRemove(item: VbItem)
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
        val view = (holder as EffectItemView.Holder).view
        view.bind(item.name, useCase.selected == item, !useCase.isBlocked(item))
        view.setOnClickListener { listener?.onItemClick(item) }
        view.setOnLongClickListener {
            if (item.removable) listener?.onItemRemove(item)
            // The long press is consumed only when the item is removable; otherwise false lets the
            // normal click handling run.
            item.removable
        }
    }
}
