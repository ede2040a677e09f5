/*
 * Shows a fixed category section above a list of courses that loads in pages, with both inside one
 * scroll view. onCreate wires the back button and submits a single category entry to a
 * TorvoBexAdapter. It then sets up the course list and requests the first page. A scroll listener
 * calls checkLoadMore, which starts loadBooks only when no request is running and fewer books are
 * shown than the server's total. The callbacks of loadBooks clear the loading flag, advance
 * loadedCount and append the parsed books.
 */
package com.galridex.reader.home.torvobex

import android.os.Bundle
import android.view.View
import torvobex.TorvoBexAdapter
import torvobex.CourseListAdapter
import torvobex.HomeSectionType
import torvobex.SectionLayoutHelper
import app.api.ApiError
import app.binding.AllCategoryViewAllBinding
import app.util.AnalyticsTracker
import app.util.ApiClient
import app.util.AppPreferences
import app.util.AppUtils
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.TorvoBexMain
import com.galridex.reader.models.SubFilterResponse
import com.targetbatch.courses.R

class AllCategoryViewAllActivity : BaseActivity() {

    lateinit var binding: AllCategoryViewAllBinding
    private var categoryAdapter: TorvoBexAdapter? = null
    var bookAdapter: CourseListAdapter? = null
    /**
     * True while a follow-up page request is in flight. checkLoadMore sets it and both loadBooks
     * callbacks clear it, so repeated scroll events cannot stack requests.
     */
    var loading = false
    private var layoutManager: WrapContentLinearLayoutManager? = null
    private val feedItems = ArrayList<TorvoBexMain>()
    val pageSize = 5
    /**
     * Offset sent with the next request. It grows by pageSize on each successful response,
     * whatever number of books came back, so it runs 0, 5, 10.
     */
    var loadedCount = 0
    /**
     * Total reported by the server. It stays 0 until the first response, so checkLoadMore cannot
     * request more pages before then.
     */
    var totalCount = 0

    private val TAG = "AllCategoryViewAllActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AllCategoryViewAllBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupBackButton()
        setupCategoryList()
        setupCoursesList()
    }

    private fun setupCoursesList() {
        val allMain = ArrayList<TorvoBexMain>()
        val title = mApp.getSpString(
            R.string.all_categories_title_any_feed,
            "all_categories_title_any_feed"
        )
        val storeHomeEntity = ApiClient.createStoreHomeEntity(
            title,
            requestCode = 36
        )
        allMain.add(
            TorvoBexMain(
                HomeSectionType.CATEGORY.label,
                storeHomeEntity = storeHomeEntity
            )
        )
        val manager = WrapContentLinearLayoutManager(this)

        val categoryTrackerProp = AnalyticsTracker.getListProperties(
            "category_page",
            "All categories",
            false,
            2,
            "vertical"
        )
        bookAdapter = CourseListAdapter(
            this,
            ArrayList(),
            true,
            true,
            categoryTrackerProp
        )
        binding.list.apply {
            layoutManager = manager
            itemAnimator = null
            adapter = bookAdapter
            isNestedScrollingEnabled = false
        }

        val titleCourses = mApp.getSpString(
            R.string.all_courses_title_any_feed,
            "all_courses_title_any_feed"
        )
        SectionLayoutHelper.bindTitle(
            this,
            titleCourses,
            R.drawable.ic_torvobex_available_free,
            binding.titleLayout
        )

        // This fires on every scroll change, so checkLoadMore must use the loading flag to guard
        // against duplicate requests.
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            checkLoadMore(this)
        }

        loadBooks()
    }

    // Loads the next page once the scroll view is near its bottom and more books remain.
    private fun checkLoadMore(activity: AllCategoryViewAllActivity) {
        val view: View =
            activity.binding.scrollView.getChildAt(activity.binding.scrollView.childCount - 1)
        // Distance in pixels from the bottom of the visible area to the bottom of the content. For
        // example, a bottom of 2000, a height of 1800 and a scrollY of 150 give 50, which is under
        // 100 and triggers a load.
        val diff = view.bottom - (activity.binding.scrollView.height + activity.binding.scrollView
            .scrollY)

        if (diff < 100 && !activity.loading && (activity.bookAdapter?.list?.size
                ?: 0) < activity.totalCount
        ) {
            activity.loading = true
            activity.bookAdapter?.showLoadingFooter()
            activity.loadBooks()
        }
    }

    private fun setupCategoryList() {
        val pendingFeedResponse = ArrayList<TorvoBexMain>()

        val title = mApp.getSpString(
            R.string.all_categories_title_any_feed,
            "all_categories_title_any_feed"
        )
        val storeHomeEntity = ApiClient.createStoreHomeEntity(
            title,
            requestCode = 36
        )
        pendingFeedResponse.add(
            TorvoBexMain(
                HomeSectionType.CATEGORY.label,
                storeHomeEntity = storeHomeEntity
            )
        )

        layoutManager = WrapContentLinearLayoutManager(this)
        categoryAdapter = TorvoBexAdapter(this)

        binding.categoryList.apply {
            layoutManager = this@AllCategoryViewAllActivity.layoutManager
            itemAnimator = null
            adapter = categoryAdapter
            isNestedScrollingEnabled = false
        }

        categoryAdapter!!.submitList(pendingFeedResponse)

        feedItems.addAll(pendingFeedResponse)
    }

    private fun setupBackButton() {
        binding.back.setOnClickListener {
            onBackPressed()
        }
    }

    fun loadBooks() {
        val params = HashMap<String, String>()
        val title = mApp.getSpString(
            R.string.all_courses_title_any_feed,
            "all_courses_title_any_feed"
        )
        ApiClient.fetchSubFilter(
            ApiClient.buildSubFilterParams(
                ApiClient.createStoreHomeEntity(title),
                pageSize,
                loadedCount
            ),
            object : ApiClient.SubFilterCallback {
                override fun onResponse(subFilterResponse: SubFilterResponse) {
                    // checkLoadMore adds the footer only for follow-up pages, so the first
                    // response has no footer to hide.
                    if (loadedCount > 0) {
                        bookAdapter?.hideLoadingFooter()
                    }
                    binding.titleLayout.root.visibility = View.VISIBLE
                    binding.shimmerLayout.root.visibility = View.GONE
                    loading = false
                    // Advanced before the data is checked, so a response without data still moves
                    // the offset on by one page.
                    loadedCount += pageSize
                    totalCount = subFilterResponse.subHome?.total ?: 0

                    // If the response carries no data, the callback returns here and nothing is
                    // appended.
                    val books = AppUtils.parseBookList(AppPreferences.getInstance(this@AllCategoryViewAllActivity), subFilterResponse.subHome?.data ?: return)

                    bookAdapter?.addBooks(books)
                }

                override fun onError(error: ApiError) {
                    // loadedCount is left unchanged, so a later qualifying scroll asks for the
                    // same page again. This only happens if an earlier response has already set
                    // totalCount above the shown count.
                    if (loadedCount > 0) {
                        bookAdapter?.hideLoadingFooter()
                    }
                    binding.shimmerLayout.root.visibility = View.GONE
                    loading = false
                }
            },
        )
    }

    override fun onBackPressed() {
        // Logged before the activity finishes, under the fixed page name of this screen.
        AnalyticsTracker.trackBackPressed("all_category_page")
        super.onBackPressed()
    }
}
