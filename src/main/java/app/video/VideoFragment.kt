/*
 * Shows one slider page: a thumbnail image and, unless the item is an image, a play icon that
 * opens VideoActivity on the item's upload link. newInstance stores the item's thumbnail, status
 * and upload link in the arguments. onCreate reads them back into fields, and onCreateView
 * inflates the binding and then fills it.
 */
package app.video

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.community.activities.VideoActivity
import com.galridex.reader.entities.VideoItem

import app.binding.SliderFragmentBinding
import app.util.ImagePicker

class VideoFragment : Fragment() {
    private var itemUrl: String? = null
    private var itemStatus: String? = null
    private var itemPath: String? = null
    lateinit var binding: SliderFragmentBinding

    /**
     * A thumbnail that does not start with "http", null included, is treated as a file name and
     * resolved by ImagePicker before loading.
     */
    private fun setupThumbnail() {
        var thumbnailUrl = itemUrl
        if (itemUrl?.startsWith("http") != true) {  //url is filename
            thumbnailUrl = ImagePicker.resolveUrl(itemUrl)
        }
        ImagePicker.loadImage(
            binding.sliderIcon,
            thumbnailUrl
        )
        // equals on a nullable String is null-safe here: a missing status compares false, so the
        // play icon shows.
        if (itemStatus.equals("img")) {
            binding.playVideoIcon.visibility = View.GONE
        } else {
            binding.playVideoIcon.visibility = View.VISIBLE
            binding.playVideoIcon.setOnClickListener {
                val intent = Intent(activity, VideoActivity::class.java)
                // The activity receives the upload link, not the thumbnail, plus a fixed
                // IS_FROM_COURSES flag.
                intent.putExtra("RESOURCE_LINK", itemPath)
                intent.putExtra("IS_FROM_COURSES", true)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the three fields stay null.
        arguments?.apply {
            itemUrl = getString(ARG_ITEM_URL)
            itemStatus = getString(ARG_ITEM_STATUS)
            itemPath = getString(ARG_ITEM_PATH)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit, so it must be assigned before setupThumbnail reads it.
        binding = SliderFragmentBinding.inflate(inflater, container, false)
        setupThumbnail()
        return binding.root
    }

    companion object {
        private const val ARG_ITEM_URL = "item_url"
        private const val ARG_ITEM_STATUS = "item_status"
        private const val ARG_ITEM_PATH = "item_path"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        fun newInstance(item: VideoItem): VideoFragment {
            return VideoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ITEM_URL, item.thumbnail)
                    putString(ARG_ITEM_STATUS, item.status)
                    putString(ARG_ITEM_PATH, item.uploadLink)
                }
            }
        }
    }
}
