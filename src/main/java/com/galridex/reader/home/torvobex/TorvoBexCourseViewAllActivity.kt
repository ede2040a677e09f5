/*
 * Lists the courses of one home section, category or package set, taken from the launching intent,
 * in pages of 12 fetched as the scroll view nears its bottom. When a category is given, a
 * horizontal row headed by an "All" entry is fetched. The select methods reset the offset, swap
 * subCategory and reload with clearExisting, and selectCategoryWithList can also build a second
 * row of sub-category chips. Each loadBooks call takes a new pageRequestToken, and its callbacks
 * drop any response that is not the latest. This keeps a slow page from an earlier selection out
 * of the current list.
 */
package com.galridex.reader.home.torvobex

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import torvobex.CategoryListingAdapter
import torvobex.CourseListAdapter
import torvobex.SubCategoryAdapter
import app.api.ApiError
import app.binding.TorvoBexCourseViewAllBinding
import app.binding.ItemCategoryListBinding
import app.binding.ItemSubCategoryListBinding
import app.util.AnalyticsTracker
import app.util.ApiClient
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.ProgressDialogHelper
import app.util.StoreKeys
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.entities.StoreHomeEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.SubFilterResponse
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.targetbatch.courses.R

class TorvoBexCourseViewAllActivity : BaseActivity() {
    private val TAG = "TorvoBexCourseViewAllActivity"
    lateinit var binding: TorvoBexCourseViewAllBinding
    var bookAdapter: CourseListAdapter? = null
    var loading = false
    private var homeEntity: StoreHomeEntity? = null
    private var category: StoreCategoryEntity? = null
    /**
     * Set only by the select methods. When it is non-null, loadBooks uses it instead of homeEntity
     * or category.
     */
    private var subCategory: StoreCategoryEntity? = null
    private var packageMode = false
    var categoryPosition = 0
    var chipPosition = 0
    /**
     * Read by deselectCategoryChip to restore the unselected look. When it is null, that call does
     * nothing.
     */
    var categoryChipBinding: ItemCategoryListBinding? = null
    var subCategoryChipBinding: ItemSubCategoryListBinding? = null
    val pageSize = 12
    /**
     * Offset of the next page. It rises by pageSize after each successful response and goes back
     * to 0 on every new selection.
     */
    var offset = 0
    var totalCount = 0
    /**
     * Incremented by every loadBooks call. A callback whose captured token differs from this value
     * belongs to a superseded request.
     */
    private var pageRequestToken = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TorvoBexCourseViewAllBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Sizes the shimmer placeholders before any data arrives. setupFromIntent must also run
        // before loadCategories, which reads category.
        adjustCardHeights()
        setupFromIntent()
        setupBackButton()
        loadCategories()
    }

    private fun setupFromIntent() {
        homeEntity =
            intent.getSerializableExtra(StoreKeys.storeHomeEntityKey) as StoreHomeEntity?
        category =
            intent.getSerializableExtra(StoreKeys.storeCategoryEntityKey) as StoreCategoryEntity?
        packageMode = intent.getBooleanExtra(StoreKeys.packageViewAllKey, false)
        // A home section title wins over a category title. In package mode a fixed string replaces
        // both.
        val title = homeEntity?.title ?: category?.title

        val caTitle = if (packageMode) mApp.getSpString(
            R.string.all_package_title_torvobex,
            "all_package_title_torvobex"
        ) else title

        binding.txtTitle.text = caTitle

        val layoutManager = WrapContentLinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        val categoryProp = AnalyticsTracker.getListProperties(
            "category_page",
            caTitle,
            false,
            null,
            "vertical"
        )
        bookAdapter = CourseListAdapter(
            this,
            ArrayList(),
            true,
            true,
            categoryProp
        )

        binding.list.apply {
            this.layoutManager = layoutManager
            adapter = bookAdapter
            isNestedScrollingEnabled = false
        }

        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            checkLoadMore(this)
        }

        loadBooks()
    }

    // Loads the next page once the scroll view is near its bottom and more books remain.
    private fun checkLoadMore(activity: TorvoBexCourseViewAllActivity) {
        val view: View =
            activity.binding.scrollView.getChildAt(activity.binding.scrollView.childCount - 1)
        // Pixels left below the visible area. Under 100, the next page is requested if no load is
        // running and more books remain.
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

    private fun setupBackButton() {
        binding.back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        val page =
            if (packageMode) "package_page" else "category_page"
        AnalyticsTracker.trackBackPressed(page)
        super.onBackPressed()
    }

    fun loadCategories() {
        // Without a category there is nothing to list, so the row is hidden and no request is
        // made.
        if (category == null) {
            binding.categoryList.visibility = View.GONE
            return
        }
        ApiClient.fetchCategories(object :
            ApiClient.CategoryCallback {
            override fun onSuccess(categoryDataResponse: List<StoreCategoryEntity>) {
                val layoutManager =
                    LinearLayoutManager(
                        this@TorvoBexCourseViewAllActivity, LinearLayoutManager.HORIZONTAL, false
                    )

                // An empty result returns before the row is made visible, so no adapter is
                // attached.
                if (categoryDataResponse.isEmpty()) {
                    return
                }
                val categories = ArrayList<StoreCategoryEntity>()
                // A blank entity titled All is placed first, so the row always starts with it
                // ahead of the fetched categories.
                val allCat = StoreCategoryEntity()

                allCat.setTitle(mApp.getSpString(R.string.all, "all"))
                categories.add(allCat)
                categories.addAll(categoryDataResponse)

                binding.categoryList.visibility = View.VISIBLE

                val adapter = CategoryListingAdapter(
                    this@TorvoBexCourseViewAllActivity, categories
                )
                binding.categoryList.apply {
                    this.layoutManager = layoutManager
                    this.adapter = adapter
                }
            }

            // Errors are ignored, so the row keeps the visibility it had.
            override fun onError(error: ApiError) = Unit
        }, category)
    }

    fun hideCategoryList() {
        binding.subDivider.visibility = View.GONE
        binding.subCategoryList.visibility = View.GONE
    }

    fun loadBooks(clearExisting: Boolean = false) {
        val params = HashMap<String, String>()
        // Incrementing before the request means the callbacks of any earlier request see a newer
        // value and return early.
        val requestToken = ++pageRequestToken

        // A selected subCategory takes precedence over everything else. Without one, a missing
        // homeEntity falls back to category parameters. Otherwise the home parameters are used,
        // carrying packageMode.
        val filterRequest = if (subCategory != null) {
            ApiClient.buildCategoryParams(subCategory, pageSize, offset)
        } else {
            if (homeEntity == null) ApiClient.buildCategoryParams(
                category,
                pageSize,
                offset
            ) else ApiClient.buildHomeParams(
                homeEntity!!,
                pageSize,
                offset,
                packageMode
            )
        }
        ApiClient.fetchSubFilter(
            filterRequest,
            object :
                ApiClient.SubFilterCallback {
                override fun onResponse(subFilterResponse: SubFilterResponse) {
                    // A stale response must not touch loading, offset or the list, because the
                    // newer request owns them.
                    if (requestToken != pageRequestToken) return
                    ProgressDialogHelper.dismiss()
                    // Clearing here, rather than before the request, keeps the old books on screen
                    // until the replacement page arrives.
                    if (clearExisting) bookAdapter?.clearBooks()
                    // Only follow-up pages show the loading footer, so the first page has none to
                    // hide.
                    if (offset > 0) bookAdapter?.hideLoadingFooter()
                    loading = false
                    offset += pageSize
                    totalCount = subFilterResponse.subHome?.total ?: 0

                    // Missing data becomes an empty array, so the shimmer is still hidden on the
                    // next lines.
                    val books = AppUtils.parseBookList(AppPreferences.getInstance(this@TorvoBexCourseViewAllActivity), subFilterResponse.subHome?.data ?: JsonArray())

                    bookAdapter?.addBooks(books)
                    binding.shimmerLayout.root.visibility = View.GONE
                }

                override fun onError(error: ApiError) {
                    // The offset is not advanced on error, so a later scroll retries the same
                    // page.
                    if (requestToken != pageRequestToken) return
                    ProgressDialogHelper.dismiss()
                    if (offset > 0) bookAdapter?.hideLoadingFooter()
                    loading = false
                    binding.shimmerLayout.root.visibility = View.GONE
                }
            },
        )
    }

    fun selectCategory(storeCategoryEntity: StoreCategoryEntity?, chipPosition: Int) {
        // The offset must be reset before loadBooks, which reads it, so the new selection starts
        // from its first page.
        offset = 0
        subCategory = storeCategoryEntity
        this.chipPosition = chipPosition
        loadBooks(true)
    }

    fun selectCategoryWithList(
        storeCategoryEntity: StoreCategoryEntity?, position: Int,
        categories: List<StoreCategoryEntity>?
    ) {
        offset = 0
        subCategory = storeCategoryEntity
        this.categoryPosition = position
        // A new parent category starts with the first sub-category chip, the copied All entry, as
        // the chip position.
        chipPosition = 0
        loadBooks(true)
        // This runs after subCategory is set, because setupCategoryChips copies subCategory into
        // its All chip.
        setupCategoryChips(categories)
    }


    fun selectCategoryReset(subCategory: StoreCategoryEntity?, position: Int) {
        offset = 0
        this.subCategory = subCategory
        this.categoryPosition = position
        loadBooks(true)
        // Resetting returns to a single row, so the sub-category chips are hidden.
        hideCategoryList()
        // Dropping the binding makes any later deselectSubCategoryChip call do nothing.
        subCategoryChipBinding = null
        chipPosition = 0
    }

    fun setupCategoryChips(categories: List<StoreCategoryEntity>?) {
        // Nothing to show, so the divider and chip row are hidden together.
        if (categories.isNullOrEmpty()) {
            binding.subDivider.visibility = View.GONE
            binding.subCategoryList.visibility = View.GONE
            return
        }
        val layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val allCategories = ArrayList<StoreCategoryEntity>()
        // The first chip is a copy of the selected subCategory titled All, so the category keeps
        // its own title. With no subCategory, the function returns before touching the row's visibility.
        allCategories.add(subCategory?.let { Gson().fromJson(Gson().toJson(it), StoreCategoryEntity::class.java) }
            ?.apply { title = mApp.getSpString(R.string.all, "all") } ?: return)
        allCategories.addAll(categories)

        // Shown only after a valid All chip was built from subCategory.
        binding.subDivider.visibility = View.VISIBLE
        binding.subCategoryList.visibility = View.VISIBLE

        val adapter =
            SubCategoryAdapter(
                this, allCategories
            )
        binding.subCategoryList.apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
        }
    }

    /**
     * Restores the neutral text colour and unselected background on the stored chip, with the same
     * look as deselectSubCategoryChip.
     */
    fun deselectCategoryChip() {
        this.categoryChipBinding?.titleText?.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorNeutral30
            )
        )
        this.categoryChipBinding?.chipLayout?.setBackgroundResource(R.drawable.bg_category_chip_unselected)
    }

    fun deselectSubCategoryChip() {
        this.subCategoryChipBinding?.titleText?.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorNeutral30
            )
        )
        this.subCategoryChipBinding?.chipLayout?.setBackgroundResource(R.drawable.bg_category_chip_unselected)
    }

    fun adjustCardHeights() {
        val screenWidth = DisplayUtils.getScreenWidth(this)
        val padding = DisplayUtils.dpToPx(this, 40f)
        // Screen width less 40dp of padding, used as both width and height, so the thumbnails are
        // square. For example, a 1080px screen with dpToPx returning 120 gives 960px tall
        // placeholders.
        val availableWidth = screenWidth - padding
        val cardWidthPx = availableWidth
        val cardWidthDp = cardWidthPx
        val cardHeightDp = cardWidthDp
        val cardHeightPx = cardHeightDp.toInt()
        // Each of the four placeholder thumbnails gets the same height, so the loading state
        // matches the card size.
        binding.shimmerLayout.firstPlaceholder.thumbnail.layoutParams.height = cardHeightPx
        binding.shimmerLayout.secondPlaceholder.thumbnail.layoutParams.height = cardHeightPx
        binding.shimmerLayout.thirdPlaceholder.thumbnail.layoutParams.height = cardHeightPx
        binding.shimmerLayout.fourthPlaceholder.thumbnail.layoutParams.height = cardHeightPx
    }
}
