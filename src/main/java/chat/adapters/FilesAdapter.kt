/*
 * Lists shared files with their title and creation time. Rows whose asset type is an image show a
 * rounded preview loaded from the asset URL, and all other rows show a type icon. Tapping a row
 * hands the asset, together with the whole list, to `FileHandler.openFile`.
 */
package chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.community.CommunityUtils
import app.community.FileHandler
import app.community.ImageUtil
import app.data.model.Asset
import app.databinding.FileItemBinding

class FilesAdapter(
    private val activity: AppCompatActivity,
    val filesList: ArrayList<Asset>
) : RecyclerView.Adapter<FilesAdapter.FileViewHolder>() {

    private val logTag = "FreeSessionAdapter"

    class FileViewHolder(val binding: FileItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val binding = FileItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        return FileViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {

        val file = filesList[position]
        // The asset's type string decides between preview and icon; its URL is not inspected.
        if (FileHandler.isImage(file.getType())) {
            // Both views are set on every bind because recycled holders may come from a row of the
            // other kind.
            holder.binding.ivIcon.visibility = View.GONE
            holder.binding.ivImage.visibility = View.VISIBLE
            ImageUtil.loadRoundedImage(holder.binding.ivImage, file.getUrl())
        } else {
            holder.binding.ivIcon.visibility = View.VISIBLE
            holder.binding.ivImage.visibility = View.GONE
            holder.binding.ivIcon.setImageResource(FileHandler.getFileIcon(file.getType()))
        }

        holder.binding.txtTime.text = CommunityUtils.formatTimeWithSuffix(file.getCreatedAt())
        holder.binding.txtTitle.text = file.getTitle()

        holder.itemView.setOnClickListener {
            // The whole list goes along with the tapped asset, and the nulls fill arguments this
            // screen does not supply.
            FileHandler.openFile(activity, null, file, null, filesList, "channel_details")
        }
    }

    override fun getItemCount(): Int {
        return filesList.size
    }

}
