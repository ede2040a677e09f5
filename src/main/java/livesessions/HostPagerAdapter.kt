/*
 * Feeds one HostDetailFragment per host to a ViewPager; a null host list yields zero pages.
 */
package livesessions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galridex.reader.models.Host

/**
 * The manager must be non-null, because fm!! throws at construction.
 */
class HostPagerAdapter(fm: FragmentManager?, private val hosts: ArrayList<Host>?) : FragmentStatePagerAdapter(fm!!) {

    override fun getCount(): Int {
        return hosts?.size ?: 0
    }

    override fun getItem(i: Int): Fragment {
        return HostDetailFragment.newInstance(hosts?.get(i))
    }

}
