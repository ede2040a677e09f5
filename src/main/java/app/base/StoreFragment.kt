/*
 * The store screen: a toolbar with menu, search and notification icons, an auto-scrolling offer
 * banner pager with dot indicators, and a child fragment in frame_container. The child is either
 * chosen from the org config or replaced by search results. onViewCreated wires the listeners,
 * builds the search adapter, loads the banners and then places the child. A Handler reposts
 * autoScrollRunnable every 4000 ms and advances autoScrollPage. onResume restarts that loop when
 * pages exist, and onPause stops it. Typing fetches suggestions on each text change, and picking
 * one swaps the child for a StoreItemsFragment and hides the banners.
 */
package app.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galridex.reader.activity.NotificationActivity
import com.galridex.reader.activity.SearchActivity
import com.galridex.reader.home.activities.HomeActivity
import com.targetbatch.courses.R
import app.api.ApiClient
import app.api.ApiService
import app.assessment.StoreCoursesFragment
import app.assessment.FilterCoursesFragment
import app.assessment.StoreItemsFragment
import binding.FragmentStoreOldBinding
import app.collections.CollectionUtils
import app.reader.adapters.OffersPagerAdapter
import search.SearchSuggestionsResponse
import app.text.StringUtils
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DisplayUtils
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreFragment : BaseFragment() {

    lateinit var binding: FragmentStoreOldBinding
    private val tag = "StoreFragment"

    /**
     * Set by loadBanners only when offer fields exist. setupDots and the runnable dereference it
     * with !!, and onResume checks it null-safely.
     */
    private var pagerAdapter: OffersPagerAdapter? = null
    /**
     * Set by loadBanners to 260dp in portrait or 220dp in landscape, converted to pixels, and then
     * written as the banner container height.
     */
    private var pagerHeight = 0
    /**
     * Set equal to autoScrollPage after each auto-scroll step. loadBanners applies it to the pager
     * at the end.
     */
    private var savedPage = 0
    /**
     * The index the runnable shows next. It only increases.
     */
    private var autoScrollPage = 0


    companion object {
        fun newInstance(): StoreFragment {
            return StoreFragment()
        }
    }

    /**
     * Created in setupSearch. Suggestion responses use it null-safely, so results that arrive
     * before setup are dropped.
     */
    private var searchAdapter: ArrayAdapter<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store_old, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        hideKeyboard()
        updateCartBadge()
        // The pending post is removed first so that only one loop runs. With no adapter or zero
        // pages, auto-scroll stays off.
        if ((pagerAdapter?.getCount() ?: 0) > 0) {
            handler.removeCallbacks(autoScrollRunnable)
            handler.postDelayed(autoScrollRunnable, 4000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        setupSearch()
        loadBanners()
        // Runs after loadBanners and can make the banner container visible again on its own when
        // offer fields exist.
        loadFilterFragment()
    }

    /**
     * FilterCoursesFragment is used when storeTheme matches "filterview" or storeFilters is a
     * non-empty array; otherwise StoreCoursesFragment. getJSONObject throws when androidOptions is
     * absent, and that exception is caught, so no child fragment is placed.
     */
    private fun loadFilterFragment() {
        val banners = AppUtils.getOfferFieldsJson(AppPreferences.getInstance(context))
        // This is what restores the banners after a search selection hides them, because the close
        // button calls this method again.
        if (banners != null && banners.length() > 0) binding.bannerContainer.setVisibility(View.VISIBLE)
        val appPreferences = AppPreferences.getInstance(requireActivity())
        try {
            // getJSONObject throws when androidOptions is missing. The catch below then leaves
            // frame_container unchanged.
            val options = appPreferences.orgConfig.getJSONObject("androidOptions")
            val storeTheme = options.optString("storeTheme", "")
            val filterFragment: Fragment = if (storeTheme != null && StringUtils
                    .matches(storeTheme, "filterview", true)
            ) {
                FilterCoursesFragment()
            } else if (options.has("storeFilters") && options.getJSONArray("storeFilters").length() > 0) {
                FilterCoursesFragment()
            } else {
                StoreCoursesFragment()
            }
            val bundle = Bundle()
            bundle.putString("ITEM_TYPE", "courses")
            filterFragment.arguments = bundle
            // replace, not add, so repeated calls from the close button swap the child instead of
            // stacking children.
            childFragmentManager.beginTransaction()
                .replace(R.id.frame_container, filterFragment)
                .commit()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun updateCartBadge() {
        // Shows the session's notificationCount. For example, 3 makes the badge visible with "3",
        // and 0 or a negative value hides it.
        val count: Int = sessionUtility.notificationCount
        binding.txtNotificationCount.setVisibility(View.GONE)
        if (count > 0) {
            binding.txtNotificationCount.setVisibility(View.VISIBLE)
            binding.txtNotificationCount.text = String.format("%d", count)
        } else {
            binding.txtNotificationCount.setVisibility(View.GONE)
        }
    }

    private fun bindClickListeners() {
        binding.menuButton.setOnClickListener {
            (activity as HomeActivity).binding.drawer.openDrawer(Gravity.LEFT)
        }

        binding.ibSearch.setOnClickListener {
            startActivity(Intent(requireActivity(), SearchActivity::class.java))
        }
        // Clearing the text also fires the TextWatcher, which sends a suggestion request for the
        // empty string.
        binding.ibCloseNew.setOnClickListener {
            binding.actvSearch.setText("")
            binding.ibNotifications.visibility = View.VISIBLE
            binding.ibSearch.visibility = View.VISIBLE
            binding.menuButton.visibility = View.VISIBLE
            binding.frameSearch.visibility = View.GONE
            hideKeyboard()
            loadFilterFragment()
        }


        binding.ibNotifications.setOnClickListener {
            // NotificationActivity opens only when showLoginAlert returns false.
            if (!DisplayUtils.showLoginAlert(
                    requireActivity(),
                    "STORE",
                    applicationLevel.getLocalizedString(
                        R.string.login_notification_alert,
                        "login_notification_alert"
                    )
                )
            ) {
                startActivity(Intent(requireActivity(), NotificationActivity::class.java))
            }
        }
    }

    private fun setupDots() {
        // Clearing first keeps repeated loadBanners calls from adding duplicate dots.
        binding.dotsLayout.removeAllViews()
        val dotsCount: Int = pagerAdapter!!.getCount()
        val dots = arrayOfNulls<ImageView>(dotsCount)
        for (i in 0 until dotsCount) {
            dots[i] = ImageView(requireContext())
            dots[i]?.setImageDrawable(resources.getDrawable(R.drawable.nonselecteditem_dot))
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The margins are raw pixels: 4 on each side.
            params.setMargins(4, 0, 4, 0)
            binding.dotsLayout.addView(dots[i], params)
        }
        // Starts with the first dot selected. loadBanners calls this only when the count is above
        // 0, so dots[0] exists.
        dots[0]?.setImageDrawable(resources.getDrawable(R.drawable.selecteditem_dot))
        binding.bannerPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Every dot is reset, and then only the selected position is highlighted.
            override fun onPageSelected(position: Int) {
                for (i in 0 until dotsCount) {
                    dots[i]!!.setImageDrawable(resources.getDrawable(R.drawable.nonselecteditem_dot))
                }
                dots[position]!!.setImageDrawable(resources.getDrawable(R.drawable.selecteditem_dot))
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private val handler = Handler()
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            // isAdded is checked first, so requireActivity() is never reached on a detached
            // fragment.
            if (!isAdded || requireActivity().isFinishing) {
                return
            }
            // Scrolling happens only with two or more pages. For example, with 3 pages the runs
            // show items 0, 1, 2 and 3, with ViewPager clamping 3 to the last page. autoScrollPage
            // then reaches 4, and the next run stops reposting.
            if (pagerAdapter!!.getCount() > 1) {
                if (autoScrollPage > pagerAdapter!!.getCount()) {
                    handler.removeCallbacks(this)
                } else {
                    binding.bannerPager.setCurrentItem(autoScrollPage, true)
                    handler.postDelayed(this, 4000)
                    savedPage = ++autoScrollPage
                }
            }
        }
    }

    /**
     * onResume posts the runnable again.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(autoScrollRunnable)
    }

    fun loadBanners() {
        // Cancels any loop still pending before the adapter is replaced.
        handler.removeCallbacks(autoScrollRunnable)
        val bannerList = AppUtils.getOfferFieldsJson(AppPreferences.getInstance(context))
        // With no offers, the container is hidden and pagerAdapter keeps its earlier value.
        if (bannerList == null || bannerList.length() == 0) {
            binding.bannerContainer.visibility = View.GONE
            return
        }

        binding.bannerContainer.visibility = View.VISIBLE
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            pagerHeight = AppUtils.dpToPixels(resources, 260f).toInt()
            pagerAdapter = OffersPagerAdapter(
                childFragmentManager,
                requireContext(),
                1f
            )
        } else {
            pagerHeight = AppUtils.dpToPixels(resources, 220f).toInt()
            // In landscape, the third argument is height divided by width. For example, a
            // 2340x1080 landscape screen gives 1080/2340, about 0.46.
            pagerAdapter = OffersPagerAdapter(
                childFragmentManager,
                requireContext(),
                height.toFloat() / width
            )
        }
        binding.bannerPager.adapter = pagerAdapter
        try {
            if (pagerAdapter!!.getCount() > 0) {
                // A limit equal to the page count keeps every banner page alive, not just its
                // neighbours.
                binding.bannerPager.offscreenPageLimit = pagerAdapter!!.getCount()
                setupDots()
                handler.postDelayed(autoScrollRunnable, 4000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The cast requires the banner container's parent to be a CollapsingToolbarLayout.
        val lp = binding.bannerContainer.layoutParams as CollapsingToolbarLayout.LayoutParams
        lp.height = pagerHeight
        binding.bannerContainer.layoutParams = lp
        binding.bannerPager.currentItem = savedPage
    }

    fun hideKeyboard() {
        // The search field takes focus, and its window token is then used to close the soft
        // keyboard.
        binding.actvSearch.requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.actvSearch.windowToken, 0)
    }

    fun fetchSuggestions(query: String) {
        // One request is sent for each text change. A null body or a failure leaves the current
        // suggestions as they are.
        val call = ApiClient.getBaseUrl().create(ApiService::class.java)
            .searchCourses(query = query, type = "courses")

        call.enqueue(object : Callback<SearchSuggestionsResponse?> {
            override fun onResponse(call: Call<SearchSuggestionsResponse?>, response: Response<SearchSuggestionsResponse?>) {
                val results = ArrayList<String>()
                response.body()?.let { searchResults ->
                    for (item in searchResults) {
                        // Items with a null title are skipped.
                        item.title?.let { results.add(it) }
                    }
                }
                // Each response replaces the whole suggestion list.
                searchAdapter?.clear()
                searchAdapter?.addAll(results)
                searchAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<SearchSuggestionsResponse?>, t: Throwable) {
            }
        })
    }

    fun setupSearch() {
        searchAdapter = ArrayAdapter<String>(
            requireContext(), R.layout.item_course_search,
            R.id.autoCompleteItem, CollectionUtils.newList()
        )
        // Suggestions appear after one typed character.
        binding.actvSearch.threshold = 1
        binding.actvSearch.setAdapter(searchAdapter)

        binding.actvSearch.setOnItemClickListener { _, _, position, _ ->
            hideKeyboard()
            val bundle = Bundle()
            val storeFragment = StoreItemsFragment()
            bundle.putString("ITEM_TYPE", "courses")
            bundle.putBoolean("IS_SEARCH", true)
            // The chosen suggestion becomes SEARCH_QUERY for a course search in frame_container.
            // The suggestions are then cleared and the banners hidden.
            bundle.putString("SEARCH_QUERY", searchAdapter?.getItem(position).toString())
            storeFragment.arguments = bundle
            childFragmentManager.beginTransaction()
                .replace(R.id.frame_container, storeFragment).commit()
            searchAdapter?.clear()
            binding.bannerContainer.visibility = View.GONE
        }
        binding.actvSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Programmatic changes, such as setText(""), also trigger a request.
                s?.let { query ->
                    fetchSuggestions(query.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }
}
