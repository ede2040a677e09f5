/*
 * Shows the community screen. It inflates the fragment_community layout, sets a localized title
 * and puts a DiscussionsFeedFragment into its frame container as a child fragment.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.BaseTitleFrameBinding
import app.assessment.DiscussionsFeedFragment
import com.targetbatch.courses.R

class CommunityFragment : BaseFragment() {

    lateinit var binding: BaseTitleFrameBinding

    companion object {
        fun newInstance(): CommunityFragment {
            return CommunityFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the root itself; onViewCreated
        // relies on this binding having been set here.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_community, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A new DiscussionsFeedFragment replaces whatever is in frame_container each time the view is
     * created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Set up the community title
        binding.titleText.text = mApp.getSpString(
            R.string.community, "community"
        )
        
        // Load the DiscussionsFeedFragment
        childFragmentManager.beginTransaction()
            .replace(R.id.frame_container, DiscussionsFeedFragment())
            .commit()
    }
}
