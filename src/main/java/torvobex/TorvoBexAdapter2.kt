/*
 * Builds the home feed list, where each TorvoBexMain entry becomes one section and HomeSectionType
 * turns its dataType into a view-type code and back again. onCreateViewHolder picks a holder class
 * for that code, and onBindViewHolder passes the entry to that holder. The course, package,
 * live-session, continue-watching and membership holders call ApiClient on their first bind. The
 * callbacks write totals, offsets, flags and responses onto the same TorvoBexMain, and they switch
 * the holder's views between a shimmer placeholder, the list and a zero-height collapsed state.
 * Holders share the adapter's expandedPositions map: hiding a section marks its position, showing
 * it clears the mark, and course analytics read the map.
 */
package torvobex

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.ColorFilter
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiError
import app.base.MembershipPlanSheet
import app.base.StoreFeedFragment
import app.binding.TorvoBexBlankBinding
import app.binding.CourseItemBinding
import app.binding.ItemTorvobexFooterBinding
import app.binding.LoadingItemBinding
import app.binding.MembershipItemBinding
import app.binding.StoreOffersBinding
import app.util.AnalyticsTracker
import app.util.ApiClient
import app.community.CommunityUtils
import app.util.ApiConfig
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.ImagePicker
import app.util.StoreKeys
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.StoreHomeEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.torvobex.AllCategoryViewAllActivity
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity
import com.galridex.reader.home.livesessions.ViewAllLiveSessionsActivity
import com.galridex.reader.models.TorvoBexMain
import com.galridex.reader.models.ContinueWatchingResponse
import com.galridex.reader.models.LiveSessionsListResponse
import com.galridex.reader.models.SubFilterResponse
import com.targetbatch.courses.R
import kotlin.jvm.internal.Ref
import kotlin.math.min
import livesessions.LiveSessionApiModel
import livesessions.Sort
import org.json.JSONObject

/**
 * Adapter for the home feed, where each TorvoBexMain item is one section typed by its dataType.
 * Sections fetch their own content on bind and cache results and paging state on the item, so
 * rebinding a recycled holder does not refetch.
 */
class TorvoBexAdapter2(
    private val activity: BaseActivity,
    private val callback: StoreFeedFragment?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every section. In this adapter it only grows, through submitList, and each
     * adapter position indexes straight into it. The course loader also compares a position with
     * items.size - 1 to detect the last section.
     */
    val items = ArrayList<TorvoBexMain>()
    /**
     * Keyed by adapter position. Every holder's hideSection, and the carousel when it has no
     * offers, writes true here, and every showSection removes the key. A present key therefore
     * means that section is currently collapsed to zero height. CourseViewHolder passes this map
     * into AnalyticsTracker for position data.
     */
    val expandedPositions = HashMap<Int, Boolean>()

    /**
     * Clears the collapsed mark for a position. A position with no entry is left unchanged.
     */
    fun removeExpanded(position: Int) {
        if (expandedPositions.containsKey(position)) {
            expandedPositions.remove(position)
        }
    }

    /**
     * Appends to the existing list and never replaces it. The inserted range starts at the old
     * size. For example, with 3 items and 2 new ones the size becomes 5, and positions 3 to 4 are
     * reported with a count of 2. An empty argument reports a zero-length range at the end.
     */
    fun submitList(newGraphyList: List<TorvoBexMain>) {
        items.addAll(newGraphyList)
        notifyItemRangeInserted(items.size - newGraphyList.size, newGraphyList.size)
    }

    override fun getItemCount() = items.size


    /**
     * The view type is the numeric code of the section type found from the item's dataType label.
     * onCreateViewHolder and onBindViewHolder both decode that same code, so the label alone
     * decides which holder class is used.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return HomeSectionType.fromLabel(item?.dataType).code
    }

    /**
     * Most content sections share the CourseItemBinding layout and differ only in how their holder
     * fills it. Only the carousel and category holders receive the fragment callback. Any code not
     * listed falls through to DefaultViewHolder with a blank layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)

        return when (HomeSectionType.fromCode(viewType)) {
            HomeSectionType.STORE_CAROUSEL -> StoreCarouselViewHolder(
                activity,
                callback,
                this,
                StoreOffersBinding.inflate(inflater, parent, false)
            )
            HomeSectionType.CONTINUE_WATCHING -> ContinueWatchingViewHolder(
                activity,
                this,
                CourseItemBinding.inflate(inflater, parent, false)
            )
            HomeSectionType.LIVE_SESSIONS -> LiveSessionsViewHolder(
                activity,
                this,
                CourseItemBinding.inflate(inflater, parent, false)
            )

            HomeSectionType.CATEGORY -> CategoryViewHolder(
                activity,
                callback,
                this,
                CourseItemBinding.inflate(inflater, parent, false)
            )

            HomeSectionType.COURSE -> CourseViewHolder(
                activity,
                this,
                CourseItemBinding.inflate(inflater, parent, false)
            )

            HomeSectionType.PACKAGE -> PackageViewHolder(
                activity,
                this,
                CourseItemBinding.inflate(inflater, parent, false)
            )

            HomeSectionType.MEMBERSHIP -> MembershipViewHolder(
                activity,
                this,
                MembershipItemBinding.inflate(inflater, parent, false)
            )

            HomeSectionType.LOADING -> LoadingViewHolder(
                activity,
                LoadingItemBinding.inflate(inflater, parent, false)
            )

            HomeSectionType.FOOTER -> FooterViewHolder(
                activity,
                ItemTorvobexFooterBinding.inflate(inflater, parent, false)
            )

            else -> DefaultViewHolder(
                activity,
                this,
                TorvoBexBlankBinding.inflate(inflater, parent, false)
            )
        }
    }

    /**
     * Dispatches on holder.itemViewType, the code this holder was created for, rather than on the
     * item itself. Each cast therefore relies on onCreateViewHolder having paired that code with
     * that holder class. The loading and footer rows never read the item or the position.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (HomeSectionType.fromCode(holder.itemViewType)) {
            HomeSectionType.STORE_CAROUSEL -> (holder as StoreCarouselViewHolder).bind(
                items[position],
                position
            )

            HomeSectionType.CONTINUE_WATCHING -> (holder as ContinueWatchingViewHolder).bind(
                items[position],
                position
            )

            HomeSectionType.LIVE_SESSIONS -> (holder as LiveSessionsViewHolder).bind(
                items[position],
                position
            )

            HomeSectionType.MEMBERSHIP -> (holder as MembershipViewHolder).bind(
                items[position],
                position
            )

            HomeSectionType.CATEGORY -> (holder as CategoryViewHolder).bind(
                items[position],
                position
            )

            HomeSectionType.COURSE -> (holder as CourseViewHolder).bind(
                items[position],
                position
            )

            HomeSectionType.PACKAGE -> (holder as PackageViewHolder).bind(
                items[position],
                position
            )

            HomeSectionType.LOADING -> (holder as LoadingViewHolder).setFooterHeight()

            HomeSectionType.FOOTER -> (holder as FooterViewHolder).bind()

            else -> (holder as DefaultViewHolder).bind(
                items[position],
                position
            )
        }
    }

    /**
     * Marks a position as collapsed. Marking the same position again has no further effect.
     */
    fun markExpanded(position: Int) {
        expandedPositions[position] = true
    }

    /**
     * Holder for unrecognised section types. Its bind does nothing, so such an item shows only the
     * blank layout.
     */
    class DefaultViewHolder(
        private val activity: BaseActivity,
        private val adapter: TorvoBexAdapter2,
        private val binding: TorvoBexBlankBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(torvoBexMain: TorvoBexMain, position: Int) {
        }
    }

    class LiveSessionsViewHolder(
        val activity: BaseActivity,
        private val adapter: TorvoBexAdapter2,
        val binding: CourseItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each bind starts in the placeholder state: container visible, list hidden, shimmer
         * shown. The state stays that way until the cached total or the fetch result chooses
         * between showing and collapsing the section.
         */
        fun bind(torvoBexMain: TorvoBexMain, position: Int) {
            val entity = torvoBexMain.storeHomeEntity

            binding.container.visibility = View.VISIBLE
            binding.list.visibility = View.GONE
            binding.shimmerLayout.root.visibility = View.VISIBLE
            val isFetching = Ref.BooleanRef()
            val title = entity?.title
            // Flag on the shared item. CourseViewHolder.openCourseList reads it and returns
            // without navigating when it is set.
            torvoBexMain.isLiveSessionsSection = true
            SectionLayoutHelper.bindTitle(
                activity,
                title,
                entity?.titleIcon ?: R.drawable.ic_live_session_white,
                binding.titleLayout
            )
            binding.titleLayout.titleIcon.visibility = View.VISIBLE
            binding.container.layoutParams =
                SectionLayoutHelper.createLayoutParams(activity, 0, 0)

            binding.titleLayout.root.visibility = View.VISIBLE
            // The header arrow always opens the full live-sessions screen. No extras are passed,
            // so that screen does not know which section was tapped.
            binding.titleLayout.viewMoreIcon.setOnClickListener {
                openLiveSessions(this, it)
            }

            binding.titleLayout.viewMoreIcon.visibility = View.VISIBLE
            torvoBexMain.shouldShowViewMore = true
            binding.viewMoreButton.visibility = View.GONE

            // Shared with the fetch callback, which may swap in a new layout manager and adapter
            val layoutManager = Ref.ObjectRef<WrapContentLinearLayoutManager>()
            layoutManager.element = WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            val adapter = Ref.ObjectRef<LiveSessionAdapter>()
            // The first adapter is horizontal and seeded from the entity's liveSessionsList, or an
            // empty list when there is no entity. The fetch callback may replace both this adapter
            // and the layout manager through the shared Ref holders.
            adapter.element = LiveSessionAdapter(
                activity,
                entity?.liveSessionsList ?: ArrayList(),
                false,
                false,
                false
            )
            binding.list.layoutManager = layoutManager.element
            binding.list.adapter = adapter.element
            binding.list.isNestedScrollingEnabled = false
            // The flag is set before the request, so a rebind while the request is in flight does
            // not start a second one. onError clears it again, so a later bind retries. On the
            // cached path, a total above 0 shows the list and a total of 0 collapses the section.
            // A total of -1 leaves the section in the shimmer state set at the top of bind.
            if (!torvoBexMain.isDataListFetched) {
                torvoBexMain.isDataListFetched = true
                loadLiveSessions(this, adapter, torvoBexMain, layoutManager, entity, isFetching, position)
            } else {
                if (torvoBexMain.TOTAL_ITEMS > 0) {
                    showLiveSessionsSection(this, position)
                } else if (torvoBexMain.TOTAL_ITEMS != -1) {
                    hideSection(this, position, true)
                }
            }
        }

        companion object {

            /**
             * Swaps the shimmer for the list, restores wrap-content height on the container that
             * bind created with createLayoutParams, and clears the position's collapsed mark.
             */
            private fun showSectionVisible(holder: LiveSessionsViewHolder, position: Int) {
                holder.binding.list.visibility = View.VISIBLE
                holder.binding.shimmerLayout.root.visibility = View.GONE
                holder.binding.container.visibility = View.VISIBLE
                holder.binding.container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.adapter.removeExpanded(position)
            }

            /**
             * Collapses the section by hiding the container and setting its height to 0, then
             * records the position in expandedPositions.
             */
            private fun hideSection(
                holder: LiveSessionsViewHolder,
                position: Int,
                expanded: Boolean
            ) {
                holder.binding.container.visibility = View.GONE
                holder.binding.container.layoutParams.height = 0
                holder.adapter.markExpanded(position)
            }

            private fun openLiveSessions(holder: LiveSessionsViewHolder, view: View) {
                val intent = Intent(holder.activity, ViewAllLiveSessionsActivity::class.java)
                holder.activity.startActivity(intent)
            }

            private fun loadLiveSessions(
                holder: LiveSessionsViewHolder,
                adapter: Ref.ObjectRef<LiveSessionAdapter>,
                torvoBexMain: TorvoBexMain,
                layoutManager: Ref.ObjectRef<WrapContentLinearLayoutManager>,
                entity: StoreHomeEntity?,
                isFetching: Ref.BooleanRef,
                position: Int
            ) {
                // Requests only the first page, page 0 with 20 sessions, sorted by startTime
                // descending, with an empty filters object. This holder never asks for a later
                // page.
                val apiModel = LiveSessionApiModel(
                    filters = Any(),
                    page = 0,
                    pageSize = 20,
                    sort = Sort(field = "startTime", order = "descend")
                )
                ApiClient.fetchLiveSessions(
                    AppPreferences.getInstance(holder.activity),
                    apiModel,
                    object : ApiClient.LiveSessionsCallback {
                        // removeLastItem runs before anything is appended, so the adapter's last
                        // existing element is dropped on every response. The total falls back to 0
                        // when the response has none, which collapses the section below.
                        override fun onSuccess(response: LiveSessionsListResponse) {
                            if (holder.activity == null) return
                            adapter.element?.removeLastItem()
                            torvoBexMain.hasMore = response.hasMore == true
                            torvoBexMain.TOTAL_ITEMS = response.total ?: 0
                            // With exactly one session, the horizontal list is replaced by a
                            // layout manager built from the activity alone and a two-argument
                            // LiveSessionAdapter. Because the Ref elements are updated, the
                            // appendItems call that follows fills the new adapter. For example, a
                            // total of 1 puts that single session into the replacement list.
                            if (torvoBexMain.TOTAL_ITEMS == 1) {
                                layoutManager.element = WrapContentLinearLayoutManager(holder.activity)
                                adapter.element = LiveSessionAdapter(
                                    holder.activity,
                                    entity?.liveSessionsList ?: ArrayList()
                                )
                                holder.binding.list.layoutManager = layoutManager.element
                                holder.binding.list.adapter = adapter.element
                            }
                            response.data?.let {
                                adapter.element.appendItems(it)
                            }

                            // Any total below 1, including the default of 0, collapses the
                            // section. Otherwise the list replaces the shimmer.
                            if (torvoBexMain.TOTAL_ITEMS < 1) {
                                hideSection(holder, position, true)
                            } else {
                                showLiveSessionsSection(holder, position)
                            }
                            isFetching.element = false
                        }

                        // Clears the fetched flag so the next bind of this item sends the request
                        // again. The section stays collapsed until then.
                        override fun onError(error: ApiError) {
                            torvoBexMain.isDataListFetched = false
                            adapter.element?.removeLastItem()
                            hideSection(holder, position, true)
                        }
                    })
            }

            private fun showLiveSessionsSection(holder: LiveSessionsViewHolder, position: Int) {
                showSectionVisible(holder, position)
            }
        }
    }

    /**
     * Category row. It makes no request and is built entirely from the categories already on the
     * item.
     */
    class CategoryViewHolder(
        private val activity: BaseActivity,
        private val callback: StoreFeedFragment?,
        private val adapter: TorvoBexAdapter2,
        private val binding: CourseItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            /**
             * Logs the view_all_categories event before opening the full category screen.
             */
            private fun openAllCategories(
                categoryHolder: CategoryViewHolder,
                view: android.view.View
            ) {
                AnalyticsTracker.logEvent(eventName = "view_all_categories")
                val intent = Intent(
                    categoryHolder.activity,
                    AllCategoryViewAllActivity::class.java
                )
                categoryHolder.activity.startActivity(intent)
            }
        }

        /**
         * A null categories list hides the whole row root instead of collapsing the container, and
         * it does not touch expandedPositions. A non-null but empty list still shows the title and
         * an empty horizontal list.
         */
        fun bind(torvoBexMain: TorvoBexMain, adapterPosition: Int) {
            binding.list.visibility = View.VISIBLE
            binding.shimmerLayout.root.visibility = View.GONE
            val categories = torvoBexMain.categories
            if (categories != null) {
                val manager = WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                activity?.let { activity ->
                    val adapter =
                        TorvoBexCategoryAdapter(
                            activity,
                            ArrayList(categories),
                            torvoBexMain.cloudFrontDomain
                        )
                    // The title is looked up through getLocalizedString with the resource id and
                    // its key name. The header arrow is always shown for this section.
                    SectionLayoutHelper.bindTitle(
                        activity,
                        activity.applicationLevel.getLocalizedString(R.string.all_categories_title_any_feed, "all_categories_title_any_feed"),
                        R.drawable.ic_torvobex_category,
                        binding.titleLayout
                    )
                    binding.titleLayout.viewMoreIcon.visibility = View.VISIBLE
                    binding.titleLayout.viewMoreIcon.setOnClickListener {
                        openAllCategories(
                            this,
                            it
                        )
                    }
                    binding.list.isNestedScrollingEnabled = false
                    binding.container.layoutParams =
                        SectionLayoutHelper.createLayoutParams(activity, 0, 0)
                    binding.list.layoutManager = manager
                    binding.list.adapter = adapter
                    binding.root.visibility = View.VISIBLE
                }
            } else {
                binding.root.visibility = View.GONE
            }
        }
    }

    class ContinueWatchingViewHolder(
        val activity: BaseActivity,
        private val adapter: TorvoBexAdapter2,
        val binding: CourseItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The container is built at zero height and the shimmer is turned off. Nothing is visible
         * until showSection restores wrap-content height, either from the cached response or after
         * the fetch.
         */
        fun bind(torvoBexMain: TorvoBexMain, position: Int) {
            binding.root.visibility = View.GONE
            val title = activity.applicationLevel?.getLocalizedString(R.string.your_courses_title_torvobex, "your_courses_title_torvobex")
            SectionLayoutHelper.bindTitle(
                activity,
                title,
                R.drawable.ic_courses_label,
                binding.titleLayout
            )

            binding.shimmerLayout.root.visibility = View.GONE
            binding.titleLayout.titleIcon.visibility = View.VISIBLE
            binding.container.layoutParams = SectionLayoutHelper.createLayoutParams(activity, 0, 0)
            binding.container.layoutParams.height = 0
            binding.titleLayout.viewMoreIcon.visibility = View.GONE
            binding.viewMoreButton.visibility = View.GONE
            val layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // Starts empty. When an earlier fetch stored a response, its data is parsed into the
            // list, so a rebind shows cached courses without a request.
            var list = ArrayList<BookEntity>()
            torvoBexMain.continueWatchingResponse?.data?.let {
                list = AppUtils.parseContinueWatchingResponse(it)
            }
            val newCourseAdapter =
                ContinueWatchingAdapter(
                    activity,
                    list
                )
            binding.list.layoutManager = layoutManager
            binding.list.adapter = newCourseAdapter
            binding.list.isNestedScrollingEnabled = false

            // The fetch gate here is the cached response itself, not isDataListFetched. A stored
            // response with no parsed courses collapses the section, and a stored non-empty one
            // shows it. With no response yet, the section is first collapsed and marked, and then
            // the fetch runs. A failed fetch leaves the response null, so the next bind tries
            // again.
            if (torvoBexMain.continueWatchingResponse != null) {
                if (list.isEmpty()) {
                    hideSection(this, position, true)
                } else {
                    showContent(this, position)
                }
            } else {
                hideSection(this, position, false)
                loadContinueWatching(
                    this,
                    torvoBexMain,
                    newCourseAdapter,
                    position
                )
            }
        }

        companion object {
            /**
             * Hides the container at zero height and marks the position as collapsed.
             */
            fun hideSection(holder: ContinueWatchingViewHolder, position: Int, expanded: Boolean) {
                holder.binding.container.visibility = View.GONE
                holder.binding.container.layoutParams.height = 0
                holder.adapter.markExpanded(position)
            }

            fun showContent(holder: ContinueWatchingViewHolder, position: Int) {
                showSection(holder, position)
            }

            /**
             * Shows the container at wrap-content height and clears the position's collapsed mark.
             */
            private fun showSection(holder: ContinueWatchingViewHolder, position: Int) {
                holder.binding.container.visibility = View.VISIBLE
                holder.binding.container.layoutParams.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT
                holder.adapter.removeExpanded(position)
            }

            private fun loadContinueWatching(
                holder: ContinueWatchingViewHolder,
                torvoBexMain: TorvoBexMain,
                adapter: ContinueWatchingAdapter,
                position: Int
            ) {
                // The response is cached on the item before it is parsed, so even an empty result
                // stops later binds from refetching. A non-empty result is copied into the adapter
                // and shown. An empty one only re-zeroes the height, because bind has already
                // collapsed and marked the section.
                ApiClient.fetchContinueWatching(object :
                    ApiClient.ContinueWatchingCallback {
                    override fun onSuccess(response: ContinueWatchingResponse) {
                        if (holder.activity == null) return
                        torvoBexMain.continueWatchingResponse = response
                        val it = AppUtils.parseContinueWatchingResponse(response.data)
                        if (!it.isNullOrEmpty()) {
                            adapter.submitList(ArrayList(it))
                            showContent(holder, position)
                        } else {
                            holder.binding.container.layoutParams.height = 0
                        }
                    }

                    override fun onError(error: ApiError) {
                        hideSection(holder, position, true)
                    }
                })
            }
        }
    }

    class CourseViewHolder(
        val activity: BaseActivity,
        val adapter: TorvoBexAdapter2,
        val binding: CourseItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Serves three layouts from one holder. A plain section is a horizontal list. The
         * ALL_COURSES variant is a vertical list with a View all button. The
         * ALL_COURSES_LESS_COURSE variant is vertical, has no title row and has extra top padding.
         */
        fun bind(torvoBexMain: TorvoBexMain, position: Int) {
            val entity = torvoBexMain.storeHomeEntity

            binding.container.visibility = View.VISIBLE
            binding.list.visibility = View.GONE
            binding.shimmerLayout.root.visibility = View.VISIBLE
            val isFetching = Ref.BooleanRef()

            val title: String? = entity?.title
            // True for every storeSection except CUSTOM_CURATED, including when the entity is
            // null. The value only feeds analytics, not layout.
            val isFeatured = entity?.storeSection != FeedSectionType.CUSTOM_CURATED
            torvoBexMain.isAllCoursesSection =
                entity?.storeSection == FeedSectionType.ALL_COURSES

            torvoBexMain.isAllLessCoursesSection =
                entity?.storeSection == FeedSectionType.ALL_COURSES_LESS_COURSE

            // All-courses sections always page 4 items at a time. loadSubFilterData also forces 4
            // for the last section in the feed.
            if (torvoBexMain.isAllCoursesSection) {
                torvoBexMain.LIMIT = 4
            }

            SectionLayoutHelper.bindTitle(
                activity,
                title,
                entity?.titleIcon ?: R.drawable.ic_courses_label,
                binding.titleLayout
            )

            // The title icon is hidden only for a present entity that is not curated. A null
            // entity keeps the icon visible.
            if (entity != null && !entity.isGraphyCurated) {
                binding.titleLayout.titleIcon.visibility = View.GONE
            } else {
                binding.titleLayout.titleIcon.visibility = View.VISIBLE
            }
            binding.container.layoutParams =
                SectionLayoutHelper.createLayoutParams(activity, 0, 0)
            // The less-course variant adds 35dp of top padding and drops the title row. Every
            // other variant resets padding to 0, which matters when a recycled holder previously
            // showed this variant.
            if (torvoBexMain.isAllLessCoursesSection) {
                binding.container.setPadding(0, DisplayUtils.dpToPx(35f).toInt(), 0, 0)
                binding.titleLayout.root.visibility = View.GONE
            } else {
                binding.container.setPadding(0, 0, 0, 0)
                binding.titleLayout.root.visibility = View.VISIBLE
            }

            binding.titleLayout.viewMoreIcon.setOnClickListener {
                onViewAllClick(
                    torvoBexMain,
                    this,
                    title,
                    isFeatured,
                    position,
                    entity,
                    it
                )
            }
            // Hidden at first. setViewMoreVisibility shows it once a total above 1 is known, from
            // the cache or from the response.
            binding.titleLayout.viewMoreIcon.visibility = View.GONE
            if (torvoBexMain.isAllCoursesSection) {
                binding.viewMoreButton.text = activity.applicationLevel.getLocalizedString(R.string.view_all_btn, "view_all_btn")
                binding.viewMoreButton.visibility = View.VISIBLE
                // The button fires the header arrow's listener through callOnClick, even while the
                // arrow is hidden. Both routes therefore end in openCourseList.
                binding.viewMoreButton.setOnClickListener {
                    triggerViewAll(
                        this,
                        it
                    )
                }
            } else {
                binding.viewMoreButton.visibility = View.GONE
            }
            // Shared with the pagination callbacks, which may swap in a new layout manager and adapter
            val layoutManager = Ref.ObjectRef<WrapContentLinearLayoutManager>()
            // The same condition also sets fullWidth and the vertical or horizontal analytics
            // label below. Change all three together if the vertical variants change.
            layoutManager.element = WrapContentLinearLayoutManager(
                activity,
                if (torvoBexMain.isAllCoursesSection || torvoBexMain.isAllLessCoursesSection) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL,
                false
            )
            val adapter = Ref.ObjectRef<CourseListAdapter>()
            // The analytics properties capture expandedPositions as they are at this bind.
            // Sections collapsed later are not reflected until the next bind or the total-of-one
            // rebuild.
            adapter.element = CourseListAdapter(
                activity,
                entity?.itemList ?: ArrayList(),
                fullWidth = torvoBexMain.isAllCoursesSection || torvoBexMain.isAllLessCoursesSection,
                eventProperties = AnalyticsTracker.buildEventJson(
                    "home_screen", title, isFeatured, AnalyticsTracker.buildPositionJson(
                        position,
                        this.adapter.expandedPositions
                    ),
                    if (torvoBexMain.isAllCoursesSection || torvoBexMain.isAllLessCoursesSection) "vertical" else "horizontal"
                )
            )
            binding.list.layoutManager = layoutManager.element
            binding.list.adapter = adapter.element
            binding.list.isNestedScrollingEnabled = false
            // A recycled holder would otherwise keep the scroll listener of the item it showed
            // before, and that listener would page a different section.
            binding.list.clearOnScrollListeners()
            binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only rightward horizontal scrolls page. The vertical variants report
                    // vertical movement with dx of 0, so this listener does not page them.
                    if (dx > 0) {
                        if (isFetching.element) return  // Avoid multiple fetches
                        // Stops once the entity's itemList holds at least the reported total. For
                        // example, with 8 loaded and a total of 8, no request is made. A missing
                        // entity counts as 0 loaded.
                        val loadedItems = entity?.itemList?.size ?: 0
                        if (loadedItems >= torvoBexMain.TOTAL_ITEMS) {
                            return
                        }
                        // Set before the request so further scroll events return early. The
                        // success callback clears it.
                        isFetching.element = true
                        // fetch data
                        loadSubFilter(
                            torvoBexMain, position, this@CourseViewHolder, adapter,
                            layoutManager, title, isFeatured, entity, isFetching
                        )
                    }
                }
            })
            // Same gate as the live-sessions holder. The cached path also restores the header
            // arrow from the stored total, because bind has just hidden it.
            if (!torvoBexMain.isDataListFetched) {
                torvoBexMain.isDataListFetched = true
                loadSubFilterData(
                    torvoBexMain,
                    position,
                    this,
                    adapter,
                    layoutManager,
                    title,
                    isFeatured,
                    entity,
                    isFetching
                )
            } else {
                setViewMoreVisibility(torvoBexMain, this, torvoBexMain.TOTAL_ITEMS)
                if (torvoBexMain.TOTAL_ITEMS > 0) {
                    showSection(this, position)
                } else if (torvoBexMain.TOTAL_ITEMS != -1) {
                    hideSection(this, position, true)
                }
            }
        }

        companion object {
            /**
             * Exposed with JvmStatic as the header arrow's entry point. It passes everything
             * through to openCourseList.
             */
            @JvmStatic fun onViewAllClick(
                torvoBexMain: TorvoBexMain,
                holder: CourseViewHolder,
                title: String?,
                isFeatured: Boolean,
                position: Int,
                entity: StoreHomeEntity?,
                view: android.view.View?
            ) {
                openCourseList(
                    torvoBexMain,
                    holder,
                    title,
                    isFeatured,
                    position,
                    entity,
                    view
                )
            }

            private fun hideSection(holder: CourseViewHolder, position: Int, expanded: Boolean) {
                holder.binding.container.visibility = View.GONE
                holder.binding.container.layoutParams.height = 0
                holder.adapter.markExpanded(position)
            }

            /**
             * All-courses sections log view_all_courses and open the category screen. Items
             * flagged as live sessions do nothing. Every other section logs trackViewAll with its
             * total and the collapsed-position map, then opens the course list with the entity as
             * an extra.
             */
            private fun openCourseList(
                torvoBexMain: TorvoBexMain,
                holder: CourseViewHolder,
                title: String?,
                isFeatured: Boolean,
                position: Int,
                entity: StoreHomeEntity?,
                view: android.view.View?
            ) {
                val intent: Intent
                if (torvoBexMain.isAllCoursesSection) {
                    AnalyticsTracker.logEvent(eventName = "view_all_courses")
                    intent = Intent(
                        holder.activity,
                        AllCategoryViewAllActivity::class.java
                    )
                } else if (torvoBexMain.isLiveSessionsSection) {
                    return
                } else {
                    AnalyticsTracker.trackViewAll(
                        title,
                        isFeatured,
                        position,
                        torvoBexMain.TOTAL_ITEMS,
                        "other_categories", holder.adapter.expandedPositions
                    )
                    intent = Intent(
                        holder.activity,
                        TorvoBexCourseViewAllActivity::class.java
                    )
                    intent.putExtra(StoreKeys.storeHomeEntityKey, entity)
                }
                holder.activity.startActivity(intent)
            }

            private fun triggerViewAll(courseHolder: CourseViewHolder, view: android.view.View) {
                courseHolder.binding.titleLayout.viewMoreIcon.callOnClick()
            }

            /**
             * Shared by the first bind and by scroll paging. It advances SKIP by LIMIT after each
             * success and keeps lastSkip as the offset of the latest request so the same offset is
             * not requested twice.
             */
            private fun loadSubFilterData(
                torvoBexMain: TorvoBexMain,
                position: Int,
                holder: CourseViewHolder,
                adapter: Ref.ObjectRef<CourseListAdapter>,
                layoutManager: Ref.ObjectRef<WrapContentLinearLayoutManager>,
                title: String?,
                isFeatured: Boolean,
                entity: StoreHomeEntity?,
                isFetching: Ref.BooleanRef
            ) {
                // The feed's last section pages 4 at a time, like all-courses. For example, with 6
                // sections, position 5 is the last one and gets a LIMIT of 4.
                val lastPosition = holder.adapter.items.size - 1
                if (torvoBexMain.isAllCoursesSection || position == lastPosition) {
                    torvoBexMain.LIMIT = 4
                }
                val filter = ApiClient.buildFilterMap(
                    torvoBexMain.storeHomeEntity,
                    torvoBexMain.LIMIT,
                    torvoBexMain.SKIP
                )
                // A repeat of the offset already requested returns here without a request or a
                // loading footer.
                if (torvoBexMain.lastSkip == torvoBexMain.SKIP) {
                    return // Avoid duplicate call
                }
                // Saved so onError can roll lastSkip back and allow the same offset to be
                // requested again.
                val previousSkip = torvoBexMain.lastSkip
                torvoBexMain.lastSkip = torvoBexMain.SKIP
                adapter.element?.showLoadingFooter()

                ApiClient.fetchSubFilter(filter, object : ApiClient.SubFilterCallback {
                    override fun onResponse(response: SubFilterResponse) {
                        if (holder.activity == null) return
                        adapter.element?.hideLoadingFooter()
                        val newBooks =
                            AppUtils.parseBookList(
                                AppPreferences.getInstance(holder.activity),
                                response.subHome.data
                            )
                        // The offset moves forward by the page size. For example, with a LIMIT of
                        // 4, SKIP goes 0, then 4, then 8, and each new value becomes the next
                        // request's offset.
                        torvoBexMain.SKIP += torvoBexMain.LIMIT
                        torvoBexMain.TOTAL_ITEMS =
                            response.subHome?.total ?: 0
                        // With exactly one course, the horizontal list is rebuilt as a full-width
                        // vertical list. The Ref elements are updated first so addBooks fills the
                        // new adapter.
                        if (torvoBexMain.TOTAL_ITEMS == 1) {
                            layoutManager.element =
                                WrapContentLinearLayoutManager(holder.activity)
                            adapter.element = CourseListAdapter(
                                holder.activity,
                                entity?.itemList ?: ArrayList(),
                                fullWidth = true,
                                eventProperties =
                                    AnalyticsTracker.buildEventJson(
                                        "home_screen", title, isFeatured,
                                        AnalyticsTracker.buildPositionJson(
                                            position,
                                            holder.adapter.expandedPositions
                                        ), "vertical"
                                    )
                            )
                            holder.binding.list.layoutManager = layoutManager.element
                            holder.binding.list.adapter = adapter.element
                        }
                        adapter.element.addBooks(newBooks)
                        setViewMoreVisibility(torvoBexMain, holder, torvoBexMain.TOTAL_ITEMS)
                        if (torvoBexMain.TOTAL_ITEMS < 1) {
                            hideSection(holder, position, true)
                        } else {
                            showSection(holder, position)
                        }

                        isFetching.element = false
                    }

                    // Undoes the fetched flag and lastSkip so a later bind or scroll retries the
                    // same page. It also removes the loading footer and collapses the section.
                    override fun onError(error: ApiError) {
                        torvoBexMain.isDataListFetched = false
                        torvoBexMain.lastSkip = previousSkip
                        adapter.element?.hideLoadingFooter()
                        hideSection(holder, position, true)
                    }
                })
            }

            /**
             * Scroll-triggered entry point. It follows the same path as the first load.
             */
            private fun loadSubFilter(
                torvoBexMain: TorvoBexMain,
                position: Int,
                holder: CourseViewHolder,
                adapter: Ref.ObjectRef<CourseListAdapter>,
                layoutManager: Ref.ObjectRef<WrapContentLinearLayoutManager>,
                title: String?,
                isFeatured: Boolean,
                entity: StoreHomeEntity?,
                isFetching: Ref.BooleanRef
            ) {
                loadSubFilterData(
                    torvoBexMain,
                    position,
                    holder,
                    adapter,
                    layoutManager,
                    title,
                    isFeatured,
                    entity,
                    isFetching
                )
            }

            private fun showSection(holder: CourseViewHolder, position: Int) {
                showSectionVisible(holder, position)
            }

            private fun showSectionVisible(holder: CourseViewHolder, position: Int) {
                holder.binding.list.visibility = View.VISIBLE
                holder.binding.shimmerLayout.root.visibility = View.GONE
                holder.binding.container.visibility = View.VISIBLE
                holder.binding.container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.adapter.removeExpanded(position)
            }

            /**
             * The header arrow and the item's shouldShowViewMore flag appear only when the total
             * is more than 1. For example, a total of 1 or 0 hides the arrow and clears the flag.
             */
            private fun setViewMoreVisibility(
                torvoBexMain: TorvoBexMain,
                holder: CourseViewHolder,
                totalItems: Int
            ) {
                if (totalItems > 1) {
                    torvoBexMain.shouldShowViewMore = true
                    holder.binding.titleLayout.viewMoreIcon.visibility = View.VISIBLE
                } else {
                    torvoBexMain.shouldShowViewMore = false
                    holder.binding.titleLayout.viewMoreIcon.visibility = View.GONE
                }
            }
        }
    }

    class MembershipViewHolder(
        val activity: BaseActivity,
        private val adapter: TorvoBexAdapter2,
        val binding: MembershipItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Starts at zero height on every bind and tints every Lottie layer, since the KeyPath "**"
         * matches them all, with colorPrimary70. An active membership returns early, leaving the
         * card collapsed and without a click listener from this bind.
         */
        fun bind(torvoBexMain: TorvoBexMain, position: Int) {
            val preferences = AppPreferences.getInstance(activity)
            // Only whether the status is null matters later. Null selects the become-a-member
            // text, and any non-null status selects the expired and renew text.
            var text: String? = preferences.membership?.status

            binding.membershipLayout.layoutParams.height = 0
            val filter = SimpleColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary70))
            val keyPath = KeyPath("**")
            binding.lottieView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, LottieValueCallback<ColorFilter>(filter))

            if (preferences.isMembershipActive) return

            // A cached model is shown at once. Without one, the card stays at zero height until
            // loadMembership succeeds.
            if (torvoBexMain.memberShipModel == null) {
                binding.membershipLayout.layoutParams.height = 0
                loadMembership(
                    torvoBexMain,
                    this,
                    text
                )
            } else {
                binding.membershipLayout.visibility = View.VISIBLE
                binding.membershipLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                bindMembershipText(torvoBexMain, text, this)
            }

            binding.membershipLayout.setOnClickListener {
                openMembershipDialog(
                    this,
                    it
                )
            }
        }

        companion object {
            /**
             * Success caches the model on the item, so later binds skip the request, then fills
             * the texts and opens the card to wrap-content height. An error keeps the card at zero
             * height.
             */
            private fun loadMembership(
                torvoBexMain: TorvoBexMain,
                holder: MembershipViewHolder,
                text: String?
            ) {
                ApiClient.fetchMembership(object :
                    ApiClient.MembershipCallback {
                    override fun onSuccess(response: MembershipModel) {
                        torvoBexMain.memberShipModel = response
                        bindMembershipText(torvoBexMain, text, holder)
                        holder.binding.membershipLayout.layoutParams.height =
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    }

                    override fun onError(error: ApiError?) {
                        holder.binding.membershipLayout.layoutParams.height = 0
                    }
                })
            }

            /**
             * Opens the plan sheet with a home_screen source and tracks the open with the same
             * source.
             */
            private fun openMembershipDialog(holder: MembershipViewHolder, view: View) {
                val sheet = MembershipPlanSheet.newInstance("home_screen", null)
                sheet.show(holder.activity.supportFragmentManager, sheet.tag)
                AnalyticsTracker.trackOpen("home_screen")
            }

            private fun bindMembershipText(
                torvoBexMain: TorvoBexMain,
                text: String?,
                holder: MembershipViewHolder
            ) {
                updateMembershipText(torvoBexMain, text, holder)
            }

            /**
             * Shows the lowest per-month price across the plans present, preferring each plan's
             * discounted amount. Yearly amounts are divided by 12 and quarterly amounts by 3.
             */
            private fun updateMembershipText(
                torvoBexMain: TorvoBexMain,
                text: String?,
                holder: MembershipViewHolder
            ) {
                var price = ""
                val model = torvoBexMain.memberShipModel
                if (model != null) {
                    try {
                        // Each lookup takes the first subscription whose recur period contains the
                        // given word.
                        val yearly = model.subscriptions?.find {
                            it.subscriptionRecurPeriod.contains("yearly")
                        }
                        val quarterly = model.subscriptions?.find {
                            it.subscriptionRecurPeriod.contains("quarterly")
                        }
                        val monthly = model.subscriptions?.find {
                            it.subscriptionRecurPeriod.contains("monthly")
                        }
                        // A missing plan or a missing amount becomes 0 before the per-month
                        // division.
                        var monthlyAmount = (monthly?.subscriptionDiscountedAmount
                            ?: monthly?.subscriptionAmount ?: 0).toDouble()
                        var yearlyAmount = (yearly?.subscriptionDiscountedAmount
                            ?: yearly?.subscriptionAmount ?: 0).toDouble() / 12
                        var quarterlyAmount = (quarterly?.subscriptionDiscountedAmount
                            ?: quarterly?.subscriptionAmount ?: 0).toDouble() / 3
                        // Takes the minimum over whichever plans DisplayUtils.isPresent accepts.
                        // For example, monthly 10, quarterly 27 (9 per month) and yearly 96 (8 per
                        // month) give min(9, 10) = 9, then min(8, 9) = 8, shown as "8.00". With
                        // only a monthly plan, its own amount is kept.
                        if (DisplayUtils.isPresent(yearly) && DisplayUtils.isPresent(quarterly) && DisplayUtils.isPresent(
                                monthly
                            )
                        ) {
                            quarterlyAmount = min(quarterlyAmount, monthlyAmount)
                            monthlyAmount = min(yearlyAmount, quarterlyAmount)
                        } else if (DisplayUtils.isPresent(yearly) && DisplayUtils.isPresent(
                                quarterly
                            )
                        ) {
                            monthlyAmount = min(yearlyAmount, quarterlyAmount)
                        } else if (DisplayUtils.isPresent(yearly) && DisplayUtils.isPresent(
                                monthly
                            )
                        ) {
                            monthlyAmount = min(yearlyAmount, monthlyAmount)
                        } else if (DisplayUtils.isPresent(quarterly) && DisplayUtils.isPresent(
                                monthly
                            )
                        ) {
                            monthlyAmount = min(quarterlyAmount, monthlyAmount)
                        } else if (DisplayUtils.isPresent(yearly)) {
                            monthlyAmount = yearlyAmount
                        } else if (DisplayUtils.isPresent(quarterly)) {
                            monthlyAmount = quarterlyAmount
                        }
                        // The result is the currency symbol, a space, then the amount with two
                        // decimals in the default locale's format.
                        price = AppUtils.currencySymbol(model.currency) + " " + String.format(
                            "%.2f",
                            monthlyAmount
                        )
                    } catch (e: Exception) {
                    }
                }
                // An exception during pricing leaves price empty, and that hides the price line in
                // both branches below.
                if (text == null) {
                    holder.binding.titleText.text =
                        model?.title
                            ?: holder.activity.applicationLevel.getLocalizedString(R.string.become_a_member, "become_a_member")
                    holder.binding.descriptionText.text = holder.activity.applicationLevel.getLocalizedString(R.string.gain_access_to_membership, "gain_access_to_membership")
                    if (price.isNotEmpty()) {
                        holder.binding.priceText.visibility = View.VISIBLE
                        holder.binding.priceText.text = holder.activity.applicationLevel.getFormattedLocalizedString(R.string.starting_at_membership, "starting_at_membership", price)
                    } else {
                        holder.binding.priceText.visibility = View.GONE
                    }
                } else {
                    holder.binding.titleText.text =
                        holder.activity.applicationLevel.getLocalizedString(R.string.membership_expired_title, "membership_expired_title")
                    holder.binding.descriptionText.text =
                        holder.activity.applicationLevel.getLocalizedString(R.string.membership_expired_subhead, "membership_expired_subhead")
                    if (price.isNotEmpty()) {
                        holder.binding.priceText.visibility = View.VISIBLE
                        holder.binding.priceText.text = holder.activity.applicationLevel.getFormattedLocalizedString(R.string.renew_at_membership, "renew_at_membership", price)
                    } else {
                        holder.binding.priceText.visibility = View.GONE
                    }
                }
            }
        }
    }

    class PackageViewHolder(
        val activity: BaseActivity,
        val adapter: TorvoBexAdapter2,
        val binding: CourseItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Package row. Only books with more than one packaged course are shown, so the visible
         * count can differ from the server total used for paging.
         */
        fun bind(torvoBexMain: TorvoBexMain, position: Int) {
            val entity = torvoBexMain.storeHomeEntity

            binding.container.visibility = View.VISIBLE
            binding.list.visibility = View.GONE
            binding.shimmerLayout.root.visibility = View.VISIBLE
            // Reset to 25 on every bind. Package paging always requests 25 at a time.
            torvoBexMain.LIMIT = 25
            val isFetching = Ref.BooleanRef()

            val title: String? = entity?.title
            val isAll = entity?.storeSection == FeedSectionType.ALL_COURSES

            SectionLayoutHelper.bindTitle(
                activity,
                title,
                entity?.titleIcon ?: R.drawable.ic_courses_label,
                binding.titleLayout
            )

            if (entity != null && !entity.isGraphyCurated) {
                binding.titleLayout.titleIcon.visibility = View.GONE
            } else {
                binding.titleLayout.titleIcon.visibility = View.VISIBLE
            }
            binding.container.layoutParams =
                SectionLayoutHelper.createLayoutParams(activity, 0, 0)

            binding.titleLayout.viewMoreIcon.setOnClickListener {
                onPackageViewAllClick(
                    title,
                    position,
                    torvoBexMain,
                    this,
                    entity,
                    it
                )
            }
            // Shown on every bind. After the first fetch, or on the cached path,
            // setViewMoreVisibility hides it again when one package or none is shown.
            binding.titleLayout.viewMoreIcon.visibility = View.VISIBLE
            if (isAll) binding.viewMoreButton.visibility =
                View.VISIBLE else binding.viewMoreButton.visibility = View.GONE
            binding.viewMoreButton.setOnClickListener {
                triggerViewAll(
                    this,
                    it
                )
            }
            // Plain locals captured by the scroll listener. This holder never replaces its layout
            // manager or adapter, so no Ref wrapper is needed.
            var layoutManager = WrapContentLinearLayoutManager(
                activity,
                if (isAll) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL,
                false
            )
            var adapter = TorvoBexPackageItemAdapter(
                activity,
                entity?.itemList ?: ArrayList(),
                fullWidth = isAll
            )
            binding.list.layoutManager = layoutManager
            binding.list.adapter = adapter
            binding.list.isNestedScrollingEnabled = false
            binding.list.clearOnScrollListeners()
            binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dx > 0) {
                        if (isFetching.element) return // Avoid multiple fetches
                        // The stop check compares loaded items against TOTAL_ITEMS, the server's
                        // count of all books, not against the filtered package count.
                        val loadedItems = entity?.itemList?.size ?: 0
                        if (loadedItems >= torvoBexMain.TOTAL_ITEMS) {
                            return
                        }
                        isFetching.element = true
                        // fetch data
                        loadPackages(torvoBexMain, this@PackageViewHolder, adapter, isFetching, position)
                        Log.d("asdf", "Scrolled Right")
                    }
                }
            })
            if (!torvoBexMain.isDataListFetched) {
                torvoBexMain.isDataListFetched = true
                loadPackageData(torvoBexMain, this, adapter, isFetching, position)
            } else {
                // The cached path decides on TOTAL_ITEMS_PACKAGE, but the collapse branch checks
                // TOTAL_ITEMS. For example, zero packages with TOTAL_ITEMS at 5 collapses the
                // section, while TOTAL_ITEMS at -1 leaves the shimmer showing.
                setViewMoreVisibility(this, torvoBexMain.TOTAL_ITEMS_PACKAGE)
                if (torvoBexMain.TOTAL_ITEMS_PACKAGE > 0) {
                    showSection(this, position)
                } else if (torvoBexMain.TOTAL_ITEMS != -1) {
                    hideSection(this, position, true)
                }
            }
        }

        companion object {
            /**
             * Always reports the section as featured with the server total, then opens the course
             * list with the entity and the package view-all flag set to true.
             */
            private fun openPackageList(useTitle: String?, useTitlePos: Int, torvoBexMain: TorvoBexMain, holder: PackageViewHolder, entity: StoreHomeEntity?, view: android.view.View?) {
                AnalyticsTracker.trackViewAll(useTitle, true, useTitlePos, torvoBexMain.TOTAL_ITEMS, "other_categories", holder.adapter.expandedPositions)
                val intent = Intent(holder.activity, TorvoBexCourseViewAllActivity::class.java)
                intent.putExtra(StoreKeys.storeHomeEntityKey, entity)
                intent.putExtra(StoreKeys.packageViewAllKey, true)
                holder.activity.startActivity(intent)
            }

            private fun triggerViewAll(packageHolder: PackageViewHolder, view: android.view.View) {
                packageHolder.binding.titleLayout.viewMoreIcon.callOnClick()
            }

            @JvmStatic fun onPackageViewAllClick(useTitle: String?, useTitlePos: Int, torvoBexMain: TorvoBexMain, holder: PackageViewHolder, entity: StoreHomeEntity?, view: android.view.View?) {
                openPackageList(useTitle, useTitlePos, torvoBexMain, holder, entity, view)
            }

            /**
             * Records lastSkip, but unlike the course loader it neither checks for a repeated
             * offset nor shows a loading footer. The request passes true as the extra argument to
             * buildFilterMap.
             */
            private fun loadPackageData(torvoBexMain: TorvoBexMain, holder: PackageViewHolder, adapter: TorvoBexPackageItemAdapter, isFetching: Ref.BooleanRef, position: Int) {
                torvoBexMain.lastSkip = torvoBexMain.SKIP
                ApiClient.fetchSubFilter(
                    ApiClient.buildFilterMap(torvoBexMain.storeHomeEntity, torvoBexMain.LIMIT, torvoBexMain.SKIP, true),
                    object : ApiClient.SubFilterCallback {
                    override fun onResponse(response: SubFilterResponse) {
                        if (holder.activity == null) return
                        torvoBexMain.SKIP += torvoBexMain.LIMIT
                        torvoBexMain.TOTAL_ITEMS = response.subHome?.total ?: 0
                        val newBooks = AppUtils.parseBookList(AppPreferences.getInstance(holder.activity), response.subHome.data)
                        val filteredPackageBooks = ArrayList<BookEntity>()
                        for (book in newBooks) {
                            // Keeps only books whose coursesPackage has more than one entry. For
                            // example, package sizes 1, 3 and 2 keep the last two.
                            if (book.coursesPackage.size > 1) {
                                filteredPackageBooks.add(book)
                            }
                        }
                        // Adds to the running count instead of replacing it, so pages accumulate.
                        // For example, 3 packages on the first page and 2 on the next give 5.
                        torvoBexMain.TOTAL_ITEMS_PACKAGE += filteredPackageBooks.size
                        adapter.appendItems(filteredPackageBooks)
                        updateViewMore(holder, torvoBexMain.TOTAL_ITEMS_PACKAGE)
                        if (torvoBexMain.TOTAL_ITEMS_PACKAGE < 1) {
                            hideSection(holder, position, true)
                        } else {
                            showSection(holder, position)
                        }
                        isFetching.element = false
                    }

                    override fun onError(error: ApiError) {
                        torvoBexMain.isDataListFetched = false
                        // Clears the fetched flag so a later bind retries, and collapses the
                        // section.
                        hideSection(holder, position, true)
                    }
                })
            }

            private fun loadPackages(torvoBexMain: TorvoBexMain, holder: PackageViewHolder, adapter: TorvoBexPackageItemAdapter, isFetching: Ref.BooleanRef, position: Int) {
                loadPackageData(torvoBexMain, holder, adapter, isFetching, position)
            }

            private fun showSection(holder: PackageViewHolder, position: Int) {
                showSectionVisible(holder, position)
            }

            private fun showSectionVisible(holder: PackageViewHolder, position: Int) {
                holder.binding.list.visibility = View.VISIBLE
                holder.binding.shimmerLayout.root.visibility = View.GONE
                holder.binding.container.visibility = View.VISIBLE
                holder.binding.container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.adapter.removeExpanded(position)
            }

            private fun hideSection(holder: PackageViewHolder, position: Int, expanded: Boolean) {
                holder.binding.container.visibility = View.GONE
                holder.binding.container.layoutParams.height = 0
                holder.adapter.markExpanded(position)
            }

            private fun updateViewMore(holder: PackageViewHolder, totalItems: Int) {
                setViewMoreVisibility(holder, totalItems)
            }

            private fun setViewMoreVisibility(holder: PackageViewHolder, totalItems: Int) {
                if (totalItems > 1) {
                    holder.binding.titleLayout.viewMoreIcon.visibility = View.VISIBLE
                } else {
                    holder.binding.titleLayout.viewMoreIcon.visibility = View.GONE
                }
            }
        }
    }

    class StoreCarouselViewHolder(
        val activity: BaseActivity,
        private val callback: StoreFeedFragment?,
        private val adapter: TorvoBexAdapter2,
        private val binding: StoreOffersBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Hands the binding and the greeting view to the fragment so it can update the welcome
         * text. When the callback is null these steps are skipped. The greeting is shown only to
         * logged-in users.
         */
        fun bind(torvoBexMain: TorvoBexMain, position: Int) {
            val preferences = AppPreferences.getInstance(activity)
            callback?.offersBinding = binding
            DisplayUtils.setCurrencyLabel(preferences, activity, binding.layoutNoContent.subHeading)
            callback?.welcomeView = binding.titleLayout.helloText
            callback?.updateWelcomeText()
            if (preferences.isLoggedIn) {
                binding.titleLayout.helloText.visibility = View.VISIBLE
            } else {
                binding.titleLayout.helloText.visibility = View.GONE
            }
            val results = AppUtils.getStoreOffers(AppPreferences.getInstance(activity))
            // With no stored offers, the carousel is hidden, its position is marked as collapsed,
            // and the pager is never set up.
            if (results.isNullOrEmpty()) {
                binding.offerContainer.visibility = View.GONE
                adapter.markExpanded(position)
                return
            } else {
                binding.offerContainer.visibility = View.VISIBLE
            }

            // This local shadows the holder's adapter property. From here on, adapter means the
            // pager adapter, not the feed adapter.
            val adapter =
                OffersPagerAdapter(
                    callback?.childFragmentManager,
                    results
                )
            binding.storeOffersPager.clipToPadding = false
            // The page width is the screen width minus 52dp, and the height is derived from that
            // width. Pages sit 12dp apart, and up to two offscreen pages on each side are kept.
            val screenWidth: Int =
                DisplayUtils.screenWidth(activity) - DisplayUtils.dpToPx(52f).toInt()

            val height = DisplayUtils.heightForWidth(screenWidth)
            binding.storeOffersPager.layoutParams.height = height
            binding.storeOffersPager.pageMargin =
                DisplayUtils.dpToPx(12f).toInt()
            binding.storeOffersPager.adapter = adapter
            binding.storeOffersPager.offscreenPageLimit = 2
            binding.dotsIndicator.setViewPager(binding.storeOffersPager)
            // Without a network connection the carousel is hidden even when offers are stored.
            // Unlike the empty case, this does not mark the position.
            if (!AppUtils.isNetworkConnected(activity)) {
                binding.offerContainer.visibility = View.GONE
            } else {
                binding.offerContainer.visibility = View.VISIBLE
            }
        }
    }

    class FooterViewHolder(
        private val activity: BaseActivity,
        private val binding: ItemTorvobexFooterBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The footer reads a JSON org string. When it is present, referrer is required, so a
         * missing key or malformed JSON throws from org.json. profilepic is optional and defaults
         * to empty, which leads to the default avatar. When the string is absent or empty, the
         * footer falls back to generic text and web links.
         */
        fun bind() {
            val pref =
                AppPreferences.getInstance(activity).getOrgString("graphy2Details")
            binding.btnLaunchGraphy.text = activity.applicationLevel.getLocalizedString(R.string.follow_me_on_graphy, "follow_me_on_graphy")
            if (pref != null && pref.isNotEmpty()) {
                val response = JSONObject(pref)
                val referrer = response.getString("referrer")
                binding.imgProfilePic.visibility = View.VISIBLE
                ImagePicker.loadImage(
                    binding.imgProfilePic,
                    response.optString("profilepic", ""),
                    R.drawable.default_avatar
                )
                binding.trustText.text = activity.applicationLevel.getLocalizedString(R.string.watch_my_streans_on_graphy_app, "watch_my_streans_on_graphy_app")
                binding.btnLaunchGraphy.setOnClickListener { openAppStore(referrer, this, it) }
            } else {
                binding.trustText.text = activity.applicationLevel.getLocalizedString(R.string._100k_creators_trust_graphy_to_teach_online, "_100k_creators_trust_graphy_to_teach_online")
                binding.imgProfilePic.visibility = View.GONE
                binding.btnLaunchGraphy.setOnClickListener {
                    openWebsiteFromFooter(this, it)
                }
                binding.trustText.setOnClickListener {
                    openWebsiteFromTitle(this, it)
                }
            }
        }

        companion object {
            /**
             * Opens the creators web page with the app alias as the campaign parameter.
             * openWebsiteFromTitle below builds the same address for taps on the text.
             */
            private fun openWebsiteFromFooter(holder: FooterViewHolder, view: android.view.View?) {
                CommunityUtils.openUrl(
                    holder.activity,
                    "https://creators.example?utm_campaign=" + ApiConfig.getAlias() + "&utm_source=gc&utm_medium=home&utm_device=android"
                )
            }

            private fun openWebsiteFromTitle(holder: FooterViewHolder, view: android.view.View?) {
                CommunityUtils.openUrl(
                    holder.activity,
                    "https://creators.example?utm_campaign=" + ApiConfig.getAlias() + "&utm_source=gc&utm_medium=home&utm_device=android"
                )
            }

            /**
             * Tries the store's market scheme first with the referrer attached. Only
             * ActivityNotFoundException is caught, and it falls back to the web store page with
             * the same id and referrer. That second launch is not guarded.
             */
            private fun openAppStore(referrer: String, holder: FooterViewHolder, view: android.view.View?) {
                try {
                    val market =
                        "market://details?id=com.example.creatorapp&referrer=$referrer"
                    holder.activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(market)
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    holder.activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.creatorapp&referrer=$referrer")
                        )
                    )
                }
            }
        }
    }
}
