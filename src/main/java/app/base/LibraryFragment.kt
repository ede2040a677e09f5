/*
 * Builds the library screen and picks one of two layouts from an org UI flag read in
 * onViewCreated. One is a tabbed ViewPager of courses and live sessions in rightContainer; the
 * other is a single content frame holding MyCoursesFragment. Both layouts share the header
 * buttons, whose listeners open activities for redeeming an access code, archived courses, search
 * and bookmarks. mSessionUtility comes from BaseFragment's onCreate, which the fragment lifecycle
 * runs before onViewCreated.
 */
package app.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.databinding.DataBindingUtil
import app.binding.MainTabsBinding
import app.assessment.MyCoursesFragment
import app.util.StoreKeys
import app.adapter.CoursePagerAdapter
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.ArchiveCoursesActivity
import com.galridex.reader.activity.LibrarySearchActivity
import com.galridex.reader.activity.RedeemCouponActivity
import com.galridex.reader.fragments.BookmarksActivity
import com.targetbatch.courses.R

/**
 * Library fragment with support for:
 * - Switching between a tabbed layout and a single content frame
 * - Redeem access code, archive, search and bookmarks buttons
 */
class LibraryFragment : BaseFragment() {

    lateinit var binding: MainTabsBinding
    /**
     * Holds binding.nextButton, the view whose click opens library search; assigned in
     * onViewCreated.
     */
    lateinit var searchButton: AppCompatImageButton
    /**
     * Holds binding.menuButton, the redeem access code button that may be hidden below.
     */
    lateinit var redeemButton: AppCompatImageButton

    companion object {
        fun newInstance(): LibraryFragment {
            return LibraryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_library, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Localized title
        binding.titleText.text = mApp.getLocalizedString(
            R.string.library, "library"
        )

        // Store references to buttons
        searchButton = binding.nextButton
        redeemButton = binding.menuButton

        // Hide the redeem button when access codes are not supported
        if (!mSessionUtility.getOrgFlagOr("accessCodeSupport", true)) {
            // Hidden only when the accessCodeSupport lookup returns false; its listener is still
            // set later but a GONE view takes no taps.
            binding.menuButton.visibility = View.GONE
        }

        // UI config flag selects the library layout
        val useLeftSidebarLayout = mSessionUtility.getOrgSectionFlag("UIConfig", "leftSidebar", false)

        // Only a true leftSidebar value selects the tabbed branch.
        if (useLeftSidebarLayout) {
            // Tabbed layout
            binding.rightContainer.visibility = View.VISIBLE
            binding.contentFrame.visibility = View.GONE

                // This order fixes the titles handed to CoursePagerAdapter: courses first, live
                // sessions second.
                val tabTitles = arrayListOf<String>(
                    mApp.getLocalizedString(
                        R.string.courses, "courses"
                    ),
                    mApp.getLocalizedString(
                        R.string.live_sessions, "live_sessions"
                    )
                )

            val adapter = CoursePagerAdapter(childFragmentManager, tabTitles)
            binding.viewPager.adapter = adapter
            // Creates tabs from the adapter's page titles and keeps the selected tab and the
            // visible page in sync.
            binding.tabLayout.setupWithViewPager(binding.viewPager)
        } else {
            // Content frame layout
            binding.rightContainer.visibility = View.GONE
            binding.contentFrame.visibility = View.VISIBLE
            // Repeats the visibility switch and the title, then adds the library icon and loads
            // MyCoursesFragment.
            setupLibraryContent()
        }

        // Runs in both branches, so the header buttons work in either layout.
        setupClickListeners()
    }

    /**
     * Shows the library title and MyCoursesFragment in the content frame.
     */
    private fun setupLibraryContent() {
        binding.titleText.text = ApplicationLevel.getInstance().getLocalizedString(R.string.library, "library")
        // Places the icon at the start side, which is left in left-to-right text and right in
        // right-to-left; each 0 means no drawable on that side.
        binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bottom_library, 0, 0, 0)
        binding.rightContainer.visibility = View.GONE
        binding.contentFrame.visibility = View.VISIBLE
        // A new MyCoursesFragment replaces any child in frame_container each time the view is
        // created.
        childFragmentManager.beginTransaction()
            .replace(R.id.frame_container, MyCoursesFragment())
            .commit()
    }

    /**
     * Sets up the click listeners for the library buttons.
     */
    private fun setupClickListeners() {
        // Redeem Access Code button
        binding.menuButton.setOnClickListener { openRedeemCoupon(it) }

        // Archive Courses button
        binding.searchButton.setOnClickListener { openArchiveCourses(it) }

        // Search button
        binding.nextButton.setOnClickListener { openLibrarySearch(it) }

        // Bookmarks button
        binding.logoImage.setOnClickListener { openBookmarks(it) }
    }

    /**
     * Each opener builds an explicit intent with requireActivity() as context, which throws if the
     * fragment is not attached.
     */
    private fun openRedeemCoupon(view: View) {
        val intent = Intent(requireActivity(), RedeemCouponActivity::class.java)
        startActivity(intent)
    }

    private fun openArchiveCourses(view: View) {
        val intent = Intent(requireActivity(), ArchiveCoursesActivity::class.java)
        startActivity(intent)
    }

    private fun openLibrarySearch(view: View) {
        val intent = Intent(requireActivity(), LibrarySearchActivity::class.java)
        // In the tabbed layout this is 0 for courses and 1 for live sessions; TabLayout gives -1
        // when no tab is selected.
        val tabPosition = binding.tabLayout.selectedTabPosition
        intent.putExtra(StoreKeys.positionExtra, tabPosition)
        startActivity(intent)
    }

    private fun openBookmarks(view: View) {
        val intent = Intent(requireActivity(), BookmarksActivity::class.java)
        startActivity(intent)
    }
}
