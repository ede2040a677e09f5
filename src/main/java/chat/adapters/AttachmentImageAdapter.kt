/*
 * Shows the given attachment items as tiles. Alongside each item's own selected flag, it keeps a
 * list of the selected items in the order they were tapped. Each tap flips the flag, adds the item
 * to that list or removes it, and redraws every tile, so the numbers stay consecutive.
 */
package chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.community.ImageUtil
import app.data.model.AttachmentItem
import app.databinding.ImageAttachmentSmallBinding
import app.message.ChooseAttachmentDialogFragment
import java.io.File

/**
 * The device's recent images and videos in the attachment sheet: a tap selects or deselects one, and a selected one
 * is dimmed and shows its place in the selection.
 */
class AttachmentImageAdapter(
    private val activity: AppCompatActivity,
    private val images: ArrayList<AttachmentItem>,
    private val fragment: ChooseAttachmentDialogFragment,
) : RecyclerView.Adapter<AttachmentImageAdapter.ImageViewHolder>() {

    /**
     * The selected items in tap order; a tile's number is its index here plus one.
     */
    private val selection = ArrayList<AttachmentItem>()

    class ImageViewHolder(val binding: ImageAttachmentSmallBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Returns the same list the adapter was given, so callers can read the selection flags that
     * taps set.
     */
    fun getItems(): ArrayList<AttachmentItem> = images

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
        ImageViewHolder(ImageAttachmentSmallBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = images[position]
        ImageUtil.loadImageFile(holder.binding.ivImage, item.getPath()?.let { File(it) })
        val selected = item.isSelected()
        holder.binding.viewBlack.visibility = if (selected) View.VISIBLE else View.GONE
        holder.binding.txtCount.visibility = if (selected) View.VISIBLE else View.GONE
        // The text is set even when hidden; an item that is not in the selection gets "0", because
        // indexOf returns -1.
        holder.binding.txtCount.text = (selection.indexOf(item) + 1).toString()
        holder.binding.root.setOnClickListener {
            item.setSelected(!item.isSelected())
            if (item.isSelected()) selection.add(item) else selection.remove(item)
            // Every tile is redrawn because removing one selection renumbers the rest. For
            // example, with A, B and C selected, dropping A turns B into 1 and C into 2.
            notifyDataSetChanged()
        }
    }
}
