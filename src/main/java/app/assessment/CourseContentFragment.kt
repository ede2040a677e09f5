/*
 * Shows the section under the player: the item title, a pager of discussion and description tabs,
 * and a watch-time progress area fed by the activity-scoped ExoPlayerViewModel. onCreateView
 * inflates the binding, gets the view model and the host activity, then calls readArguments, which
 * reads the activity's intent, sets the title and decides whether the pager gets an adapter.
 * onViewCreated then observes the current watch time, and each update hides the watch area, shows
 * progress, or shows a support message. updateLayoutForOrientation toggles tabs, pager and title
 * by orientation and by whether a course id came in.
 */
package app.assessment

import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.binding.ExoPlayerBottomSectionBinding
import app.download.state.ExoPlayerViewModel
import app.util.DownloadSession
import com.galridex.reader.activity.ExoPlayerActivity
import com.targetbatch.courses.R

class CourseContentFragment : BaseFragment() {
    /**
     * Taken from the activity's ViewModelProvider in onCreateView, so it is the same instance the
     * host activity and any other fragment using that scope see.
     */
    private lateinit var viewModel: ExoPlayerViewModel
    /**
     * Starts as an empty string but can become null, since getStringExtra returns null when
     * ITEM_TITLE is absent.
     */
    private var itemTitle: String? = ""
    /**
     * These public-read, private-write fields are filled by readArguments and read by
     * TabPagerAdapter when it builds each child fragment's arguments.
     */
    var itemId: String = ""
        private set
    var isSample: Boolean = false
        private set
    /**
     * Defaults to true and is only overwritten when the intent has both COURSE_ID and
     * ALLOW_DISCUSSION; it decides whether the pager has one tab or two.
     */
    var allowDiscussion: Boolean = true
        private set
    /**
     * Set by casting the host activity in onCreateView; the cast throws if the fragment is hosted
     * by another activity type.
     */
    lateinit var exoPlayerActivity: ExoPlayerActivity
    private var hasCourse: Boolean = false
    var courseId: String = ""
        private set
    /**
     * Passed to the description tab as IS_ITEM_DOWNLOADED.
     */
    var itemDownloaded = false
        private set
    lateinit var binding: ExoPlayerBottomSectionBinding

    /**
     * Uses viewLifecycleOwner, so it has to run after the view exists, which is why onViewCreated
     * calls it.
     */
    private fun observeProgress() {
        // The fragment's view is the lifecycle owner, so updates stop when the view is destroyed.
        viewModel.currentWatchTime.observe(viewLifecycleOwner) { watchedTime ->
            val totalDuration = viewModel.totalDuration.value!!
            if (totalDuration == 0.0) {
                binding.contactUsText.visibility = View.GONE
                binding.watchTimeLayout.visibility = View.GONE
            } else {
                // With a total of 600, a watched time of 450 updates the progress bar, while 600
                // or more replaces it with the support message.
                if (watchedTime < totalDuration) {
                    updateProgress(watchedTime)
                } else {
                    showSupportText()
                }
            }
        }

    }

    /**
     * Data comes from the host activity's intent, not from this fragment's arguments; binding and
     * exoPlayerActivity must be assigned first.
     */
    private fun readArguments() {
        val intent = exoPlayerActivity.intent

        // The presence of COURSE_ID alone picks the branch; without it, isSample, courseId and
        // allowDiscussion keep their defaults.
        if (intent.hasExtra("COURSE_ID")) {
            hasCourse = true
            isSample = intent.getBooleanExtra("IS_SAMPLE", false)
            itemId = intent.getStringExtra("ITEM_ID") ?: ""
            courseId = intent.getStringExtra("COURSE_ID") ?: ""
            itemTitle = intent.getStringExtra("ITEM_TITLE")
            if (intent.hasExtra("ALLOW_DISCUSSION")) allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true)
        } else {
            hasCourse = false
            itemId = intent.getStringExtra("ITEM_ID") ?: ""
            itemTitle = intent.getStringExtra("ITEM_TITLE")
        }
        binding.title.text = itemTitle
        // The pager gets an adapter only for a course when discussion is allowed or the download
        // session key is set; for example, a course with discussion off and a set key gets a pager
        // with only the description tab.
        if (hasCourse && (allowDiscussion || !DownloadSession.getInstance().isSessionKeyEmpty)) {
            setupViewPager()
        } else {
            // Without an adapter, the pager and its divider are only painted with the white
            // background colour.
            binding.viewpagerDivider.setBackgroundColor(resources.getColor(R.color.white_bg))
            binding.viewPager.setBackgroundColor(resources.getColor(R.color.white_bg))
        }
    }

    /**
     * Fills R.string.need_help with the lookup key and the supportEmailBCC config value, then
     * shows the result in place of the watch-time area.
     */
    private fun showSupportText() {
        val supportEmail = "need_help"
        val moodlePBCCEmail =
            sessionUtility.getConfigValue("supportEmailBCC")
        val supportEmailMsg = applicationLevel.getFormattedLocalizedString(
            R.string.need_help,
            supportEmail,
            moodlePBCCEmail
        )
        val emailText = SpannableString(supportEmailMsg)
        val emailSpan =
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.stroke_blue_color))
        // Colours from character 25 to the end of the formatted message, so the highlighted part
        // depends on the localized text's length and wording.
        emailText.setSpan(emailSpan, 25, emailText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.contactUsText.setText(SpannableString.valueOf(emailText))
        binding.contactUsText.visibility = View.VISIBLE
        binding.watchTimeLayout.visibility = View.GONE
    }

    /**
     * The red colours are applied once watched time reaches the playback position, and nothing in
     * this method sets them back.
     */
    private fun updateProgress(watchedTime: Double) {
        if (watchedTime >= viewModel.playbackPosition.value!!) {
            binding.watchTimeProgressIndicator.setIndicatorColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.indicator_dark_red
                )
            )
            binding.watchTimeProgressIndicator.setTrackColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.indicator_light_red
                )
            )
        }
        // Integer percent: watched 450.7 and total 600 give 450 * 100 / 600 = 75. coerceAtLeast(1)
        // keeps a total under 1, which truncates to 0, from dividing by zero.
        binding.watchTimeProgressIndicator.progress =
            watchedTime.toInt() * 100 / viewModel.totalDuration.value!!.toInt().coerceAtLeast(1)
        // Both values are truncated to whole numbers before being formatted into the localized
        // message.
        val progressCompletion = applicationLevel.getFormattedLocalizedString(
            R.string.watch_minute_left, "course_completed_progress",
            watchedTime.toInt().toString(), viewModel.totalDuration.value!!.toInt().toString()
        )
        binding.watchMinLeft.text = progressCompletion
        binding.watchLimitMsg.text = applicationLevel.getLocalizedString(R.string.watch_limit_msg, "watch_limit_msg")
        binding.watchTimeLayout.visibility = View.VISIBLE
        binding.contactUsText.visibility = View.GONE
    }

    /**
     * Portrait shows the title, plus tabs and pager only for a course; landscape hides all three.
     * The binding must already be inflated.
     */
    fun updateLayoutForOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (hasCourse) {
                binding.tabs.visibility = View.VISIBLE
                binding.viewPager.visibility = View.VISIBLE
            } else {
                binding.viewPager.visibility = View.GONE
                binding.tabs.visibility = View.GONE
            }
            binding.title.visibility = View.VISIBLE
        } else {
            binding.viewPager.visibility = View.GONE
            binding.tabs.visibility = View.GONE
            binding.title.visibility = View.GONE
        }
    }

    /**
     * childFragmentManager makes this fragment own the tab fragments, and setupWithViewPager takes
     * each tab label from getPageTitle.
     */
    fun setupViewPager() {
        val pageAdapter = TabPagerAdapter(childFragmentManager)
        binding.viewPager.adapter = pageAdapter
        binding.tabs.setupWithViewPager(binding.viewPager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the binding, view model and activity must all be set
        // before readArguments runs.
        binding = ExoPlayerBottomSectionBinding.inflate(inflater, container, false)
        viewModel =
            ViewModelProvider(requireActivity()).get(ExoPlayerViewModel::class.java)
        exoPlayerActivity = activity as ExoPlayerActivity
        readArguments()
        return binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeProgress()
    }

    /**
     * Inner so that it reads the outer fields such as allowDiscussion, itemId and courseId at the
     * moment each page is created.
     */
    inner class TabPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {

        /**
         * Index 0 is the discussion title and 1 the description title, the same order getItem
         * uses.
         */
        private val titles: Array<String> = arrayOf(
            applicationLevel.getLocalizedString(R.string.coursediscussion, "coursediscussion"),
            applicationLevel.getLocalizedString(R.string.coursedescription, "coursedescription")
        )

        override fun getCount(): Int {
            return if (allowDiscussion) {
                2
            } else {
                1
            }
        }

        /**
         * Indexes only reach getCount() - 1; any other value leaves fragment null and the final
         * assertion throws.
         */
        override fun getItem(index: Int): Fragment {
            var tabsIndex = index
            if (!allowDiscussion) { // Without discussion only the description tab is shown
                tabsIndex = 1
            }
            var fragment: Fragment? = null
            when (tabsIndex) {
                // The community tab gets fixed values plus this item's ids and sample flag, with
                // IS_DOWNLOADED always false.
                0 -> {
                    fragment = CommunityFragment()
                    val bundle = Bundle()
                    bundle.putString("FEED_TYPE", "All")
                    bundle.putBoolean("FROM_COURSE_TAB", true)
                    bundle.putBoolean("IS_SAMPLE", isSample)
                    bundle.putString("CIRCLE_ID", "")
                    bundle.putString("ITEM_ID", itemId)
                    bundle.putString("COURSE_ID", courseId)
                    bundle.putString("DISCUSSION_TYPE", "")
                    bundle.putBoolean("IS_DOWNLOADED", false)
                    bundle.putBoolean("IS_VIDEO", true)
                    fragment.arguments = bundle
                }

                1 -> {
                    fragment = CourseDescriptionFragment()
                    val bundle = Bundle()
                    bundle.putString("ITEM_ID", itemId)
                    bundle.putString("COURSE_ID", courseId)
                    bundle.putBoolean("IS_SAMPLE", isSample)
                    bundle.putBoolean("IS_ITEM_DOWNLOADED", itemDownloaded)
                    fragment.arguments = bundle
                }
            }
            return fragment!!
        }

        /**
         * Follows the same mapping as getItem, so the single tab shown without discussion is
         * labelled with the description title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return if (allowDiscussion) {
                titles[position]
            } else {
                titles[1]
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): CourseContentFragment {
            val fragment = CourseContentFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
