/*
 * Shows the avatar use case's items as EffectItemView cells and reports taps to a single Listener.
 * The item list is read from the service singleton on every access, so counts and binds reflect
 * its current contents; the adapter keeps no copy of its own.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.EffectItemView
import us.zoom.proguard.AvatarItem

/**
 * Grid of the avatars of the effects service: tap selects (or adds), long tap opens the actions
 * of a custom avatar, tapping the selected one removes it.
 */
internal class AvatarAdapter(private val imageLoader: ZmVideoEffectsServiceImpl.ImageLoader) :
    RecyclerView.Adapter<EffectItemView.Holder>() {

    interface Listener {
        fun onItemClick(item: AvatarItem)
        fun onItemRemove(item: AvatarItem)
        fun onItemLongClick(item: AvatarItem)
    }

    private var listener: Listener? = null

    private val items: List<AvatarItem>
        get() = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.avatarUseCase.items

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EffectItemView.Holder(EffectItemView(parent.context))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: EffectItemView.Holder, position: Int) {
        val item = items[position]
        // Avatars that are not yet downloaded are drawn dimmed through bind's enabled flag.
        holder.view.bind(item.name, item.selected, item.downloaded)
        imageLoader.load(holder.view.image, null)
        holder.view.setOnClickListener {
            // A tap on the selected avatar removes it. The add button is the exception and goes to
            // onItemClick even when it is selected.
            if (item.selected && !item.isAddButton()) listener?.onItemRemove(item) else listener?.onItemClick(item)
        }
        holder.view.setOnLongClickListener {
            listener?.onItemLongClick(item)
            // Returning true consumes the long press on every cell, even with no listener set, so
            // the press never also fires a click.
            true
        }
    }
}
