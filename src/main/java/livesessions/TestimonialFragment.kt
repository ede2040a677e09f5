/*
 * Shows a single testimonial card with the quote, author name, designation and photo. Its style
 * depends on whether it appears on a course detail screen. newInstance packs the Testimonial and
 * the course flag into arguments, onCreate unpacks them, and onCreateView inflates the layout and
 * binds it. Both keys must therefore stay identical across those two methods.
 */
package livesessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.TestimonialItemBinding
import app.util.ImagePicker
import app.util.StoreKeys
import com.galridex.reader.models.Testimonial
import com.targetbatch.courses.R
import org.json.JSONObject

class TestimonialFragment : Fragment() {

    private var testimonial: Testimonial? = null
    /**
     * Read from the IS_FROM_COURSE argument; getBoolean returns false when the key is absent,
     * which gives the white style.
     */
    private var isFromCourse: Boolean = false
    lateinit var binding: TestimonialItemBinding
    private var json: JSONObject = JSONObject()
    private fun bindTestimonial() {
        // Both branches set the background and the mark's visibility together. Course cards are
        // neutral with the double-colon mark shown, and all others are white with the mark gone.
        if (isFromCourse) {
            binding.ivDoubleColon.visibility = View.VISIBLE
            binding.root.setCardBackgroundColor(resources.getColor(R.color.colorNeutral95))
        } else {
            binding.root.setCardBackgroundColor(resources.getColor(R.color.white))
            binding.ivDoubleColon.visibility = View.GONE
        }
        // A null testimonial leaves all three text fields empty.
        binding.txtTestimonial.text = testimonial?.testimonial ?: ""
        binding.name.text = testimonial?.name ?: ""
        binding.designation.text = testimonial?.designation ?: ""
        ImagePicker.loadImage(binding.profilePic, ImagePicker.resolveUrl(testimonial?.profilePicPath), R.drawable.avatar)
    }

    companion object Factory {
        fun newInstance(testimonial: Testimonial?, isFromCourseDetail: Boolean) = TestimonialFragment().apply {
            arguments = Bundle().apply {
                putParcelable(StoreKeys.INSTANCE.testimonialItemKey, testimonial)
                putBoolean("IS_FROM_COURSE", isFromCourseDetail)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isFromCourse = it.getBoolean("IS_FROM_COURSE")
            testimonial = it.getParcelable(StoreKeys.INSTANCE.testimonialItemKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TestimonialItemBinding.inflate(inflater, container, false)
        bindTestimonial()
        return binding.root
    }

}
