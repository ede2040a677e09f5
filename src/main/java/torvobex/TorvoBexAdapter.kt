/*
 * Renders a home feed of mixed sections, where each TorvoBexMain's data type label picks a
 * HomeSectionType whose code is used as the RecyclerView view type. onCreateViewHolder turns that
 * code back into a section and builds the matching holder, and onBindViewHolder dispatches on the
 * holder's view type, so the three mappings must agree or the casts there fail. Labels that map to
 * no handled section fall through to a blank holder. The category section fetches its categories
 * on each bind and fills a nested two-column grid built from CategoryItemAdapter, showing at most
 * six until the user expands it.
 */
package torvobex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiError
import app.binding.TorvoBexBlankBinding
import app.binding.CourseItemBinding
import app.binding.ItemTorvobexFooterBinding
import app.binding.LoadingItemBinding
import app.util.ApiClient
import app.util.DisplayUtils
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.TorvoBexMain
import com.targetbatch.courses.R

class TorvoBexAdapter(
    private val activity: BaseActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only grows: submitList() appends and nothing here removes entries.
     */
    private val items = arrayListOf<TorvoBexMain>()
    /**
     * The view type is the numeric code of the section named by the item's data type, read back
     * with HomeSectionType.fromCode in the two methods below.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return HomeSectionType.fromLabel(item?.dataType).code
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Switches on the holder's own view type rather than re-reading the item, so each cast
        // matches the class created for that code in onCreateViewHolder.
        when (HomeSectionType.fromCode(holder.itemViewType)) {
            HomeSectionType.COURSE -> {
                (holder as CourseViewHolder).bind(items[position], position)
            }

            HomeSectionType.CATEGORY -> {
                (holder as CategoryViewHolder).bind(items[position], position)
            }

            HomeSectionType.LOADING -> {
                (holder as LoadingViewHolder).setFooterHeight()
            }

            HomeSectionType.FOOTER -> {
                (holder as FooterViewHolder).showFooter()
            }

            else -> {
                (holder as ItemViewHolder).bind(items[position], position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(activity)

        // Course and category sections share the course item layout; loading, footer and every
        // other type each get their own binding.
        return when (HomeSectionType.fromCode(viewType)) {
            HomeSectionType.COURSE -> {
                val binding = CourseItemBinding.inflate(layoutInflater, parent, false)
                CourseViewHolder(activity, this, binding)
            }

            HomeSectionType.CATEGORY -> {
                val binding = CourseItemBinding.inflate(layoutInflater, parent, false)
                CategoryViewHolder(activity, this, binding)
            }

            HomeSectionType.LOADING -> {
                val binding = LoadingItemBinding.inflate(layoutInflater, parent, false)
                LoadingViewHolder(activity, binding)
            }

            HomeSectionType.FOOTER -> {
                val binding = ItemTorvobexFooterBinding.inflate(layoutInflater, parent, false)
                FooterViewHolder(activity, binding)
            }

            else -> {
                val binding = TorvoBexBlankBinding.inflate(layoutInflater, parent, false)
                ItemViewHolder(activity, this, binding)
            }
        }
    }

    class CourseViewHolder(
        private val activity: BaseActivity?,
        private val adapter: TorvoBexAdapter,
        private val binding: CourseItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(torvoBexMain: TorvoBexMain, position: Int) {

        }
    }

    class CategoryViewHolder(
        val activity: BaseActivity,
        private val adapter: TorvoBexAdapter,
        val binding: CourseItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs on every bind, so each time the row is bound it fetches categories again and
         * attaches a new nested adapter to the list.
         */
        fun bind(torvoBexMain: TorvoBexMain, position: Int) {
            // Local to this bind and captured by the View all listener, so the expanded state
            // starts collapsed on each bind and flips on every tap.
            var isViewMore: Boolean = false
            // The row stays hidden while its title, layout and padding are set up.
            binding.root.visibility = View.GONE
            val title = activity.getLocalizationManager().getFormattedLocalizedString(
                R.string.all_categories_title_any_feed, "all_categories_title_any_feed"
            )

            val imageDrawable = R.drawable.ic_torvobex_category
            SectionLayoutHelper.bindTitle(
                activity,
                title,
                imageDrawable,
                binding.titleLayout
            )

            binding.container.layoutParams = SectionLayoutHelper.createLayoutParams(
                activity,
                0,
                0
            )
            binding.container.setPadding(0, DisplayUtils.dpToPx(10f).toInt(), 0, 0)

            ApiClient.fetchCategories(object : ApiClient.CategoryCallback {
                override fun onSuccess(categoryDataResponse: List<StoreCategoryEntity>) {
                    // Two columns match CategoryItemAdapter, which sizes each card to half the
                    // usable width and places even positions at the start.
                    val gridLayoutManager = GridLayoutManager(activity, 2)
                    binding.shimmerLayout.root.visibility = View.GONE
                    var categoryDataList :List<StoreCategoryEntity> = arrayListOf()

                    val activity = activity ?: return

                    // The nested adapter starts empty and is filled only through submitList()
                    // below.
                    val categoryList = arrayListOf<StoreCategoryEntity>()
                    val allCategoryViewAllItemAdapter: CategoryItemAdapter =
                        CategoryItemAdapter(activity, categoryList)
                    binding.list.layoutManager = gridLayoutManager
                    binding.list.adapter = allCategoryViewAllItemAdapter


                    // Only the first six categories are shown until the list is expanded
                    if (categoryDataResponse.size > 6) {
                        // For example, with 10 categories the grid first shows items 0 to 5 and
                        // the button text is formatted with 10.
                        categoryDataList = categoryDataResponse.subList(0,6)
                        binding.viewAll.visibility = View.VISIBLE
                        binding.viewAll.text = activity.getLocalizationManager().getFormattedLocalizedString(
                            R.string.view_all_category, "view_all_category", categoryDataResponse.size
                        )
                        allCategoryViewAllItemAdapter.submitList(categoryDataList)
                        // Each tap clears the nested adapter and resubmits either the full
                        // response or the first six, so the grid holds exactly one of those two
                        // lists after every tap.
                        binding.viewAll.setOnClickListener {
                            if (!isViewMore) {
                                binding.viewAll.text = activity.getLocalizationManager().getFormattedLocalizedString(
                                    R.string.view_less_category,
                                    "view_less_category",
                                    categoryDataResponse.size
                                )
                                allCategoryViewAllItemAdapter.clear()
                                allCategoryViewAllItemAdapter.submitList(categoryDataResponse)
                            } else {
                                binding.viewAll.text = activity.getLocalizationManager().getFormattedLocalizedString(
                                    R.string.view_all_category, "view_all_category", categoryDataResponse.size
                                )
                                allCategoryViewAllItemAdapter.clear()
                                allCategoryViewAllItemAdapter.submitList(categoryDataList)
                            }
                            isViewMore = !isViewMore
                        }

                    } else {
                        // Six or fewer categories are all shown and the button is hidden, since
                        // there is nothing to expand.
                        allCategoryViewAllItemAdapter.submitList(categoryDataResponse)
                        binding.viewAll.visibility = View.GONE
                    }
                    binding.root.visibility = View.VISIBLE
                }

                // On error the shimmer and the whole row are hidden, since there is nothing to show.
                override fun onError(error: ApiError) {
                    binding.shimmerLayout.root.visibility = View.GONE
                    binding.root.visibility = View.GONE
                }
            })

            // Set once the fetch has been started; the callbacks then set the row's visibility
            // again, showing it on success and hiding it on error.
            binding.root.visibility = View.VISIBLE
        }
    }

    class FooterViewHolder(
        private val activity: BaseActivity,
        private val binding: ItemTorvobexFooterBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun showFooter() {
        }
    }

    class ItemViewHolder(
        private val activity: BaseActivity,
        private val adapter: TorvoBexAdapter,
        private val binding: TorvoBexBlankBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(torvoBexMain: TorvoBexMain, position: Int) {


        }
    }

    /**
     * Appends the new sections after the existing ones and reports just that range; with 3
     * sections present and 2 added, positions 3 and 4 are reported as inserted.
     */
    fun submitList(newGraphyList: List<TorvoBexMain>) {
        val start = items.size
        items.addAll(newGraphyList)
        notifyItemRangeInserted(start, newGraphyList.size)
    }
}
