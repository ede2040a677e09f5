/*
 * Feeds one TestimonialFragment per testimonial to a ViewPager and passes the same course flag to
 * every page.
 */
package livesessions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galridex.reader.models.Testimonial

/**
 * fm!! throws on a null manager; the second argument, 1, is the pager's behavior flag.
 */
class TestimonialPagerAdapter(fm: FragmentManager?, private val testimonials: ArrayList<Testimonial>?, private val isFromCourse: Boolean)
    :FragmentStatePagerAdapter(fm!!, 1) {
    override fun getCount(): Int {
        return testimonials?.size ?: 0
    }

    override fun getItem(i: Int): Fragment {
        return TestimonialFragment.newInstance(testimonials?.get(i), isFromCourse)
    }
}
