/*
 * Renders one message's attachments. For each asset it shows one of three cards: an image card, a
 * video card with thumbnail and duration, or a generic file card that also reveals audio controls
 * for audio types. Taps on the image, the video thumbnail or the file card all go to
 * FileHandler.openAttachment, together with the whole list and the owning message. A tap elsewhere
 * on the row asks the MessageFragment to show a reply for the message. The play/pause button hands
 * the row's audio views and URL to the fragment's audio handler.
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
import app.data.model.MessageModel
import app.databinding.ItemMessageFileBinding
import app.message.MessageFragment

class MessageFilesAdapter(
    private val activity: AppCompatActivity,
    private val messageFragment: MessageFragment,
    private val messageModel: MessageModel,
    private val filesList: ArrayList<Asset>
) : RecyclerView.Adapter<MessageFilesAdapter.FileViewHolder>() {

    private val tag = "FreeSessionAdapter"
    private var selectedPosition = -1

    class FileViewHolder(val binding: ItemMessageFileBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): FileViewHolder {
        val holder = ItemMessageFileBinding.inflate(LayoutInflater.from(activity), parent, false)
        return FileViewHolder(holder)
    }

    /**
     * Types are tested in the order image, video, then everything else. Each branch sets all the
     * card visibilities so that a recycled row never keeps a card from another asset type.
     */
    override fun onBindViewHolder(holder: FileViewHolder, pos: Int) {
        val file = filesList[pos]

        val fileHandler = FileHandler
        if (fileHandler.isImage(file.getType())) {
            holder.binding.cardImage.visibility = View.VISIBLE
            holder.binding.cardOtherAttachments.visibility = View.GONE
            holder.binding.cardVideo.visibility = View.GONE
            holder.binding.cardAudio.visibility = View.GONE
            ImageUtil.loadImage(holder.binding.ivImage, file.getUrl())
        } else if (fileHandler.isVideo(file.getType())) {
            holder.binding.cardImage.visibility = View.GONE
            holder.binding.cardOtherAttachments.visibility = View.GONE
            holder.binding.cardAudio.visibility = View.GONE
            holder.binding.cardVideo.visibility = View.VISIBLE
            ImageUtil.loadImage(holder.binding.ivThumbnail, file.getThumbnail())
            // A null duration is formatted as 0.
            holder.binding.txtDuration.text = CommunityUtils.formatDuration((file.getDuration() ?: 0L).toInt())
        } else {
            holder.binding.cardImage.visibility = View.GONE
            holder.binding.cardOtherAttachments.visibility = View.VISIBLE
            holder.binding.cardVideo.visibility = View.GONE
            // Audio is a sub-case of the generic card: the title and type icon are shown, and the
            // audio controls appear only when isAudio is true.
            holder.binding.cardAudio.visibility = if (fileHandler.isAudio(file.getType())) View.VISIBLE else View.GONE
            holder.binding.txtFileName.text = file.getTitle()
            holder.binding.ivFileIcon.setImageResource(fileHandler.getFileIcon(file.getType()))
        }
        // The size string is parsed with toLong, so it must be a plain integer. For example,
        // "2048" reaches formatFileSize as 2048L.
        if (!file.getSize().isNullOrEmpty()) {
            holder.binding.txtFileSize.visibility = View.VISIBLE
            holder.binding.txtFileSize.text = CommunityUtils.formatFileSize(file.getSize()!!.toLong())
        } else {
            holder.binding.txtFileSize.visibility = View.GONE
        }
        // Listeners are reattached on every bind so they capture this row's asset, position and
        // holder.
        holder.binding.cardOtherAttachments.setOnClickListener {
            onItemClick(file, it)
        }
        holder.binding.ivImage.setOnClickListener {
            onPreviewClick(file, it)
        }
        holder.binding.ivThumbnail.setOnClickListener {
            onDownloadClick(file, it)
        }
        holder.itemView.setOnClickListener {
            onReplyClick(it)
        }
        holder.binding.ibPlayPause.setOnClickListener {
            onPlayPauseClick(file, pos, holder, it)
        }
    }

    private fun onItemClick(file: Asset, view: View) {
        openFile(activity, messageFragment, file)
    }

    private fun onPreviewClick(file: Asset, view: View) {
        openFile(activity, messageFragment, file)
    }

    private fun onDownloadClick(file: Asset, view: View) {
        openFile(activity, messageFragment, file)
    }

    private fun onReplyClick(view: View) {
        messageFragment?.showReplyFor(messageModel, "reply_list")
    }

    /**
     * Uses the position captured at bind time. Nothing happens when the asset has no URL.
     */
    private fun onPlayPauseClick(file: Asset, position: Int, holder: FileViewHolder, view: View) {
        file.getUrl()?.let { currentUrl ->
            messageFragment.handleAudioPlayPause(
                position,
                holder.binding.ibPlayPause,
                holder.binding.txtAudioDuration,
                holder.binding.audioSeekbar,
                currentUrl
            )
        }
    }

    /**
     * Passes the tapped asset with the owning message, the full filesList, the source label
     * "message" and the fragment's parentMessage, which is null when there is no fragment.
     */
    private fun openFile(activity: AppCompatActivity, fragment: MessageFragment?, file: Asset) {
        FileHandler.openAttachment(
            activity,
            fragment,
            file,
            messageModel,
            filesList,
            "message",
            fragment?.parentMessage
        )
    }


    override fun getItemCount(): Int {
        return filesList.size
    }
}
