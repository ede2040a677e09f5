/*
 * Shows the attachments queued for a message in a list, with one row per file: an image preview, a
 * video thumbnail with its duration, an audio player row, or a generic file card with name, icon
 * and size. The public `items` list is the shared state; `addItem`, `removeItem`, `updateProgress`
 * and `updateStatus` change it by file path and then notify the list so the row is rebound. On
 * every bind a row registers a progress callback in the fragment's `messageAdapterMap` under its
 * bind position, and it sends play, close and add taps to the fragment. Removing an attachment
 * also drops the fragment's pending messages with that path.
 */
package chat.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.community.CommunityUtils
import app.community.EventLogger
import app.community.FileHandler
import app.community.ImageUtil
import app.data.model.AttachmentItem
import app.data.model.UploadStatus
import app.databinding.AttachmentItemBinding
import app.message.MessageFragment
import java.io.File

class AttachmentAdapter(
    private val activity: AppCompatActivity,
    val items: ArrayList<AttachmentItem>,
    private val messageFragment: MessageFragment,
) :
    RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {

    class AttachmentViewHolder(val binding: AttachmentItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val binding =
            AttachmentItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        return AttachmentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        // Any exception while binding is printed and swallowed, and the row's views and click
        // listeners are cleared.
        try {
            val item = items[position]
            // `File.length()` gives 0 for a file that does not exist, so a missing file still gets
            // a size string here.
            val size = CommunityUtils.formatFileSize(File(item.getPath()).length())
            // The checks run in order image, video, audio, other, so a path that matches more than
            // one kind takes the first branch. Each branch sets the visibility of every card
            // because recycled holders keep the state of their previous row.
            if (FileHandler.isImage(item.getPath())) {
                holder.binding.cardImage.visibility = View.VISIBLE
                holder.binding.blackView.visibility = View.GONE
                holder.binding.cardAudio.visibility = View.GONE
                holder.binding.txtVideoDuration.visibility = View.GONE
                holder.binding.cardOtherAttachments.visibility = View.GONE
                ImageUtil.loadImageFile(holder.binding.ivImage, File(item.getPath()))
            } else if (FileHandler.isVideo(item.getPath())) {
                holder.binding.cardImage.visibility = View.VISIBLE
                holder.binding.blackView.visibility = View.VISIBLE
                holder.binding.cardAudio.visibility = View.GONE
                holder.binding.txtVideoDuration.visibility = View.VISIBLE
                holder.binding.cardOtherAttachments.visibility = View.GONE
                // The thumbnail is made once and cached on the item, so later binds of the same
                // item reuse the saved file.
                if (item.getThumbnail().isNullOrEmpty())
                    item.setThumbnail(
                        CommunityUtils.saveBitmap(
                            activity,
                            CommunityUtils.getVideoThumbnail(item.getPath())
                        )
                    )
                ImageUtil.loadImageFile(holder.binding.ivImage, File(item.getThumbnail()))
                // The duration is cut to whole seconds by `toInt()` before it is formatted.
                holder.binding.txtVideoDuration.text = CommunityUtils
                    .formatDuration(
                        CommunityUtils.getAudioDurationSeconds(activity, item.getPath()).toInt()
                    ).toString()
            } else if (FileHandler.isAudio(item.getPath())) {
                holder.binding.cardImage.visibility = View.GONE
                holder.binding.blackView.visibility = View.GONE
                holder.binding.cardOtherAttachments.visibility = View.GONE
                holder.binding.cardAudio.visibility = View.VISIBLE
                holder.binding.txtAudioDuration.text = CommunityUtils
                    .formatDuration(
                        CommunityUtils.getAudioDurationSeconds(activity, item.getPath()).toInt()
                    ).toString()
            } else {
                holder.binding.cardImage.visibility = View.GONE
                holder.binding.cardOtherAttachments.visibility = View.VISIBLE
                holder.binding.blackView.visibility = View.GONE
                holder.binding.cardAudio.visibility = View.GONE
                holder.binding.txtFileName.text = FileHandler.getFileName(item.getPath())
                holder.binding.ivFileIcon.setImageResource(
                    FileHandler.getFileIcon(
                        FileHandler.getFileType(
                            item.getPath()
                        )
                    )
                )
                // An empty size string hides the size label instead of showing a blank line.
                if (size.isNullOrEmpty()) {
                    holder.binding.txtFileSize.visibility = View.GONE
                } else {
                    holder.binding.txtFileSize.visibility = View.VISIBLE
                    holder.binding.txtFileSize.text =
                        CommunityUtils.formatFileSize(File(item.getPath()).length())
                }
            }
            holder.binding.linearProgressBar.progress = item.getProgress()
            // The bar stays visible for every status except FINISHED, so an upload at 0 still
            // shows an empty bar.
            holder.binding.linearProgressBar.visibility =
                if (item.getUploadStatus() == UploadStatus.FINISHED) View.GONE else View.VISIBLE
            // Progress above 99, i.e. 100, marks the upload FINISHED, and the row is rebound to
            // hide the bar. The callback looks up the item's current position when it runs.
            val action: (Int) -> Unit = {
                item.setProgress(it)
                val current = items.indexOfFirst { other -> other === item }
                if (current >= 0 && holder.adapterPosition == current)
                    holder.binding.linearProgressBar.progress = item.getProgress()
                if (item.getProgress() > 99) item.setUploadStatus(UploadStatus.FINISHED)
                if (current >= 0) notifyItemChanged(current)
            }
            // The callback is keyed by the position at bind time, so a later bind at the same
            // position puts its own callback under that key.
            messageFragment?.messageAdapterMap?.put(position, action)
            // The seek bar only shows playback progress and must not react to touches
            holder.binding.audioSeekBar.setOnTouchListener { _, _ -> true }
            // The fragment gets the position from bind time and this row's views, then the clip's
            // length in whole seconds is logged. Nothing happens when the path is null.
            holder.binding.ibPlayPause.setOnClickListener {
                item.getPath()?.let { path ->
                    messageFragment.handleAudioPlayPause(
                        position,
                        holder.binding.ibPlayPause,
                        holder.binding.txtAudioDuration,
                        holder.binding.audioSeekBar,
                        path
                    )
                    EventLogger.logIntegerOnly(
                        CommunityUtils
                            .getAudioDurationSeconds(activity, item.getPath()).toInt()
                    )
                }
            }
            // An audio attachment first releases the fragment's player, so playback of a removed
            // file stops before its row goes.
            holder.binding.ibClose.setOnClickListener {
                if (FileHandler.isAudio(item.getPath())) {
                    messageFragment.releasePlayer()
                    EventLogger.logEmptyAction()
                }
                removeItem(item.getPath())
            }
            holder.binding.cardAdd.setOnClickListener {
                messageFragment.hideAttachmentView()
                messageFragment.openAttachmentDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            holder.binding.cardImage.visibility = View.GONE
            holder.binding.blackView.visibility = View.GONE
            holder.binding.cardAudio.visibility = View.GONE
            holder.binding.cardOtherAttachments.visibility = View.GONE
            holder.binding.ibPlayPause.setOnClickListener(null)
            holder.binding.ibClose.setOnClickListener(null)
        }
    }

    /**
     * Removes the first item whose path matches. Kotlin's nullable `equals` makes a null path
     * match items whose path is null.
     */
    fun removeItem(attchmentPath: String?) {
        var itemPosition = items?.indexOfFirst { it.getPath().equals(attchmentPath) }
        // This runs even when no list item matches, so pending messages with this path are dropped
        // in any case.
        messageFragment?.pendingMessages?.removeAll { it.getPath().equals(attchmentPath) }
        // The fragment's stroke is updated only when a row was actually removed.
        if (itemPosition != null && itemPosition >= 0) {
            items.removeAt(itemPosition)
            notifyItemRemoved(itemPosition)
            messageFragment?.updateAttachmentStroke()
        }
    }

    fun updateProgress(itemPath: String?, value: Int) {
        val position = indexOfItem(itemPath)
        if (position >= 0) {
            val item = items[position]
            item.setProgress(value)
            // This adapter does not override the payload form of `onBindViewHolder`, so the
            // payload is ignored and the whole row is rebound.
            notifyItemChanged(position, item)
        }
    }

    fun updateStatus(itemPath: String?, uploadStatus: UploadStatus) {
        val position = indexOfItem(itemPath)
        if (position >= 0) {
            val item = items[position]
            // Setting FINISHED here hides the progress bar on the rebind that follows.
            item.setUploadStatus(uploadStatus)
            notifyItemChanged(position, item)
        }
    }

    /**
     * Appends without checking for an existing item with the same path; the lookup methods then
     * only ever see the first of two duplicates.
     */
    fun addItem(attachmentItem: AttachmentItem) {
        Log.d("MessageFragment >>>", "addAttachment: ${attachmentItem.getPath()}")

        items.add(attachmentItem)
        notifyItemInserted(items.size - 1)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns the index of the first item whose path matches, or -1 when none does.
     */
    fun indexOfItem(itemPath: String?): Int {
        val indexOfFirst = items?.indexOfFirst { it.getPath().equals(itemPath) }
        return indexOfFirst ?: -1
    }

}
