/*
 * Gives a pager one VideoFragment per VideoItem, built by position on request; a null
 * FragmentManager makes the constructor throw.
 */
package app.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.galridex.reader.entities.VideoItem

class MediaSliderAdapter(fm: FragmentManager?, private val items: ArrayList<VideoItem>) :
    FragmentStatePagerAdapter(fm!!) {
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(i: Int): Fragment {
        return VideoFragment.newInstance(items[i])
    }
}
