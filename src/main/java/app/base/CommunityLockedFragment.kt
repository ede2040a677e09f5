/*
 * Shows a locked community prompt with localized title, subtitle and button text. Tapping the
 * button opens a MembershipPlanSheet created with community_dashboard and logs an analytics event
 * of the same name.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.ButtonsTextBinding
import app.util.AnalyticsTracker
import com.targetbatch.courses.R

class CommunityLockedFragment : BaseFragment() {

    lateinit var binding: ButtonsTextBinding

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_community_locked, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleText.text = mApp.getSpString(
            R.string.want_to_participate_in_this_conversation, "want_to_participate_in_this_conversation"
        )
        binding.subtitleText.text = mApp.getSpString(
            R.string.join_any_community_to_chat_or_ask_your_questions,
            "join_any_community_to_chat_or_ask_your_questions"
        )
        binding.actionButton.text = mApp.getSpString(
            R.string.become_a_member, "become_a_member"
        )
        // A function reference works here because openCommunityDashboard takes a single View,
        // matching the click listener's signature.
        binding.actionButton.setOnClickListener(::openCommunityDashboard)
    }

    private fun openCommunityDashboard(view: View) {
        val sheet = MembershipPlanSheet.newInstance("community_dashboard")
        // Shown on the activity's fragment manager rather than childFragmentManager, so the sheet
        // belongs to the host activity; sheet.tag is still null before the sheet is added, so it
        // is shown without a tag.
        sheet.show(requireActivity().supportFragmentManager, sheet.tag)
        AnalyticsTracker.logEvent("community_dashboard")
    }
}
