/*
 * Builds a store home screen: a header with search, notifications and drawer access, a membership
 * renewal banner, and a RecyclerView feed drawn by TorvoBexAdapter2. When online, onViewCreated
 * wires the header, shows the banner, submits the pinned sections and then starts fetchHomeFeed;
 * when offline it shows a no-internet layout instead. The fetchHomeFeed callback uses the course
 * count to decide which section lists to submit, and it always finishes in populateStoreSections.
 * Typing in the search box requests suggestions from ApiService and fills the dropdown adapter;
 * picking one opens StoreItemsFragment in a child container. binding, session, searchAdapter and
 * feedAdapter are shared across these steps and are created in the order onViewCreated sets.
 */
package app.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import torvobex.TorvoBexAdapter2
import torvobex.FeedSectionType
import torvobex.HomeSectionType
import app.api.ApiClient
import app.api.ApiError
import app.api.ApiService
import app.assessment.StoreItemsFragment
import app.binding.StoreFragmentBinding
import app.binding.StoreOffersBinding
import search.SearchSuggestionsResponse
import app.util.AnalyticsTracker
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.StoreFeedUtils
import com.galridex.reader.activity.NotificationActivity
import com.galridex.reader.activity.SearchActivity
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.models.TorvoBexMain
import com.galridex.reader.models.HomeFeedResponse
import com.targetbatch.courses.R
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat

// Store home screen: course feed, search suggestions and membership renewal banner
class StoreFeedFragment : BaseFragment() {

    private val TAG = "StoreFragment"

    /**
     * Inflated in onCreateView, so any method that touches it must run after that point or it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: StoreFragmentBinding
    /**
     * Cast from the host activity in onViewCreated; the profile picture listener and
     * updateWelcomeText read it.
     */
    private var homeActivity: HomeActivity? = null
    /**
     * Set in onViewCreated before any banner, feed or welcome logic reads it, so every earlier
     * read sees null and falls back to false.
     */
    private var session: AppPreferences? = null
    /**
     * Holds the autocomplete dropdown entries; it is seeded with recent searches and later
     * replaced by server suggestions.
     */
    private var searchAdapter: ArrayAdapter<String>? = null
    /**
     * Assigned only in loadFeedItems; the offline path never calls that method, so the field stays
     * uninitialised there.
     */
    private lateinit var layoutManager: WrapContentLinearLayoutManager

    // whether the user is logged in, resolved when the pinned feed sections are built
    private var continueWatchingEnabled = false

    /**
     * Created in loadFeedItems; the nullable calls in fetchHomeFeed and populateStoreSections do
     * nothing while it is still null.
     */
    var feedAdapter: TorvoBexAdapter2? = null
        private set

    /**
     * While this is null, showContentRoot has nothing to show.
     */
    var offersBinding: StoreOffersBinding? = null

    companion object {
        /**
         * Takes no arguments, so all setup happens in the lifecycle callbacks.
         */
        fun newInstance(): StoreFeedFragment {
            return StoreFeedFragment()
        }
    }

    /**
     * Builds the final section list from the flag computed in fetchHomeFeed. When the flag is true
     * there are six sections in fixed order (free on signup, popular, newly added, top rated,
     * packages, all courses); when it is false there is only ALL_COURSES_LESS_COURSE. Each
     * section's entity comes from StoreFeedUtils.buildStoreEntity with a localized title, the
     * value 40, an optional sort key, an icon and a FeedSectionType.
     */
    fun populateStoreSections(isStoreCourseAvailable: Boolean) {
        // with more than a few courses show the curated course sections,
        // otherwise only the plain all-courses list
        val sections = ArrayList<TorvoBexMain>()

        if (isStoreCourseAvailable) {
            // The string keys freeOnSignup, popularCourse, createdDate and topRated passed in
            // these sections are the only thing, apart from title, icon and section type, that
            // tells the course sections apart.
            val storeCarousel = TorvoBexMain(
                HomeSectionType.COURSE.label,
                false,
                false,
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                StoreFeedUtils.buildStoreEntity(applicationLevel.getSpString(R.string.available_free_title_torvobex,"available_free_title_torvobex"), null, 40, "freeOnSignup", null, R.drawable.ic_torvobex_available_free,
                    FeedSectionType.AVAILABLE_FREE),
                null,null
            )
            sections.add(storeCarousel)
            val popular = TorvoBexMain(
                HomeSectionType.COURSE.label,
                false,
                false,
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                StoreFeedUtils.buildStoreEntity(applicationLevel.getSpString(R.string.popular_courses_title_torvobex,"popular_courses_title_torvobex"), null, 40, "popularCourse", null, R.drawable.ic_torvobex_popular_icon,
                    FeedSectionType.POPULAR),
                null,null
            )
            sections.add(popular)
            val newly = TorvoBexMain(
                HomeSectionType.COURSE.label,
                false,
                false,
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                StoreFeedUtils.buildStoreEntity(applicationLevel.getSpString(R.string.newly_added_title_torvobex,"newly_added_title_torvobex"), null, 40, "createdDate", null, R.drawable.ic_newly_added_any_feed,
                    FeedSectionType.NEWLY_ADDED),
                null,null
            )
            sections.add(newly)
            val topRated = TorvoBexMain(
                HomeSectionType.COURSE.label,
                false,
                false,
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                StoreFeedUtils.buildStoreEntity(applicationLevel.getSpString(R.string.top_rated_title_torvobex,"top_rated_title_torvobex"), null, 40, "topRated", null, R.drawable.ic_torvobex_top_rated_icon,
                    FeedSectionType.TOP_RATED),
                null,null
            )
            sections.add(topRated)
            // Unlike the other store sections, this one uses the PACKAGE label and passes no sort
            // key.
            val allPackage = TorvoBexMain(
                HomeSectionType.PACKAGE.label,
                false,
                false,
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                StoreFeedUtils.buildStoreEntity(applicationLevel.getSpString(R.string.all_package_title_torvobex,"all_package_title_torvobex"), null, 40, null, null, R.drawable.ic_torvobex_package,
                    FeedSectionType.PACKAGE),
                null,null
            )
            sections.add(allPackage)
            val allCourses = TorvoBexMain(
                HomeSectionType.COURSE.label,
                false,
                false,
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                StoreFeedUtils.buildStoreEntity(applicationLevel.getSpString(R.string.all_courses_title_any_feed,"all_courses_title_any_feed") , null, 40, null, null, R.drawable.ic_courses_label,
                    FeedSectionType.ALL_COURSES),
                null,null
            )
            sections.add(allCourses)
        } else {
            // Same constructor layout as above, but with the ALL_COURSES_LESS_COURSE section type,
            // so the adapter can treat the small-catalogue case differently.
            val allCoursesFallback = TorvoBexMain(
                HomeSectionType.COURSE.label,
                false, false, false, false, false,
                null, null, null, null, null,
                StoreFeedUtils.buildStoreEntity(applicationLevel.getSpString(R.string.all_courses_title_any_feed,"all_courses_title_any_feed"), null, 40, null, null, R.drawable.ic_courses_label,
                    FeedSectionType.ALL_COURSES_LESS_COURSE),
                null,null
            )
            sections.add(allCoursesFallback)
        }

        // The footer is added last, so when it appears it is always at the bottom of the list.
        val showPoweredBy = (sessionUtility.showPoweredBy())
        if (showPoweredBy) sections.add(TorvoBexMain(HomeSectionType.FOOTER.label, false, false, false, false, false, null, null, null, null, null, null, null,null))

        // Replaces the adapter's list with the sections just built.
        feedAdapter?.submitList(sections)
    }

    fun showContentRoot() {
        // Shows the empty-content view; fetchHomeFeed calls this when the feed reports fewer than
        // one course.
        offersBinding?.layoutNoContent?.root?.visibility = View.VISIBLE
    }

    /**
     * Returns early when the fragment is not attached, so no adapter or layout manager is created.
     */
    private fun loadFeedItems() {
        val ctx = activity ?: return

        // build the pinned section list: store_carousel always, continue_watching only for logged-in users
        val items = ArrayList<TorvoBexMain>()

        // store carousel is always the first card
        items.add(TorvoBexMain(
            HomeSectionType.STORE_CAROUSEL.label, false, false, false, false, false,
            null, null, null, null, null, null, null,null
        ))

        // A missing session counts as logged out.
        continueWatchingEnabled = session?.isLoggedIn() ?: false
        // continue watching is added into the list only when a user has a valid session
        if (continueWatchingEnabled) {
            items.add(TorvoBexMain(
                HomeSectionType.CONTINUE_WATCHING.label, false, false, false, false, false,
                null, null, null, null, null, null, null,null
            ))
        }

        // Reads the leftSidebar flag from the organisation's UIConfig section, defaulting to false
        // when it is missing.
        val isLC = sessionUtility.getOrgSectionFlag("UIConfig", "leftSidebar", false);
        if(isLC) {
            // show Live Sessions when the left sidebar is enabled in the UI config
            items.add(TorvoBexMain(
                HomeSectionType.LIVE_SESSIONS.label, false, false, false, false, false,
                null, null, null, null, null, StoreFeedUtils.buildStoreEntity(applicationLevel.getSpString(R.string.live_sessions,"live_sessions"), null, 40, null, null, R.drawable.ic_live_sessions,
                    FeedSectionType.LIVE_SESSIONS), null,null
            ))
        }
        // Despite the name, this holds isMembershipStopped(); the membership card is added only
        // when that is true and course purchase is allowed.
        val isActive = session?.isMembershipStopped() ?: false

        if(isActive && sessionUtility.isCoursePurchaseAllowed()) {
            items.add(TorvoBexMain(
                HomeSectionType.MEMBERSHIP.label, false, false, false, false, false,
                null, null, null, null, null, null, null,null
            ))
        }

        // A new layout manager and adapter are created on each call, so calling this again resets
        // the feed to the pinned sections.
        layoutManager = WrapContentLinearLayoutManager(ctx)
        feedAdapter = TorvoBexAdapter2(requireActivity() as BaseActivity, this@StoreFeedFragment)
        binding.list.apply {
            // Inside apply, a bare layoutManager refers to the RecyclerView's own property, so the
            // fragment's field has to be qualified explicitly.
            layoutManager = this@StoreFeedFragment.layoutManager
            // Disables item change animations on the feed list.
            itemAnimator = null
            adapter = feedAdapter
        }

        // submit list
        feedAdapter!!.submitList(items)
    }

    /**
     * Decides whether the renewal banner is shown and in which colour, based on session flags and
     * the next billing date stored in the user JSON. Example: a billing date 10000 minutes away
     * gives 10000 / 1440 = 6 days, so the yellow "expiring" text with 6 is shown; 11520 minutes
     * gives 8 days, so the banner is hidden.
     */
    private fun showMembershipBanner() {
        if (activity == null) return

        val isActive = session?.isMembershipStopped() ?: false
        // True when the stored role is exactly "student"; a missing session compares null and
        // yields false.
        val admin = session?.getUserField("role").equals("student")

        val membershipstatus = session?.getOrgString("membershipSubscriptionStatus")
        // True only for a non-empty status that is neither "active" nor "new_subscription_paused";
        // a null or empty status gives false. Example: "canceled" gives true.
        val activeorgMemberShip = !membershipstatus.isNullOrEmpty() &&
                !membershipstatus.equals("active") &&
                !membershipstatus.equals("new_subscription_paused")

        // Hides the banner when the membership is stopped for a non-student user who can purchase,
        // when the org status matched above, or whenever course purchase is not allowed.
        if ((isActive && sessionUtility.isCoursePurchaseAllowed() && !admin) || activeorgMemberShip || !sessionUtility.isCoursePurchaseAllowed()) {
            binding.llRenewMembership.visibility = View.GONE
            return
        }

        val isMembershipActive = session?.isMembershipActive() ?: false

        // These early returns leave the banner's visibility unchanged instead of hiding it.
        if (!isMembershipActive || session?.getMembershipId() == null) return

        val json = JSONObject(sessionUtility.getUserJson())
        if (!json.has("membership")) return

        val membershipObj = json.getJSONObject("membership")
        // A missing planType becomes an empty string and is passed on to the plan sheet as is.
        val planType = if (membershipObj.has("planType")) membershipObj.getString("planType") else ""

        // org.json getString throws JSONException when the key is absent; it is not optional here
        // the way planType is.
        val nextBillingDate = membershipObj.getString("nextBillingDate")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val totalMinutes = AppUtils.minutesUntil(nextBillingDate, dateFormat)
        // Integer division by the 1440 minutes in a day truncates, so 2879 minutes counts as 1
        // day.
        val totalDays = totalMinutes / 1440

        var color = "#F1C21B"
        var textColor = false

        var text = ""
        // The branches are checked in order: a past date gives red with white text, less than a
        // day gives "expiring today", and up to 7 whole days gives a countdown.
        if (totalMinutes < 0) {
            text = applicationLevel.getSpString(R.string.membership_expired_message,"membership_expired_message")
            color = "#FA4D56"
            textColor = true
        } else if (totalMinutes < 1440) {
            text = applicationLevel.getSpString(R.string.membership_expiring_today,"membership_expiring_today")
            color = "#F1C21B"
        } else if (totalDays <= 7) {
            text = applicationLevel.getFormattedLocalizedString(R.string.membership_expiring,"membership_expiring", totalDays)
            color = "#F1C21B"
        } else {
            binding.llRenewMembership.visibility = View.GONE
            return
        }

        binding.txtRenewMembership.text = text
        binding.btnRenew.text = applicationLevel.getSpString(R.string.renew,"renew")

        // Only the expired case switches the text to white; the other cases keep the layout's text
        // colour.
        if (textColor) binding.txtRenewMembership.setTextColor(Color.parseColor("#ffffff"))
        binding.llRenewMembership.setBackgroundColor(Color.parseColor(color))
        binding.llRenewMembership.visibility = View.VISIBLE

        // The click passes the planType read above to the plan sheet.
        binding.btnRenew.setOnClickListener { openMembershipDialog(planType, this, it) }
    }

    private fun openMembershipDialog(planType: String, fragment: StoreFeedFragment, v: View?) {
        // Shows the membership plan bottom sheet tagged with the "home_screen" source and the
        // current plan type, then logs the same source to analytics.
        val bottomSheet = MembershipPlanSheet.newInstance("home_screen", planType)
        bottomSheet.show(fragment.requireActivity().supportFragmentManager, bottomSheet.tag)
        AnalyticsTracker.trackEvent("home_screen")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is discarded; the view returned is the inflated binding root.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = StoreFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException unless the host activity is a HomeActivity.
        homeActivity = activity as HomeActivity
        // The session must exist before setupSearchView, showMembershipBanner and loadFeedItems
        // run.
        session = AppPreferences.getInstance(requireActivity())

        setupClickListeners()
        setupSearchView()

        // The connectivity check is made once, when the view is created; there is no retry when
        // connectivity changes.
        if (AppUtils.isNetworkConnected(context)) {
            binding.list.visibility = View.VISIBLE
            binding.layoutNoInternet.root.visibility = View.GONE
            showMembershipBanner()
            // Must run before fetchHomeFeed, because that callback submits into the adapter
            // created here.
            loadFeedItems()

            fetchHomeFeed()
        } else {
            binding.list.visibility = View.GONE
            binding.layoutNoInternet.root.visibility = View.VISIBLE
            showWelcomeFallback()
        }
    }

    /**
     * Loads the home feed asynchronously through StoreFeedUtils. On success it stores the
     * CloudFront domain, turns each store filter into a CUSTOM_CURATED course section and then
     * chooses what to submit based on courseCount.
     */
    fun fetchHomeFeed() {
        StoreFeedUtils.loadHomeFeed(object : StoreFeedUtils.HomeFeedCallback {
            override fun onSuccess(data: HomeFeedResponse) {
                val tags = data.storeFilters
                // Stored before the sections are built, and each section also receives the same
                // domain directly.
                applicationLevel.setCloudfrontBase(data.cloudFrontDomain)
                val list = ArrayList<TorvoBexMain>()
                if (!tags.isNullOrEmpty()) {
                    for (res in tags) {
                        val tagEntity = AppUtils.buildCourseHome(res)
                        // Tag sections get the same value 40 that the built-in sections pass to
                        // buildStoreEntity, with no sort so their own order is kept.
                        tagEntity.marginTop = 40
                        tagEntity.sortBy = null
                        tagEntity.sortDir = null
                        tagEntity.titleIcon = R.drawable.ic_courses_label
                        tagEntity.storeSection = FeedSectionType.CUSTOM_CURATED
                        list.add(TorvoBexMain(HomeSectionType.COURSE.label, false, false, false, false, false,
                            null, null, null, null, data.cloudFrontDomain,
                            tagEntity, null, null))
                    }
                }

                // A null courseCount counts as 0, so the empty view is shown and nothing is
                // submitted.
                if((data.courseCount ?: 0) < 1) {
                    showContentRoot()
                    return
                }

                // More than four courses switches on the full layout: 5 gives true, 4 gives false.
                val isStoreCourseAvailable = ((data.courseCount ?: 0) > 4)

                val categories = data.categories
                if (!categories.isNullOrEmpty() && isStoreCourseAvailable){
                    val catList = java.util.ArrayList<TorvoBexMain>()
                    // Categories are passed as a copy in the last constructor argument, together
                    // with the CloudFront domain.
                    catList.add(TorvoBexMain(HomeSectionType.CATEGORY.label, false, false, false, false, false,
                        null, null, null, null, data.cloudFrontDomain,
                        null, null, ArrayList(data.categories)))
                    feedAdapter?.submitList(catList)
                }

                if (list.isNotEmpty() && isStoreCourseAvailable) {
                    feedAdapter?.submitList(list)
                }

                populateStoreSections(isStoreCourseAvailable)
            }

            // Errors are ignored, so the feed keeps whatever list was last submitted.
            override fun onError(error: ApiError) {
            }
        })
    }

    /**
     * The welcome text and notification badge are refreshed on every resume, so changes made in
     * other screens show up on return.
     */
    override fun onResume() {
        super.onResume()
        hideSearchKeyboard()
        updateWelcomeText()
        updateNotificationBadge()
    }

    fun updateWelcomeText() {
        // The welcome text is the welcome message, a newline and the formatted first name.
        var welcomeText = applicationLevel.getSpString(R.string.welcome_back_message,"welcome_back_message")+'\n'+ session?.getUserFirstNameValue()?.let {
            DisplayUtils.formatName(
                it
            )
        }
        // A null homeActivity makes this comparison false, so the "welcome back" text is kept.
        if (homeActivity?.isSignUp == false) {
            // This variant joins with a space and uses the raw first name without formatName.
            welcomeText = applicationLevel.getSpString(R.string.welcome_again,"welcome_again")+" " + session?.getUserFirstNameValue()
        }
        // Nothing is shown while welcomeView is null.
        welcomeView?.text = welcomeText
    }

    var welcomeView: TextView? = null

    private fun updateNotificationBadge() {
        // A count above zero is shown as a decimal number; zero or a negative count hides the
        // badge.
        val count: Int = sessionUtility.getNotificationCount()
        binding.txtNotificationCount.visibility = View.GONE
        if (count > 0) {
            binding.txtNotificationCount.visibility = View.VISIBLE
            binding.txtNotificationCount.text = String.format("%d", count)
        } else {
            binding.txtNotificationCount.visibility = View.GONE
        }
    }

    fun showWelcomeFallback() {
        // offline view: welcome back message, shown only to logged-in users
        val minimal = binding.layoutNoInternet

        val welcomeBack = applicationLevel.getSpString(R.string.welcome_back_message,"welcome_back_message")
        val welcomeText = "$welcomeBack\n${session?.getUserFirstNameValue()?.let { DisplayUtils.formatName(it) }}"
        minimal.subHeading.text = welcomeText

        val active = session?.isLoggedIn() ?: false
        // The subheading is shown only to logged-in users; otherwise it is hidden.
        minimal.subHeading.visibility = if (active) View.VISIBLE else View.GONE
    }

    private fun setupClickListeners() {
        // Opens the drawer from the left only when the activity, its binding and the drawer are
        // all non-null; otherwise the tap does nothing.
        binding.cardProfilePic.setOnClickListener {
            val home = homeActivity
            if (home != null) {
                val homeBinding = home.binding
                if (homeBinding != null) {
                    val v = homeBinding.drawer
                    if(v != null) {
                        v.openDrawer(Gravity.LEFT)
                    }
                }
            }
        }
        binding.ibSearch.setOnClickListener {
            startActivity(Intent(requireActivity(), SearchActivity::class.java))
        }
        // Closing search clears the query, restores the header icons, hides the search frame and
        // dismisses the keyboard.
        binding.ibCloseNew.setOnClickListener {
            binding.actvSearch.setText("")
            binding.ibNotifications.visibility = View.VISIBLE
            binding.ibSearch.visibility = View.VISIBLE
            binding.cardProfilePic.visibility = View.VISIBLE
            binding.frameSearch.visibility = View.GONE
            hideSearchKeyboard()
        }
        binding.ibNotifications.setOnClickListener {
            // NotificationActivity opens only when showLoginAlert returns false.
            if (!DisplayUtils.showLoginAlert(requireActivity(), "STORE", applicationLevel.getSpString(R.string.login_notification_alert,"login_notification_alert"), null, null, null)) {
                startActivity(Intent(requireActivity(), NotificationActivity::class.java))
            }
        }
    }

    fun hideSearchKeyboard() {
        // The search box takes focus first so the keyboard can be hidden against that view.
        binding.actvSearch.requestFocus()
        DisplayUtils.hideKeyboard(requireActivity(), binding.actvSearch)
    }

    fun setupSearchView() {
        // The dropdown is seeded with the recent course searches stored in the session utility.
        searchAdapter = ArrayAdapter(
            requireContext(),
            R.layout.item_course_search,
            com.targetbatch.courses.R.id.autoCompleteItem,
            mSessionUtility.getCourseRecentSearches()
        )
        // With a threshold of 1, AutoCompleteTextView shows suggestions after a single typed
        // character.
        binding.actvSearch.threshold = 1
        binding.actvSearch.setAdapter(searchAdapter)
        binding.actvSearch.setOnItemClickListener { parent, view, position, id ->
            hideSearchKeyboard()
            val args = Bundle()
            val itemsFragment = StoreItemsFragment()
            args.putString("ITEM_TYPE", "courses")
            args.putBoolean("IS_SEARCH", true)
            // The query is the adapter's entry at the tapped position, turned into text.
            args.putString("SEARCH_QUERY", searchAdapter?.getItem(position).toString())
            itemsFragment.setArguments(args)
            // The results fragment replaces the contents of frame_container in this fragment's
            // child manager.
            childFragmentManager.beginTransaction()
                .replace(com.targetbatch.courses.R.id.frame_container, itemsFragment)
                .commit()
            // Clears the suggestions once one has been chosen.
            searchAdapter?.clear()
        }
        binding.actvSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every text change triggers a network request, with no debouncing.
                s?.let { fetchSearchSuggestions(it.toString()) }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Requests course suggestions for the query and replaces the dropdown contents with the
     * returned titles.
     */
    fun fetchSearchSuggestions(query: String) {
        // A new Retrofit service is created on each call.
        val apiService = ApiClient.getBaseUrl().create(ApiService::class.java)
        val call = apiService.searchCourses(query = query, type = "courses")
        // Retrofit on Android delivers enqueue callbacks on the main thread, so the adapter can be
        // changed directly here.
        call.enqueue(object : Callback<SearchSuggestionsResponse?> {
            override fun onResponse(
                call: Call<SearchSuggestionsResponse?>,
                response: Response<SearchSuggestionsResponse?>
            ) {
                val suggestions = ArrayList<String?>()
                val courseSuggestions = response.body()
                // A null body leaves the list empty, so the adapter is cleared.
                if (courseSuggestions != null) {
                    for (suggestion in courseSuggestions) {
                        // Entries without a title are skipped.
                        if (suggestion!!.title != null) {
                            suggestions.add(suggestion.title)
                        }
                    }
                }
                searchAdapter?.clear()
                searchAdapter?.addAll(suggestions)
                searchAdapter?.notifyDataSetChanged()
            }

            // On failure the current suggestions are left unchanged.
            override fun onFailure(call: Call<SearchSuggestionsResponse?>, t: Throwable) {}
        })
    }

}
