/*
 * Lists live sessions one page at a time, either upcoming (ascending by startTime) or past
 * (descending). loadLiveSessions builds a request from page, pageSize and the sort direction, and
 * its callback advances page, hasMore and isLoadingMore. A scroll listener asks for the next page
 * near the bottom, while chip taps and swipe-to-refresh reset the paging fields and reload with
 * clear = true. requestGeneration gives each request a number, and callbacks from older requests
 * return early, so a late response from the old tab never touches the list.
 */
package com.galridex.reader.home.livesessions

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import torvobex.LiveSessionAdapter
import app.api.ApiError
import app.binding.LiveSessionsBinding
import app.util.ApiClient
import app.util.ApiConfig
import app.util.DisplayUtils
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.LiveSessionsListResponse
import com.targetbatch.courses.R
import livesessions.Filters
import livesessions.LiveSessionApiModel
import livesessions.PastSession
import livesessions.Sort
import java.util.ArrayList

class ViewAllLiveSessionsActivity : BaseActivity() {

    // Binding and Adapter
   private val TAG = "ViewAllLiveSessionsActivity"
    lateinit var binding: LiveSessionsBinding
    var adapter: LiveSessionAdapter? = null

    // Pagination state
    var isLoadingMore = false
    /**
     * Set true only by a successful response whose hasMore is true, or by a failed page after the
     * first, so the scroll listener is disarmed until then.
     */
    var hasMore = false
    /**
     * Zero-based index of the next page to request; it advances only after a successful response.
     */
    var page = 0
    private var pageSize = 12
    /**
     * Running sum of response.total over loaded pages, used only to choose between the list and
     * the empty state.
     */
    var loadedCount = 0
    private var ascending = true
    /**
     * Matched against the number captured by each request so that only the newest callback applies
     * its result.
     */
    private var requestGeneration = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LiveSessionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // It needs binding, so it must run after inflation.
        sizeShimmerItems()
        setupRecyclerView()
        setupClickListeners()
    }

    private fun setupRecyclerView() {

        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
 adapter = LiveSessionAdapter(this,ArrayList(),true,true)

        binding.list.apply {
            this.layoutManager = layoutManager
            adapter = this@ViewAllLiveSessionsActivity.adapter
        }
        // The list sits inside scrollView, so the scroll view does the scrolling and the bottom is
        // detected from it, not from the list.
        binding.list.isNestedScrollingEnabled = false
        // Detect bottom without focusing the scroll view
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            // diff is the pixel distance from the last child's bottom to the visible bottom. For
            // example, bottom 3000, height 1800 and scrollY 1150 give diff 50, which is below 100
            // and triggers a load.
            val view: View = binding.scrollView.getChildAt(binding.scrollView.childCount - 1)
            val threshold = 100 // px
            val diff = view.bottom - (binding.scrollView.height + binding.scrollView.scrollY)
            if (diff < threshold && !isLoadingMore && hasMore) {
                // Load next page
                    hasMore = false
                    isLoadingMore = true
                    binding.footerProgressBar.visibility = View.VISIBLE
                    loadLiveSessions(false, ascending)
            }
        }

        // initial load
        loadLiveSessions(clear = false, sortAscending = ascending)
    }

    private fun setupClickListeners() {
        binding.back.setOnClickListener {
            onBackPressed()
        }
        // Acts only when Past is selected; tapping the chip that is already selected does nothing.
        binding.upcomingChipLayout.setOnClickListener {
            if (!ascending) {
                pageSize = 12 // does not changes
                page = 0 // scroll ,refresh
                ascending = true // click
                hasMore = false // scroll
                loadedCount = 0 // refresh ,clicks

                loadLiveSessions(clear = true, sortAscending = ascending)
                // Move highlight to this chip
                it.setBackgroundResource(R.drawable.bg_category_chip_selected)

                binding.upcomingTitle.setTextColor(getColor(com.paytm.pgsdk.R.color.white))
                binding.pastChipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
                binding.pastTitle.setTextColor(getColor(R.color.colorNeutral30))
            }
        }
        binding.pastChipLayout.setOnClickListener {
            if (ascending) {
                pageSize = 12 // does not changes
                page = 0 // scroll ,refresh
                ascending = false // click
                hasMore = false // scroll
                loadedCount = 0 // refresh ,clicks

                loadLiveSessions(clear = true, sortAscending = ascending)
                // Move highlight to this chip
                it.setBackgroundResource(R.drawable.bg_category_chip_selected)

                binding.pastTitle.setTextColor(getColor(com.paytm.pgsdk.R.color.white))
                binding.upcomingChipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
                binding.upcomingTitle.setTextColor(getColor(R.color.colorNeutral30))
            }
        }
        // A refresh always returns to Upcoming and resets the chip highlight, even if Past was
        // showing.
        binding.swipeRefreshLayout.setOnRefreshListener {
            // Reload first page from start
            pageSize = 12 // does not changes
            page = 0 // scroll ,refresh
            ascending = true // click
            hasMore = false // scroll
            loadedCount = 0 // refresh ,clicks

            loadLiveSessions(clear = true, sortAscending = ascending)
            binding.upcomingChipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected)
            binding.upcomingTitle.setTextColor(getColor(com.paytm.pgsdk.R.color.white))
            binding.pastChipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
            binding.pastTitle.setTextColor(getColor(R.color.colorNeutral30))
        }
    }


    fun  loadLiveSessions(clear: Boolean = false,sortAscending:Boolean=true
    ) {
        // Build request model
        val pastSessions = mutableListOf<PastSession?>()
        // Upcoming asks for PastSession("EQUALS", false) and past for ("EQUALS", true); the sort
        // order below follows the same flag.
        pastSessions.add(if (sortAscending) PastSession("EQUALS",false) else PastSession("EQUALS",true))
        val filters = Filters().apply {
            this.pastSessions = pastSessions
        }
        val sort = if (sortAscending) Sort(field = "startTime", order = "ascend") else Sort(field = "startTime", order = "descend")

        val requestModel = LiveSessionApiModel(filters =filters, page = page, pageSize = pageSize, sort =sort)
        // The shimmer covers only a first-page load; later pages use the footer progress bar set
        // by the scroll listener.
        if (page == 0) {
            binding.shimmerLayout.root.visibility = View.VISIBLE
        }
        // Bumping the counter here invalidates every callback still pending from earlier requests.
        val generation = ++requestGeneration

        ApiClient.getLiveSessions(
            ApiConfig.getBaseUrl("BASE_URL"),
            requestModel,
            object : ApiClient.Callback {

                override fun onError(error: ApiError?) {
                    if (generation != requestGeneration) return
                    binding.swipeRefreshLayout.isRefreshing = false;
                    // A failed later page rearms paging so scrolling near the bottom retries the
                    // same page; a first-page failure leaves hasMore false.
                    if (page > 0) {
                        hasMore = true
                    }
                    isLoadingMore = false
                    binding.shimmerLayout.root.visibility = View.GONE
                    binding.footerProgressBar.visibility = View.GONE
                }

                override fun onSuccess(response: LiveSessionsListResponse) {
                    if (generation != requestGeneration) return
                    binding.swipeRefreshLayout.isRefreshing = false;
                    // Old items are cleared only when the new data arrives, so they stay visible
                    // until then and stay if the reload fails.
                    if (clear) {
                        adapter?.clearItems()
                    }
                    if (page > 0) {
                        binding.footerProgressBar.visibility = View.GONE
                    }
                    isLoadingMore = false
                    // Since page only advances here, a failed request is retried with the same
                    // page index.
                    page = page + 1
                    // A null total counts as 0. The list shows once the running sum is above 0, so
                    // a first page with total 0 shows the empty state, while null data with a
                    // positive total appends nothing but still shows the list.
                    loadedCount = loadedCount + (response.total ?: 0)
                    hasMore = response.hasMore == true
                    if (loadedCount > 0) {
                        binding.list.visibility = View.VISIBLE
                        binding.emptyState.visibility = View.GONE
                        response.data?.let { newItems ->
                            adapter?.appendItems(newItems)
                        }
                    } else {
                        binding.list.visibility = View.GONE
                        binding.emptyState.visibility = View.VISIBLE
                    }
                    binding.shimmerLayout.root.visibility = View.GONE
                }
            },
        )
    }

    /**
     * Sets each of the four placeholder thumbnails to a height equal to the screen width minus 40
     * dp, truncated to whole pixels. For example, if 40 dp converts to 120 px, a 1080 px screen
     * gives 960 px.
     */
    fun sizeShimmerItems() {
        val totalHorizontalPaddingDp = 40f
        val screenWidthPx = DisplayUtils.getScreenWidth(this)

        val paddingPx = DisplayUtils.dpToPx(this, totalHorizontalPaddingDp)
        val availableWidthPx = screenWidthPx - paddingPx

        // apply to shimmer items
        binding.shimmerLayout.firstPlaceholder.thumbnail.layoutParams.height = availableWidthPx.toInt()
        binding.shimmerLayout.secondPlaceholder.thumbnail.layoutParams.height = availableWidthPx.toInt()
        binding.shimmerLayout.thirdPlaceholder.thumbnail.layoutParams.height = availableWidthPx.toInt()
        binding.shimmerLayout.fourthPlaceholder.thumbnail.layoutParams.height = availableWidthPx.toInt()
    }


}
