/*
 * Shows course cards in a RecyclerView from a mutable list of BookEntity, with an optional loading
 * footer at the end. The footer is an empty placeholder entity that is appended and later removed
 * like any other item. getItemViewType reports the last position as the footer only while
 * loadingFooterVisible is set, so showLoadingFooter and hideLoadingFooter must be used as a pair.
 * CourseViewHolder.bind reads the adapter's list, preferences, width mode and sample mode to size
 * the card, fill prices and badges, and set click handlers. A tap on a non-sample card writes into
 * the shared eventProperties and logs an event before opening the landing page.
 */
package torvobex

import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import app.binding.TorvobexCourseItemBinding
import app.binding.LoadingItemBinding
import formatting.PercentFormatter
import app.util.AnalyticsTracker
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.ImagePicker

import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.home.activities.BaseActivity
import com.targetbatch.courses.R

import java.text.NumberFormat
import java.text.ParseException

import org.json.JSONObject

class CourseListAdapter(
    private val activity: BaseActivity,
    var list: ArrayList<BookEntity>,
    private val fullWidth: Boolean = false,
    private val hasMore: Boolean = false,
    var eventProperties: JSONObject
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type 0 marks the loading footer and 1 marks a course card; onCreateViewHolder and
     * onBindViewHolder both branch on these values.
     */
    private var loadingViewType = 0
    private val itemViewType = 1

    /**
     * While true, the last element of list is treated as the footer placeholder rather than a real
     * course.
     */
    private var loadingFooterVisible = false

    private val TAG = "TorvoBexCourseItemAdapter"
    /**
     * Exposed through getPreferences, so bind can check membership state from the holder.
     */
    private var preferences: AppPreferences = AppPreferences.getInstance(activity)
    private var application: ApplicationLevel = ApplicationLevel.getInstance()
    var userPreferences =
        AppPreferences.getInstance(activity)
    /**
     * Read once at construction and prefixed to every price in bind; the currency_symbol string
     * resource is used only when the org currency code is null.
     */
    var currencySymbol =
        AppPreferences.getInstance(activity).orgCurrencyCode
            ?: activity.getResources().getString(R.string.currency_symbol)

    /**
     * Both are set only through enableSampleMode, which always sets sampleMode to true; nothing
     * shown here sets it back to false.
     */
    private var sampleMode = false
    private var sampleAllowed = false


    /**
     * The flag is set before the placeholder is added, so when RecyclerView asks for the view type
     * of the new last position it already gets the footer type.
     */
    fun showLoadingFooter() {
        loadingFooterVisible = true
        val dummyList = ArrayList<BookEntity>()
        dummyList.add(BookEntity())
        addBooks(dummyList)
    }


    /**
     * Screen width in pixels minus 40dp converted to pixels; for example, if 40dp is 105px on a
     * 1080px screen, the card is 975px wide.
     */
    fun getCardWidth(): Float {
        var cardWidthPx = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPixels(
            activity, 40f
        )
        return cardWidthPx
    }

    fun hasMoreItems(): Boolean {
        return hasMore
    }

    fun isFullWidth(): Boolean {
        return fullWidth
    }

    /**
     * Removes whatever element is last, so call it before adding the next page. Otherwise the
     * placeholder stays mid-list. On an empty list the position is -1, the get throws, and the
     * exception is swallowed, so nothing changes.
     */
    fun hideLoadingFooter() {
        loadingFooterVisible = false
        val position = list.size - 1
        try {
            val item = list.get(position)
            list.removeAt(position)
            notifyItemRemoved(position)
        } catch (e: Exception) {
        }
    }

    /**
     * A new list is assigned rather than the old one being cleared, so a list the caller passed in
     * keeps its items. loadingFooterVisible is not reset.
     */
    fun clearBooks() {
        list = ArrayList()
        notifyDataSetChanged()
    }

    fun enableSampleMode(isAllowed: Boolean) {
        this.sampleMode = true;
        this.sampleAllowed = isAllowed
    }

    /**
     * Appends in place and notifies the range that starts at the old size; for example, 10 items
     * plus 5 new ones gives an insert at position 10 with count 5.
     */
    fun addBooks(newGraphyList: ArrayList<BookEntity>) {
        this.list.addAll(newGraphyList)
        notifyItemRangeInserted(this.list.size - newGraphyList.size,newGraphyList.size)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only the final position can be the footer, and only while the footer flag is set.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == list.size - 1 && loadingFooterVisible) {
            loadingViewType
        } else {
            itemViewType
        }
    }

    /**
     * The casts rely on onCreateViewHolder having built the holder class that matches the view
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == loadingViewType) {
            (holder as LoadingViewHolder).setFooterHeight(fullWidth, 135)
        } else {
            (holder as CourseViewHolder).bind(position)
        }
    }

    /**
     * Inflates without attaching to parent, because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        val layoutInflater = LayoutInflater.from(activity)
        if (viewType == loadingViewType) {
            val itemBinding =
                LoadingItemBinding.inflate(layoutInflater, parent, false)
            holder = LoadingViewHolder(activity, itemBinding)
        } else {
            val binding =
                TorvobexCourseItemBinding.inflate(layoutInflater, parent, false)
            holder = CourseViewHolder(activity, this@CourseListAdapter, binding)
        }
        return holder
    }

    fun getPreferences(): AppPreferences {
        return preferences
    }

    /**
     * Keeps a reference to the adapter so that bind reads the list, flags and preferences as they
     * are at bind time.
     */
    class CourseViewHolder(
        private val activity: BaseActivity,
        private val adapter: CourseListAdapter,
        private val binding: TorvobexCourseItemBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * There are two paths. In sample mode, when samples are allowed or the book is available
         * on Android, it opens the landing page with the web URL, item type and package flag and
         * logs nothing. Otherwise it fills the shared eventProperties, logs one of two events and
         * opens the landing page with only the web URL.
         */
        private fun openCourse(bookEntity: BookEntity, position: Int, it: View) {

            val intent: Intent
            if (adapter.sampleMode && (adapter.sampleAllowed || bookEntity.isAvailableOnAndroid)) {
                intent = AppUtils.getLandingPageIntent(activity)
                intent.putExtra(
                    "COURSE_WEB_URL",
                    bookEntity.webUrlId
                )
                intent.putExtra("ITEM_TYPE", bookEntity.productType)
                intent.putExtra("IS_PACKAGE_COURSE", true)
            } else {

                // eventProperties is shared by every card, so each tap overwrites the keys written
                // by the previous tap.
                adapter.eventProperties.apply {
                    put(AnalyticsTracker.AnalyticsKeys.bookId, bookEntity.bookId)
                    if (bookEntity.productVariants != null) {
                        // True only for more than one variant; a null list or a single variant
                        // gives false.
                        put(AnalyticsTracker.AnalyticsKeys.hasVariants, bookEntity.productVariants.size > 1)
                    } else {
                        put(AnalyticsTracker.AnalyticsKeys.hasVariants, false)
                    }
                    put(AnalyticsTracker.AnalyticsKeys.isPackage, bookEntity.courseType.equals("package"))
                    // For a non-package course the value is null, and org.json's put removes the
                    // key instead of storing null.
                    put(
                        AnalyticsTracker.AnalyticsKeys.packageId,
                        if (bookEntity.courseType.equals("package")) bookEntity.bookId else null
                    )
                    put(
                        AnalyticsTracker.AnalyticsKeys.countryCode,
                        AppPreferences.getInstance(activity).orgCountryCode
                    )
                    put(AnalyticsTracker.AnalyticsKeys.price, bookEntity.price)
                    put(AnalyticsTracker.AnalyticsKeys.index, position + 1)  // 0-based to 1-based
                }

                // The org flag checkoutV2, false when absent, decides which event name is logged.
                if (AppPreferences.getInstance(activity)
                        .getOrgFlagOr("checkoutV2", false)
                ) {
                    AnalyticsTracker.trackEvent(
                        "course_card_tapped_checkout",
                        adapter.eventProperties
                    )
                } else {
                    AnalyticsTracker.trackEvent(
                        AnalyticsTracker.EventNames.CourseCardTappedEvent,
                        adapter.eventProperties
                    )
                }
                intent = AppUtils.getLandingPageIntent(activity)
                intent.putExtra(
                    "COURSE_WEB_URL",
                    bookEntity.webUrlId
                )
            }
            activity.startActivity(intent)
        }

        /**
         * Opens the table of contents as a non-downloaded sample, passing the sample sections and
         * the TOC items as extras.
         */
        private fun openCourseToc(itemValue: BookEntity, it: View) {
            val intent = Intent(activity, CourseTocActivity2::class.java)
            intent.putExtra("IS_DOWNLOADED", false)
            intent.putExtra("TITLE", itemValue.title)
            intent.putExtra("COURSE_ID", itemValue.bookId)
            intent.putExtra("COURSE_TYPE", itemValue.courseType)
            intent.putExtra("IS_SAMPLE", true)
            intent.putExtra(
                "SAMPLE_SECTIONS",
                itemValue.sampleSectionJsonArray
            )
            intent.putExtra(
                "COURSE_TOC_ITEMS",
                itemValue.courseTocItemsJsonArray
            )

            activity.startActivity(intent)
        }

        /**
         * Sizes the card, then resets and fills the price views, then sets the badges, labels,
         * image and clicks, and finally applies the sample-mode overrides last so they win.
         */
        fun bind(position: Int) {
            val format = NumberFormat.getInstance()
            var userPreferences = adapter.userPreferences
            var currencySymbol = adapter.currencySymbol
            val bookEntity: BookEntity = adapter.list.get(position)

            val width: Float
            val height: Float
            // In full-width mode the bottom margin is 40dp, or 0 on the last item when there are
            // no more pages, and always 0 in sample mode.
            if (adapter.isFullWidth()) {
                width = adapter.getCardWidth()
                height = DisplayUtils.getHeightForWidth(width)

                binding.rootContainer.layoutParams.width = width.toInt()
                binding.imageRoot.layoutParams.height = height.toInt()

                var bottomMargin = 0f
                if (position == adapter.list.size - 1 && !adapter.hasMoreItems()) {
                    bottomMargin = 0f
                } else {
                    bottomMargin = 40f
                }
                if (adapter.sampleMode) {
                    bottomMargin = 0f
                }

                // Fresh params replace the existing ones, carrying the card width and only a
                // bottom margin, so no other margin survives.
                val params = LinearLayout.LayoutParams(width.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                val marginInPx = DisplayUtils.dpToPixels(activity, bottomMargin).toInt()
                params.setMargins(0, 0, 0, marginInPx)
                binding.rootContainer.layoutParams = params

            } else {
                // In horizontal mode, with more than one course the width comes from 242dp; a lone
                // course spans getCardWidth. Both cases get a 24dp right margin.
                var rightMargin = 10f
                if (adapter.list.size > 1) {
                    width = DisplayUtils.getCardWidthFromDp(242f)
                    height = DisplayUtils.getHeightForWidth(width)

                    binding.rootContainer.layoutParams.width = width.toInt()
                    binding.imageRoot.layoutParams.height = height.toInt()

                    rightMargin = 24f
                    val params = LinearLayout.LayoutParams(width.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                    val marginMax = DisplayUtils.dpToPixels(activity, rightMargin).toInt()
                    params.setMargins(0, 0, marginMax, 0)
                    binding.rootContainer.layoutParams = params
                } else {
                    width = adapter.getCardWidth()
                    height = DisplayUtils.getHeightForWidth(width)
                    binding.rootContainer.layoutParams.width = width.toInt()
                    binding.imageRoot.layoutParams.height = height.toInt()

                    rightMargin = 24f
                    val params = LinearLayout.LayoutParams(width.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                    val marginMax = DisplayUtils.dpToPixels(activity, rightMargin).toInt()
                    params.setMargins(0, 0, marginMax, 0)
                    binding.rootContainer.layoutParams = params
                }
            }

            binding.heading.text = bookEntity.title

            // Parsed with the default-locale NumberFormat; a null or unparsable discount stays
            // 0.0, which sends the price logic down its non-discount branches.
            var discount: Double = 0.0
            try {
                if (bookEntity.discount != null) {
                    discount = format.parse(bookEntity.discount).toDouble()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }


            // Holders are recycled, so text and the strike-through bit left by a previously bound
            // course are cleared first; the and-inv clears only that one paint flag.
            binding.price.text = ""
            binding.discount.text = ""
            binding.discountPercent.text = ""
            binding.discount.paintFlags = binding.discount.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.excludingTaxes.visibility = View.GONE

            val price: String? = bookEntity.price
            val mrp: String? = bookEntity.mrp
            val priceWithoutTax: String? = bookEntity.priceWithoutTax

            // When a pre-tax price exists, that price is shown, and the MRP is struck through only
            // if there is a discount and purchase is allowed. No percentage is shown on this path.
            // A price or MRP equal to the string "0" shows the free label.
            if (priceWithoutTax != null) {
                if (price != "0" && mrp != "0") {
                    if (discount > 0 && userPreferences.isCoursePurchaseAllowed) {
                        binding.price.text =
                            currencySymbol + priceWithoutTax + bookEntity.priceEndingLabel
                        binding.discount.text =
                            currencySymbol + bookEntity.mrp + bookEntity.priceEndingLabel
                        binding.discount.paintFlags =
                            binding.discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        if (userPreferences.isCoursePurchaseAllowed) {
                            binding.price.text =
                                currencySymbol + priceWithoutTax + bookEntity.priceEndingLabel
                        }
                        binding.discount.text = ""
                    }

                    binding.discountPercent.text = ""
                } else {
                    binding.price.text = activity.getLocalizationManager().getLocalizedString(R.string.free,"free")
                }
            } else {
                // Here the percentage appears only when the discount is at least 1; for example, a
                // discount of 0.5 still strikes the MRP but shows no percent label.
                if (price != "0" && mrp != "0") {
                    if (discount > 0 && userPreferences.isCoursePurchaseAllowed) {
                        binding.price.text = currencySymbol + price + bookEntity.priceEndingLabel
                        binding.discount.text = currencySymbol + mrp
                        binding.discount.paintFlags = binding.discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        if (discount >= 1) {
                            binding.discountPercent.text =
                                PercentFormatter.format(discount) + activity.getLocalizationManager().getLocalizedString(R.string.percent_off_post,"percent_off_post")
                        }
                    } else if (userPreferences.isCoursePurchaseAllowed) {
                        // Without a discount, the MRP rather than price is shown as the price.
                        binding.price.text = currencySymbol + mrp + bookEntity.priceEndingLabel
                    }
                } else {
                    binding.price.text = activity.getLocalizationManager().getLocalizedString(R.string.free,"free")
                }
            }

            if (bookEntity.isFreeTrialAvailableForHome) {
                binding.freeTrialLabel.text = activity.getLocalizationManager().getLocalizedString(R.string.free_trial_available_feed,"free_trial_available_feed")
                binding.freeLayout.visibility = View.VISIBLE
            } else {
                binding.freeLayout.visibility = View.GONE
            }

            binding.membershipLabel.text = activity.getLocalizationManager().getLocalizedString(R.string.included_in_membership,"included_in_membership")
            // This runs after the free-trial check, so a membership badge hides the free-trial
            // badge when the course is in membership and membership is active or enabled.
            if ((bookEntity.isAvailableForMembership && adapter.getPreferences().isMembershipActive) || (bookEntity.isAvailableForMembership && adapter.getPreferences().isMembershipEnabled)) {
                binding.membershipLayout.visibility = View.VISIBLE
                binding.freeLayout.visibility = View.GONE
            } else {
                binding.membershipLayout.visibility = View.GONE
            }

            if (bookEntity.getUserCount() > 0) {
                binding.courseUserCount.visibility = View.VISIBLE
                binding.courseUserCount.text =
                    DisplayUtils.formatCount(bookEntity.getUserCount().toFloat())
            } else {
                binding.courseUserCount.visibility = View.GONE
            }

            // The rating shows only when the org enables courseRatings, the course allows reviews
            // and it has at least one rating.
            if (userPreferences.getOrgFlag("courseRatings") && bookEntity.isAllowReview && bookEntity.getTotalRatings() > 0) {
                binding.courseRating.visibility = View.VISIBLE
                binding.courseRating.text = bookEntity.getRating().toFloat().toString()
            } else {
                binding.courseRating.visibility = View.GONE
            }

            binding.plans.text = activity.getLocalizationManager().getLocalizedString(R.string.flexible_pricing_plans,"flexible_pricing_plans")

            // A null or empty publisher hides the subheading.
            if ((bookEntity.publisher == null) || (bookEntity.publisher.length == 0)) {
                binding.subHeading.text = ""
                binding.subHeading.visibility = View.GONE
            } else {
                binding.subHeading.text = activity.getLocalizationManager().getLocalizedString(R.string.by_text,"by_text") + " " + bookEntity.publisher
                binding.subHeading.visibility = View.VISIBLE
            }

            if (bookEntity.isProductVariant && userPreferences.isCoursePurchaseAllowed) {
                binding.plans.visibility = View.VISIBLE
            } else {
                binding.plans.visibility = View.GONE
            }

            ImagePicker.loadCourseImage(
                binding.coverImage,
                bookEntity.thumbnailUrl
            )

            // The listener is replaced on every bind and captures this course and its bind-time
            // position.
            binding.rootContainer.setOnClickListener { openCourse(bookEntity, position,it) }

            // The package check ignores case here.
            if (bookEntity.courseType.equals("package", true)) {
                binding.courseCount.text = activity.getLocalizationManager().getFormattedLocalizedString(R.string.course_count,"course_count", bookEntity.coursesCountPackage)
                binding.courseCount.visibility = View.VISIBLE
            } else {
                binding.courseCount.visibility = View.GONE
            }


            // Discount and discountPercent are hidden here and never set back to visible by bind.
            // That holds on recycled holders because sampleMode is never switched off.
            if (adapter.sampleMode) {
                binding.plans.visibility = View.GONE
                binding.courseRating.visibility = View.GONE
                binding.courseUserCount.visibility = View.GONE
                binding.membershipLayout.visibility = View.GONE
                binding.freeLayout.visibility = View.GONE

                binding.discount.visibility = View.GONE
                binding.discountPercent.visibility = View.GONE
                binding.excludingTaxes.visibility = View.GONE

                // The last card hides its bottom container.
                if (position == adapter.list.size - 1) {
                    binding.llBottomContainer.visibility = View.GONE
                } else {
                    binding.llBottomContainer.visibility = View.VISIBLE
                }
                binding.rootContainer.setBackgroundColor(activity.getColor(R.color.colorNeutral99))
                binding.rootCard.setBackgroundColor(activity.getColor(R.color.colorNeutral99))

                // For sample items the price slot reads Preview and opens the table of contents;
                // for other items the whole pricing container is hidden.
                if (adapter.sampleMode && bookEntity.isSample) {
                    binding.price.text = activity.getLocalizationManager().getLocalizedString(R.string.preview,"preview")
                    binding.llPricingContainer.visibility = View.VISIBLE
                    binding.price.visibility = View.VISIBLE
                    binding.price.setOnClickListener { openCourseToc(bookEntity,it) }
                } else {
                    binding.llPricingContainer.visibility = View.GONE
                }
            }
        }
    }
}
