/*
 * Serves one page per title. Position 0 gets a new MyCoursesFragment and every other position a
 * MyLiveSessionsFragment, so the titles list fixes both the page count and the tab labels. Only
 * the current page's fragment is resumed.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.assessment.MyCoursesFragment
import com.galridex.reader.home.livesessions.MyLiveSessionsFragment

/** The library's tabs in the left-sidebar layout: my courses, then my live sessions. */
class CoursePagerAdapter(fragmentManager: FragmentManager, private val titles: List<String>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment =
        if (position == 0) MyCoursesFragment() else MyLiveSessionsFragment()

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
