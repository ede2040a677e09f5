/*
 * Shows one host's bio, name, designation and profile picture as a single pager page. newInstance
 * stores the Host in the argument bundle under StoreKeys.INSTANCE.hostItemKey, onCreate reads it
 * back from that key, and onCreateView inflates the binding and fills it. The key must therefore
 * stay identical in both places.
 */
package livesessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.Fragment
import app.binding.HostItemBinding
import app.util.ImagePicker
import app.util.StoreKeys
import com.galridex.reader.models.Host
import com.targetbatch.courses.R
import org.json.JSONObject

class HostDetailFragment : Fragment() {

    /**
     * Null when no arguments were supplied, in which case every text field shows an empty string.
     */
    private var host: Host? = null
    lateinit var binding: HostItemBinding
    private var json: JSONObject = JSONObject()

    private fun bindHost() {
        binding.txtDescription.text = host?.bio ?: ""
        binding.name.text = host?.name ?: ""
        binding.designation.text = host?.designation ?: ""
        ImagePicker.loadImage(binding.profilePic, ImagePicker.resolveUrl(host?.profilePicPath), R.drawable.avatar)
    }

    companion object Factory {
        fun newInstance(host: Host?): HostDetailFragment = HostDetailFragment().apply {
            arguments = Bundle().apply { putParcelable(StoreKeys.INSTANCE.hostItemKey, host) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the host comes from the arguments rather than a constructor, the system can
        // rebuild the fragment with the same host.
        arguments?.let { host = it.getParcelable(StoreKeys.INSTANCE.hostItemKey) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = HostItemBinding.inflate(inflater, container, false)
        bindHost()
        return binding.root
    }

}
