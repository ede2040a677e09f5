/*
 * Lists live sessions in two parts. A horizontal strip shows sessions happening now, fetched as a
 * single page of up to 20. A vertical paged list switches between upcoming and past sessions
 * through two chips. The vertical list is driven by shared paging state (pageNumber, hasMore,
 * isLoading, showingUpcoming): the scroll listener, chip clicks and swipe refresh set it before
 * calling loadSessions, and its callbacks update it when the response returns. loadGeneration tags
 * each request so that only the latest response touches the list. Between onStart and onStop a
 * receiver forwards download-complete broadcasts to the DownloadViewModel, which the vertical
 * adapter also receives.
 */
package com.galridex.reader.home.livesessions

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import torvobex.LiveSessionAdapter

import app.api.ApiError

import app.base.BaseFragment

import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.LiveSessionsListResponse
import com.targetbatch.courses.R

import app.binding.FragmentMyLiveSessionsBinding

import app.download.state.DownloadViewModel

import livesessions.Filters
import livesessions.HappeningNowFilters
import livesessions.HappeningNow
import livesessions.LiveSessionApiModel
import livesessions.PastSession
import livesessions.Sort

import app.util.ApiClient
import app.util.DisplayUtils

class MyLiveSessionsFragment : BaseFragment() {
    private var baseActivity: BaseActivity? = null
    lateinit var binding: FragmentMyLiveSessionsBinding
    private val TAG = "MyLiveSessionsFragment"
    /**
     * Scoped to this fragment. The same instance is handed to listAdapter and receives download
     * IDs from downloadCompleteReceiver.
     */
    private lateinit var myLiveSessionsViewModel: DownloadViewModel
    private lateinit var downloadCompleteReceiver: BroadcastReceiver
    var listAdapter: LiveSessionAdapter? = null
    var happeningSoonAdapter: LiveSessionAdapter? = null

    /**
     * Number of items requested per page for the vertical list. Every reset sets it back to 12.
     */
    private var pageSize = 12
    /**
     * Index of the next page to request. It starts at 0 and grows by one only when a response
     * succeeds.
     */
    var pageNumber = 0
    /**
     * Running sum of each response's total. It is used only to choose between showing the list and
     * showing the empty state.
     */
    var loadedCount = 0
    /**
     * The scroll listener clears this before a request and the response sets it again, so the
     * listener cannot fire a second request while one is pending.
     */
    var hasMore = false
    var isLoading = false
    /**
     * True while the Upcoming chip is selected. The scroll listener uses it to keep paging the
     * same list.
     */
    private var showingUpcoming = true
    /**
     * Incremented by every loadSessions call. A callback whose captured value no longer matches is
     * ignored, so a response from a previous filter or refresh cannot clear or append to the
     * current list.
     */
    private var loadGeneration = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        baseActivity = activity as BaseActivity
        myLiveSessionsViewModel = ViewModelProvider(this)[DownloadViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMyLiveSessionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // A new receiver is created and registered on every start and unregistered on stop, so
        // broadcasts are handled only while the fragment is started.
        downloadCompleteReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // -1 is passed on when the broadcast carries no download ID.
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                myLiveSessionsViewModel.observeDownloadStatus(context, downloadId)
            }
        }
        context?.registerReceiver(downloadCompleteReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onStop() {
        super.onStop()
        context?.unregisterReceiver(downloadCompleteReceiver)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCardHeights()
        setupRecyclerViews()
        setupListeners()
    }

    fun setupCardHeights() {
        val displayWidth = DisplayUtils.getScreenWidth(requireActivity())
        // Placeholder image height is the screen width minus DisplayUtils.dpToPixels of 80. For
        // example, a width of 1080 with dpToPixels giving 220 sets 860 on all four shimmer cards.
        val imgHeight: Float =
            (displayWidth - DisplayUtils.dpToPixels(requireActivity(), 80F))
        val imgHeightInt: Int = DisplayUtils.toWholeNumber(imgHeight)
        val imgPlaceholder = binding.shimmerLayoutVertical.firstShimmerCard.imgPlaceholder
        imgPlaceholder.layoutParams.height = imgHeightInt
        binding.shimmerLayoutVertical.secondShimmerCard.imgPlaceholder.layoutParams.height = imgHeightInt
        binding.shimmerLayoutVertical.thirdShimmerCard.imgPlaceholder.layoutParams.height = imgHeightInt
        binding.shimmerLayoutVertical.fourthShimmerCard.imgPlaceholder.layoutParams.height = imgHeightInt
    }

    private fun setupRecyclerViews() {
        binding.txtHappeningSoon.text = getApplicationLevel().getLocalizedString(R.string.happening_soon, "happening_soon")
        binding.upcomingTitle.text = getApplicationLevel().getLocalizedString(R.string.upcoming, "upcoming")
        binding.pastTitle.text = getApplicationLevel().getLocalizedString(R.string.past, "past")
        binding.webinarEmptyState.text = getApplicationLevel().getLocalizedString(R.string.webinars_will_show_up_here, "webinars_will_show_up_here")


        // The happening-now strip scrolls horizontally, and unlike the vertical list its adapter
        // gets no DownloadViewModel.
        val linearLayoutManager = WrapContentLinearLayoutManager(
            requireActivity(), LinearLayoutManager.HORIZONTAL,
            false
        )
        happeningSoonAdapter = LiveSessionAdapter(
            activity as BaseActivity,
            ArrayList(),
            false, isLive = false, isTrialMode = true
        )
        binding.happeningNowList.apply {
            setLayoutManager(linearLayoutManager)
            setAdapter(happeningSoonAdapter)
            setNestedScrollingEnabled(false)
        }
        // Initial load. safeLoad is false because the adapter was just created empty.
        loadHappeningSoonSessions(safeLoad = false)

        val linearLayoutManager1 = WrapContentLinearLayoutManager(
            requireActivity(), LinearLayoutManager.VERTICAL,
            false
        )
        listAdapter = LiveSessionAdapter(
            activity as BaseActivity,
            ArrayList(),
            true, isLive = false, isTrialMode = true, myLiveSessionsViewModel
        )
        binding.list.apply {
            setLayoutManager(linearLayoutManager1)
            setAdapter(listAdapter)
            setNestedScrollingEnabled(false)
        }


        // Load the next page once the scroll position nears the bottom
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            // diff is how many pixels of the last child lie below the visible area. For example,
            // bottom 2000, height 1800 and scrollY 150 give 50, which is under 100 and triggers a
            // load.
            val view = binding.scrollView.getChildAt(binding.scrollView.childCount - 1) as View
            val diff = (view.bottom - (binding.scrollView.height + binding.scrollView.scrollY))
            if (diff < 100 && !isLoading && hasMore) {
                // hasMore is cleared and isLoading set before the request, so scroll events in the
                // meantime do nothing; the callbacks restore both.
                hasMore = false
                isLoading = true
                binding.footerProgressBar.visibility = View.VISIBLE
                loadSessions(upcoming = showingUpcoming)
            }
        }
        // First page of the vertical list, upcoming by default.
        loadSessions(upcoming = showingUpcoming)
    }

    /**
     * With safeLoad the old items are cleared only once the new response arrives, so they stay
     * visible while waiting. Unlike loadSessions, there is no generation check here.
     */
    private fun loadHappeningSoonSessions(safeLoad: Boolean) {
        var happeningNow: MutableList<HappeningNow> = mutableListOf()
        val filters = HappeningNowFilters()
        happeningNow.add(HappeningNow("EQUALS", true))
        filters.happeningNow = happeningNow.toMutableList()
        val liveSessionApiModel = LiveSessionApiModel(filters, 0, pageSize = 20)
        ApiClient.fetchLiveSessions(liveSessionApiModel,
            object : ApiClient.LiveSessionsCallback {
                override fun onSuccess(liveSessionListResponse: LiveSessionsListResponse) {
                    binding.swipeRefresh.isRefreshing = false
                    if (safeLoad) {
                        happeningSoonAdapter?.clearItems()
                    }
                    // The response must carry total. A zero total hides the strip and shows the
                    // localized empty-state label instead.
                    val totalSession: Int = liveSessionListResponse.total!!
                    if (totalSession > 0) {
                        binding.happeningNowList.visibility = View.VISIBLE
                        binding.happeningNowEmptyState.visibility = View.GONE
                        liveSessionListResponse.data?.let {
                            happeningSoonAdapter?.appendItems(it)
                        }
                    } else {
                        binding.happeningNowList.visibility = View.GONE
                        binding.txtWebinarEmptyState.text = getApplicationLevel().getLocalizedString(R.string.webinar_empty_state_label, "webinar_empty_state_label")
                        binding.happeningNowEmptyState.visibility = View.VISIBLE
                    }
                }

                // Only the refresh spinner is stopped; the strip keeps whatever it showed before.
                override fun onError(error: ApiError) {
                    binding.swipeRefresh.isRefreshing = false
                }
            })
    }

    private fun setupListeners() {
        binding.upcomingChipLayout.setOnClickListener { view ->
            if (!showingUpcoming) {
                // Runs only when switching away from Past. Paging is reset to page 0, the safeLoad
                // request replaces the list contents when it returns, and the chip styling changes
                // at once.
                pageSize = 12
                pageNumber = 0
                loadedCount = 0
                showingUpcoming = true
                hasMore = false
                loadSessions(safeLoad = true, upcoming = true)
                view.setBackgroundResource(R.drawable.bg_category_chip_selected)
                baseActivity?.let {
                    binding.upcomingTitle.setTextColor(
                        it.getColor(
                            com.paytm.pgsdk.R.color.white
                        )
                    )
                }
                binding.pastChipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
                baseActivity?.let {
                    binding.pastTitle.setTextColor(it.getColor(R.color.colorNeutral30))
                }
            }
        }

        binding.pastChipLayout.setOnClickListener {view ->
            if (showingUpcoming) {
                // Mirrors the Upcoming chip. It acts only while Upcoming is selected, resets
                // paging and reloads past sessions.
                pageSize = 12
                pageNumber = 0
                loadedCount = 0
                showingUpcoming = false
                hasMore = false
                loadSessions(safeLoad = true, upcoming = false)
                view.setBackgroundResource(R.drawable.bg_category_chip_selected)
                baseActivity?.let {
                    binding.pastTitle.setTextColor(
                        it.getColor(
                            com.paytm.pgsdk.R.color.white))
                }
                binding.upcomingChipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
                baseActivity?.let {
                    binding.upcomingTitle.setTextColor(it.getColor(R.color.colorNeutral30))
                }


            }
        }

        // A refresh always returns to the Upcoming tab, even when Past was selected. It reloads
        // both the happening-now strip and the first upcoming page.
        binding.swipeRefresh.setOnRefreshListener {
            loadHappeningSoonSessions(safeLoad = true)
            pageSize = 12
            pageNumber = 0
            showingUpcoming = true
            hasMore = false
            loadedCount = 0
            loadSessions(safeLoad = true, upcoming = true)
            binding.upcomingChipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected)
            baseActivity?.let {
                binding.upcomingTitle.setTextColor(
                    it.getColor(
                        com.paytm.pgsdk.R.color.white))
            }
            binding.pastChipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
            baseActivity?.let {
                binding.pastTitle.setTextColor(it.getColor(R.color.colorNeutral30))
            }
        }
    }

    /**
     * safeLoad makes a successful response replace the list instead of appending to it. upcoming
     * selects the pastSessions filter false with startTime ascending; otherwise the filter is true
     * with startTime descending.
     */
    fun loadSessions(safeLoad: Boolean = false, upcoming: Boolean = true) {
        val filters = Filters()
        val pastSessions: MutableList<PastSession?> = arrayListOf()
        val pastSession = if (upcoming) {
            PastSession("EQUALS", false)
        } else {
            PastSession("EQUALS", true)
        }
        val sort = if (upcoming) {
            Sort("startTime", "ascend")
        } else {
            Sort("startTime", "descend")
        }

        pastSessions.add(pastSession)
        filters.pastSessions = pastSessions

        // pageNumber and pageSize are read at call time, so callers must reset them before
        // calling.
        val liveSessionApiModel = LiveSessionApiModel(filters, pageNumber, pageSize = pageSize, sort = sort)

        // The shimmer appears for every page, not only the first, and either callback hides it.
        binding.shimmerLayoutVertical.root.visibility = View.VISIBLE
        val generation = ++loadGeneration
        ApiClient.fetchLiveSessions(liveSessionApiModel,
            object : ApiClient.LiveSessionsCallback {
                override fun onSuccess(liveSessionListResponse: LiveSessionsListResponse) {
                    if (generation != loadGeneration) return
                    binding.swipeRefresh.isRefreshing = false
                    if (safeLoad) {
                        listAdapter?.clearItems()
                    }
                    // pageNumber is still the requested page here. The scroll listener shows the
                    // footer spinner only for later pages, so page 0 leaves it alone.
                    if (pageNumber > 0) {
                        binding.footerProgressBar.visibility = View.GONE
                    }
                    isLoading = false
                    pageNumber += 1
                    // For example, a first page with total 0 and hasMore false leaves loadedCount
                    // at 0. The empty state is then shown and paging stops.
                    loadedCount += liveSessionListResponse.total ?: 0
                    hasMore = liveSessionListResponse.hasMore == true
                    if (loadedCount > 0) {
                        binding.list.visibility = View.VISIBLE
                        binding.emptyState.visibility = View.GONE
                        liveSessionListResponse.data?.let {
                            listAdapter?.appendItems(it)
                        }

                    } else {
                        binding.list.visibility = View.GONE
                        binding.emptyState.visibility = View.VISIBLE
                    }
                    binding.shimmerLayoutVertical.root.visibility = View.GONE
                }

                override fun onError(error: ApiError) {
                    if (generation != loadGeneration) return
                    binding.swipeRefresh.isRefreshing = false
                    binding.shimmerLayoutVertical.root.visibility = View.GONE
                    binding.footerProgressBar.visibility = View.GONE
                    isLoading = false
                    // After a failed later page, hasMore becomes true so scrolling near the bottom
                    // retries the same pageNumber. A failed first page leaves paging off until a
                    // chip or refresh reloads.
                    hasMore = pageNumber > 0
                }
            })
    }

    companion object

}
