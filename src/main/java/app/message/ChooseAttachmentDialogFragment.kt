/*
 * Shows a bottom sheet that offers attachment sources to its parent MessageFragment: a
 * cameraRequestCode row, a storageRequestCode gallery row, a cancel row, and a strip of the 20
 * newest images and videos in shared storage. Each row casts parentFragment to MessageFragment,
 * hands the request to ImageUtil or the parent, then dismisses the sheet. onViewCreated calls
 * loadRecentImages once, which builds AttachmentItems from a MediaStore query and stores the
 * AttachmentImageAdapter. Later the action button reads the user's selection back from that same
 * adapter, so the add-selected path depends on the query having succeeded.
 */
package app.message

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.loader.content.CursorLoader
import app.R
import app.community.CommunityUtils
import app.community.EventLogger
import app.community.FileHandler
import app.community.ImageUtil
import app.data.model.AttachmentItem
import app.databinding.LinearContentBinding
import chat.adapters.AttachmentImageAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

class ChooseAttachmentDialogFragment : BottomSheetDialogFragment() {

    companion object {

        /**
         * A null isFromProfile leaves the key unset, and getBoolean then reads false, the same as
         * passing false.
         */
        fun newInstance(isFromProfile: Boolean? = null): ChooseAttachmentDialogFragment {
            val fragment = ChooseAttachmentDialogFragment()
            val args = Bundle()
            if (isFromProfile != null) {
                args.putBoolean("IS_FROM_PROFILE", isFromProfile)
            }
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var binding: LinearContentBinding
    /**
     * Stays null if loadRecentImages throws before assigning it; onAddSelectedClick then does
     * nothing.
     */
    private var imageAdapter: AttachmentImageAdapter? = null
    private val logTag = "ChooseAttachmentDialogF"

    override fun getTheme() = R.style.CustomBottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_choose_attachment, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only an explicit true hides linearLayoutThird, the row wired to onCancelClick below.
        if (arguments?.getBoolean("IS_FROM_PROFILE") == true) binding.linearLayoutThird.isVisible = false
        binding.linearLayoutFifth.setOnClickListener {
            onAddFromProfileClick(it)
        }
        binding.linearLayoutThird.setOnClickListener {
            onCancelClick(it)
        }
        binding.linearLayoutFourth.setOnClickListener {
            onAddFromGalleryClick(it)
        }
        binding.actionButton.setOnClickListener {
            onAddSelectedClick(it)
        }
        loadRecentImages()
    }

    private fun onAddSelectedClick(view: View) {
        imageAdapter?.getItems()?.let { items ->
            val selectedItems = items.filter { it.isSelected() }
            // Each selected item logs a timed event named by its file type, with the file's size
            // in bytes (File.length gives 0 for a missing file).
            selectedItems.forEach { item ->
                EventLogger.instance.logTimedEvent(eventName = FileHandler.getFileType(item.getPath()), additionalParam = File(item.getPath()).length())
                (parentFragment as MessageFragment).apply {
                    // A duplicate is any existing attachment whose path equals this one. If the
                    // parent has no attachment adapter, nothing matches and the path is added. The
                    // cast above throws if the parent is not a MessageFragment.
                    val item_exists = getAttachmentAdapter()?.items?.firstOrNull { it.getPath()?.equals(item.getPath()) == true }
                    // Only the duplicate branch dismisses the sheet; a newly added path leaves it
                    // open, and the loop goes on with the remaining items.
                    if (item_exists == null) addAttachment(path = item.getPath()) else {
                        CommunityUtils.showShortToast(this@ChooseAttachmentDialogFragment.requireActivity(), "Image already added")
                        this@ChooseAttachmentDialogFragment.dismiss()
                    }
                }
            }
        }
    }

    private fun onAddFromGalleryClick(view: View) {
        ImageUtil.apply {
            // The request goes out under the parent fragment, so the parent receives the
            // permission result. The sheet is dismissed without waiting for that result.
            handlePermissionRequest(fragment = (parentFragment as MessageFragment), requestCode = storageRequestCode)
        }
        dismiss()
    }

    /**
     * Tells the parent that storage permission was not granted, then closes the sheet.
     */
    private fun onCancelClick(view: View) {
        (parentFragment as MessageFragment).requestStoragePermission(granted = false)
        dismiss()
    }

    private fun onAddFromProfileClick(view: View) {
        ImageUtil.apply {
            handlePermissionRequest(fragment = (parentFragment as MessageFragment), requestCode = cameraRequestCode)
        }
        dismiss()
    }

    fun loadRecentImages() {
        var cursor: Cursor? = null
        try {
            val tempImages = ArrayList<AttachmentItem>()
            val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
            // loadInBackground runs the query directly on the calling thread. It selects the DATA
            // column of rows whose media type is image or video, newest DATE_ADDED first.
            cursor = CursorLoader(
                    requireContext(),
                    MediaStore.Files.getContentUri("external"),
                    projection,
                    FileColumns.MEDIA_TYPE + "=" +
                            FileColumns.MEDIA_TYPE_IMAGE
                            + " OR "
                            + FileColumns.MEDIA_TYPE + "=" +
                            FileColumns.MEDIA_TYPE_VIDEO,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC"
            ).loadInBackground()

            // A null cursor gives a null count, which is not 0. That case enters this branch, the
            // loop ends at once, and the views stay visible with an empty adapter.
            if (cursor?.count != 0) {
                // At most 20 rows are read, so the strip holds the 20 newest media files at most.
                while (cursor?.moveToNext() == true && tempImages.size < 20) {
                    val data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val imgAbsPath = if (data != null) cursor.getString(data) else null
                    // The name is the text after the last '/', e.g. "/storage/x/a.jpg" gives
                    // "a.jpg". It is used only for the log line.
                    val imgName = imgAbsPath?.substring(imgAbsPath.lastIndexOf("/").plus(1), imgAbsPath.length)
                    Log.d(logTag, "getRecentImages: $imgName")
                    // Every row is tagged type "image", including video rows.
                    tempImages.add(AttachmentItem(path = imgAbsPath, type = "image"))
                }
            } else {
                // With zero rows, the list and its title are hidden, but an empty adapter is still
                // attached below.
                binding.recyclerView.isVisible = false
                binding.titleText.isVisible = false
            }

            imageAdapter = AttachmentImageAdapter(
                    requireActivity() as AppCompatActivity,
                    images = tempImages,
                    fragment = this,
            )
            binding.recyclerView.adapter = imageAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }
}
