/*
 * Lists course packages as cards, each showing its title, price, learner count, rating and
 * previews of its first two courses. A tapped card opens that package's landing page. The adapter
 * owns the item list and decides per row whether to build a loader or a package card. Each card's
 * holder reads its item back from the adapter's list by position and uses the adapter's width
 * settings. fullWidth switches between screen-sized cards and fixed-width ones.
 */
package torvobex

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.LoadingItemBinding
import app.binding.PackageItemBinding
import app.util.AnalyticsTracker
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.ImagePicker
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.home.activities.BaseActivity
import com.targetbatch.courses.R
import java.text.NumberFormat
import java.text.ParseException
import kotlin.math.roundToLong
import org.json.JSONObject

class TorvoBexPackageItemAdapter(
    private val activity: BaseActivity,
    val list: ArrayList<BookEntity>,
    val fullWidth: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = "TorvoBexPackageItemAdapter"
    private val contentViewType: Int = 1
    /**
     * While showLoading is false, as it starts, every row gets the content type and is a package
     * card.
     */
    private var loadingViewType = 0
    private var showLoading = false

    /**
     * Computed on each read as the screen width less 40dp converted by dpToPx; e.g. a screen of
     * 1080 with 40dp converting to 105 gives 975.
     */
    val itemWidth: Float get() = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity,40f)

    /**
     * The new items go to the end of the shared list, so the inserted range starts at the old
     * size; e.g. 10 items plus 5 new ones notifies positions 10 to 14.
     */
    fun appendItems(newGraphyList: ArrayList<BookEntity>) {
        list.addAll(newGraphyList)
        notifyItemRangeInserted(list.size - newGraphyList.size, newGraphyList.size)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // The last item is shown as a loader while more items are expected
    override fun getItemViewType(position: Int): Int {
        return if ((position == list.size - 1) && showLoading) loadingViewType else contentViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loader rows get a height of 300 passed to setFooterHeight, which applies it only when
        // cards are not full width.
        if (holder.itemViewType == loadingViewType)
            (holder as LoadingViewHolder).setFooterHeight(fullWidth, 300)
        else {
            val contentViewHolder = holder as PackageItemViewHolder
            contentViewHolder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(activity)
        if(viewType == loadingViewType) {
            val loadingBinding = LoadingItemBinding.inflate(layoutInflater, parent, false)
            return LoadingViewHolder(activity, loadingBinding)
        }
        val packageItemBinding = PackageItemBinding.inflate(layoutInflater, parent, false)
        return PackageItemViewHolder(activity, this, packageItemBinding)
    }

    /**
     * Reads the adapter's list, fullWidth and itemWidth, so it stays tied to the adapter that
     * created it.
     */
    class PackageItemViewHolder(
        private val activity: BaseActivity,
        private val adapter: TorvoBexPackageItemAdapter,
        private val binding: PackageItemBinding): RecyclerView.ViewHolder(binding.root) {

        /**
         * Fills every field on each bind, resetting texts and flags first, because holders are
         * reused for other items.
         */
        fun bind(position: Int) {
            val appPreferences = AppPreferences.getInstance(activity)

            val nf = NumberFormat.getInstance()
            val courseItem = adapter.list[position]

            val currency_code = AppPreferences.getInstance(activity).getOrgCurrencyCode()

            var width = 0f
            var leftMargin = 24f
            var rightMargin = 0f

            // Full-width cards take itemWidth. The margins below, in the order left, top, right,
            // bottom, work out as (0, 0, 0dp, 24dp) for every card but the last, which gets (0, 0,
            // 0dp, 0dp). Cards that are not full width get (0, 0, 24dp, 0dp).
            if (adapter.fullWidth) {
                width = adapter.itemWidth
                binding.courseCard.layoutParams.width = width.toInt()

                rightMargin = 24f
                if(position == adapter.list.size-1) rightMargin = 0f
                leftMargin = 0f
            } else {
                // More than one item gives a fixed 300 through toPixels, while a lone item takes
                // itemWidth.
                if(adapter.list.size > 1) {
                    width = DisplayUtils.toPixels(300f)
                } else {
                    width = adapter.itemWidth
                }

                binding.courseCard.layoutParams.width = width.toInt()
            }

            val layoutParams = LinearLayout.LayoutParams(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, 0, DisplayUtils.dpToPx(activity, leftMargin).toInt(), DisplayUtils.dpToPx(activity, rightMargin).toInt())

            // These new params replace the card's existing ones, including the width just set on
            // them.
            binding.courseCard.layoutParams = layoutParams

            binding.courseTitle.text = courseItem.title
            var discount = 0.0
            // The discount is parsed with the default locale's NumberFormat, and a null or
            // unparseable value leaves it at 0. Parsing reads only a leading number, so "15%"
            // gives 15.
            try {
                if(courseItem.discount != null) {
                    val number = nf.parse(courseItem.discount)
                    discount = number.toDouble()
                }
            }catch(e: ParseException){
                e.printStackTrace()
            }

            binding.mrpText.text = ""
            binding.discountText.text = ""
            // Clears any strike-through that a previous item left on the MRP text.
            binding.mrpText.paintFlags = binding.mrpText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()


            // Only the visibility of the price block depends on this setting; its texts are still
            // filled in below.
            if (appPreferences.isCoursePurchaseAllowed()) {
                binding.priceLayout.visibility = View.VISIBLE

            } else {
                binding.priceLayout.visibility = View.GONE
            }
            if(courseItem.priceWithoutTax != null){
                // Price and MRP are compared as strings, so only an exact "0" counts as free;
                // "0.00" does not.
                if (courseItem.price == "0" || courseItem.mrp == "0") {
                    binding.priceText.text = ""
                    binding.priceText.paintFlags = binding.priceText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                } else {
                    // e.g. with a discount of 20, this branch shows the price without tax and the
                    // struck MRP, each followed by priceEndingLabel, and the discount text stays
                    // empty.
                    if(discount > 0){
                        binding.priceText.text = currency_code + courseItem.priceWithoutTax + courseItem.priceEndingLabel
                        binding.mrpText.text = currency_code + courseItem.mrp + courseItem.priceEndingLabel
                        binding.mrpText.paintFlags = binding.mrpText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }else{
                        binding.priceText.text = currency_code + courseItem.priceWithoutTax + courseItem.priceEndingLabel
                        binding.mrpText.text = ""
                    }
                }
                binding.discountText.text = ""
            }else{
                // Without priceWithoutTax, a "0" price or MRP shows the localized free label
                // instead of an empty price.
                if (courseItem.price == "0" || courseItem.mrp == "0") {
                    binding.priceText.text = activity.getLocalizationManager().getLocalizedString(R.string.free,"free")
                } else {
                    if(discount > 0){
                        binding.priceText.text = currency_code + courseItem.price + courseItem.priceEndingLabel
                        binding.mrpText.text = currency_code + courseItem.mrp
                        binding.mrpText.paintFlags = binding.mrpText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        // roundToLong rounds ties up, so a discount of 12.5 shows "(13% off)".
                        binding.discountText.text = "(" + discount.roundToLong() + "% off)"
                    } else {
                        // With no discount, the MRP itself is shown as the price.
                        binding.priceText.text = currency_code + courseItem.mrp + courseItem.priceEndingLabel
                    }
                }
            }

            if (courseItem.userCount > 0) {
                binding.learnerCount.visibility = View.VISIBLE
                binding.learnerCount.text = courseItem.userCount.toString()
            } else {
                binding.learnerCount.visibility = View.GONE
            }

            // A rating shows only when the courseRatings flag is on, the item allows reviews and
            // it has at least one rating.
            if (appPreferences.getOrgFlag("courseRatings") && courseItem.isAllowReview && courseItem.totalRatings > 0) {
                binding.ratingText.visibility = View.VISIBLE
                binding.ratingText.text = courseItem.rating.toFloat().toString()
            } else {
                binding.ratingText.visibility = View.GONE
            }

            binding.courseCard.setOnClickListener {
                onCourseCardClicked(
                    courseItem,
                    this,
                    position,
                    it
                )
            }

            binding.courseCount.text = "${courseItem.coursesCountPackage}"
            // Two courses are previewed, so the rest are counted as more; e.g. a package of 5
            // courses passes 3.
            if(courseItem.coursesCountPackage > 2) {
                binding.moreCourses.visibility = View.VISIBLE
                binding.moreCourses.text = activity.getLocalizationManager().getFormattedLocalizedString(R.string.more_courses,"more_courses", courseItem.coursesCountPackage-2)
            } else {
                binding.moreCourses.visibility = View.GONE
            }

            // If coursesPackage is empty, get() throws. The exception is swallowed, and the
            // previews stay as already set. A missing second entry binds an empty second preview.
            try {
                val item1 = courseItem.coursesPackage?.get(0)
                ImagePicker.loadCourseImage(binding.firstCourseImage, ImagePicker.getCourseCoverUrl(item1?.id, item1?.version, item1?.defaultCover))
                binding.firstCourseTitle.text = item1?.title

                val item2 = courseItem.coursesPackage?.getOrNull(1)
                ImagePicker.loadCourseImage(binding.secondCourseImage, ImagePicker.getCourseCoverUrl(item2?.id, item2?.version, item2?.defaultCover))
                binding.secondCourseTitle.text = item2?.title
            } catch (e: Exception) {
            }
        }

        /**
         * Logs the tap as an analytics event, then opens the landing page for the item's web url
         * id.
         */
        private fun onCourseCardClicked(courseItem: BookEntity, holder: PackageItemViewHolder, position: Int, view: View) {

            val analyticsJO = JSONObject()
            analyticsJO.put(AnalyticsTracker.AnalyticsKeys.courseIdKey(),
                courseItem.bookId)
            analyticsJO.put(AnalyticsTracker.AnalyticsKeys.hasVariantsKey(),
                courseItem.productVariants.size > 1)
            analyticsJO.put(AnalyticsTracker.AnalyticsKeys.isPackageKey(),
                courseItem.courseType.equals("package"))
            // org.json's put removes the key for a null value, so packageId appears only for items
            // whose courseType is "package".
            analyticsJO.put(
                AnalyticsTracker.AnalyticsKeys.packageIdKey(),
                if(courseItem.courseType.equals("package")) courseItem.bookId else null)
            analyticsJO.put(
                AnalyticsTracker.AnalyticsKeys.countryCodeKey(),
                AppPreferences.getInstance(holder.activity).getOrgCountryCode())
            analyticsJO.put(
                AnalyticsTracker.AnalyticsKeys.priceKey(),
                courseItem.price)
            analyticsJO.put(
                AnalyticsTracker.AnalyticsKeys.positionKey(),
                position + 1)

            // The checkoutV2 flag, which defaults to false, chooses the event name.
            val eventName = if (AppPreferences.getInstance(holder.activity).getOrgFlagOr("checkoutV2", false)) {
                "course_card_tapped_checkout"
            } else {
                AnalyticsTracker.EventNames.courseCardTappedEvent()
            }

            AnalyticsTracker.logEvent(eventName, analyticsJO)

            // The intent comes from AppUtils and carries the item's webUrlId under COURSE_WEB_URL.
            val intent = AppUtils.getLandingPageIntent(activity)
            intent.putExtra("COURSE_WEB_URL", courseItem.webUrlId)
            activity.startActivity(intent)
        }
    }
}
