/*
 * Binds activity_live_sessions_landing. inflate creates the view tree, bind resolves every view by
 * id and passes them all to the private constructor, and getRoot returns the top
 * SwipeRefreshLayout. Unlike the Java bindings in this package, bind fails at once on a missing id
 * by throwing NullPointerException with the resource name. Because only bind calls the
 * constructor, a binding with an unresolved view is never created. The loading_layout include is
 * handed on to ShimmerPlaceholderBinding.bind instead of being stored as a raw view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import app.binding.ShimmerPlaceholderBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.targetbatch.courses.R
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

/**
 * The views of the live-session page (activity_live_sessions_landing): cover, title, date and
 * price, description, outcomes, hosts and testimonials sliders, and the register buttons.
 */
class LiveSessionsLandingBinding private constructor(
    private val rootView: SwipeRefreshLayout,
    val swipeRefreshLayout: SwipeRefreshLayout,
    val backButton: AppCompatImageView,
    val loadingLayout: ShimmerPlaceholderBinding,
    val coverCard: MaterialCardView,
    val coverImage: AppCompatImageView,
    val genericChip: Chip,
    val txtTitle: AppCompatTextView,
    val detailsLayout: LinearLayout,
    val txtDate: AppCompatTextView,
    val txtTime: AppCompatTextView,
    val priceLayout: LinearLayout,
    val txtPrice: AppCompatTextView,
    val txtMrp: AppCompatTextView,
    val txtDiscount: AppCompatTextView,
    val hurryUpLabel: AppCompatTextView,
    val registeredLabel: AppCompatTextView,
    val aboutWebinarLabel: AppCompatTextView,
    val txtDescription: WebView,
    val outcomeLabel: AppCompatTextView,
    val outcomesRecyclerView: RecyclerView,
    val hostsLabel: AppCompatTextView,
    val hostsSlider: ViewPager,
    val hostsIndicator: DotsIndicator,
    val testimonialsLabel: AppCompatTextView,
    val testimonialSlider: ViewPager,
    val testimonialIndicator: DotsIndicator,
    val bottomLayout: LinearLayout,
    val tooltipAnchor: View,
    val registerBtn: MaterialButton,
    val registerBtn2: MaterialButton
) : ViewBinding {

    /**
     * This is the same object as swipeRefreshLayout, because bind passes the root for both
     * parameters.
     */
    override fun getRoot(): SwipeRefreshLayout = rootView

    companion object {
        /**
         * Detached inflation: the caller adds the returned root to a parent itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LiveSessionsLandingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LiveSessionsLandingBinding {
            // The layout is always inflated with attachToRoot false and added by hand afterwards.
            // That way the returned view is the layout's own root, which bind casts, and not the
            // parent, which inflating with attach set to true would return.
            val root = inflater.inflate(R.layout.activity_live_sessions_landing, parent, false)
            // A null parent with attachToParent true skips the add without an error.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): LiveSessionsLandingBinding {
            // Throws ClassCastException if the view passed in is not this layout's
            // SwipeRefreshLayout root.
            val root = view as SwipeRefreshLayout
            // T is inferred from each constructor parameter, so each found view is cast to that
            // parameter's type. A missing id throws with its full resource name, for example one
            // ending in id/register_btn_2.
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The arguments are positional and must follow the constructor's order. Swapping two
            // views of the same type, such as the two DotsIndicators, would still compile but bind
            // them to the wrong fields.
            return LiveSessionsLandingBinding(
                root, root,
                find(R.id.back_button),
                ShimmerPlaceholderBinding.bind(find(R.id.loading_layout)),
                find(R.id.cover_card), find(R.id.cover_image), find(R.id.generic_chip), find(R.id.txt_title),
                find(R.id.details_layout), find(R.id.txt_date), find(R.id.txt_time),
                find(R.id.price_layout), find(R.id.txt_price), find(R.id.txt_mrp), find(R.id.txt_discount),
                find(R.id.hurry_up_label), find(R.id.registered_label),
                find(R.id.about_webinar_label), find(R.id.txt_description),
                find(R.id.outcome_label), find(R.id.outcomes_recycler_view),
                find(R.id.hosts_label), find(R.id.hosts_slider), find(R.id.hosts_indicator),
                find(R.id.testimonials_label), find(R.id.testimonial_slider), find(R.id.testimonial_indicator),
                find(R.id.bottom_layout), find(R.id.tooltip_anchor), find(R.id.register_btn), find(R.id.register_btn_2)
            )
        }
    }
}
