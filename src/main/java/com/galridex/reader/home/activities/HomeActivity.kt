/*
 * Hosts the app's home screen: a bottom navigation bar with home, library, community and account
 * tabs, a side drawer, a cart footer, and the checks that run on launch (terms, in-app update,
 * sign-up events, verification, pending membership). Tab changes flow through the bottom bar's
 * item listener, which records previous and current tab, logs analytics and loads a fragment or
 * starts a separate activity. Fragments share one frame_container, and each load first clears the
 * other tab fragments. A small list of recent tabs drives the back button. When the org has a
 * scenesKey, the community tab fetches a URL through HomeViewModel and shows it in an in-app web
 * view instead of opening a community activity.
 */
package com.galridex.reader.home.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.community.activities.AudioRoomsActivity
import com.community.activities.MessageActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.CommunityActivity
import com.galridex.reader.activity.LoginLogoutWebViewActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.fragments.ReferNEarnActivity
import com.galridex.reader.onboarding.activities.CustomFieldsActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.targetbatch.courses.R
import app.api.ApiError
import app.audio.AudioRoomFeature
import app.base.BaseFragment
import app.base.CommunityFragment
import app.base.DrawerFragment
import app.base.LibraryFragment
import app.base.MarketingConsentDialog
import app.base.MembershipPlanSheet
import app.base.StoreFragment
import app.base.StoreFeedFragment
import app.assessment.AccountFragment
import app.assessment.TermsUpdatedDialog
import app.assessment.WebViewFragment
import app.binding.HomeActivityBinding
import app.util2.UnreadStatusManager
import app.community.AppConfig
import app.community.EventLogger
import app.util.ProgressDialogHelper
import app.download.state.HomeViewModel
import app.format.PriceFormatter
import image.ImageTransitions
import app.listener.FragmentInteractionListener
import app.navigation.MenuItem2
import app.util.AnalyticsTracker
import app.util.ApiClient
import app.util.AppPreferences
import app.util.AppUtils
import app.util.BookActions
import app.util.DisplayUtils
import app.util.DpConverter
import app.util.MembershipCheckout
import app.util.NotificationUtils
import app.util.StoreKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date

class HomeActivity : BaseActivity(), FragmentInteractionListener {

    /**
     * Set by setupDrawer; the fragment placed in frame_drawer is kept apart from tab fragments
     * because detachNonDrawerFragments skips DrawerFragment by type.
     */
    private var drawerFragment: DrawerFragment? = null
    /**
     * True when the launching intent carried IS_SIGN_UP; only handleSignUpFlow sets it, and other
     * classes can read it.
     */
    var isSignUp: Boolean = false
        private set
    /**
     * Either StoreFeedFragment or StoreFragment, chosen by isMobileHomeScreenV2 when the home tab
     * is first loaded.
     */
    private var currentHomeFragment: BaseFragment? = null
    private var libraryFragment: LibraryFragment? = null
    private var communityFragment: CommunityFragment? = null
    private var accountFragment: AccountFragment? = null
    var appUpdateInfo: AppUpdateInfo? = null
    /**
     * Org string read once in onCreate. When it is non-empty, the community tab loads a scene URL
     * inside this activity; when empty, community opens as its own activity or fragment.
     */
    private var scenesKey: String? = null
    /**
     * True only when the org's primaryFieldPhone equals "true" in any letter case;
     * checkVerificationFlow reads it.
     */
    private var isPrimaryPhone = false

    // Set through onInteractionPaused(); keeps the community tab selected on resume.
    private var isInteractionPaused = false

    /**
     * Set by the first back press on the home tab and cleared 2000 ms later, so a second press
     * within that window finishes the activity.
     */
    private var exitConfirmPending = false

    lateinit var binding: HomeActivityBinding
    private lateinit var homeViewModel: HomeViewModel
    private val TAG = "HomeActivity"

    /**
     * Watches the view model's error message. It closes the progress dialog opened by loadHomeData
     * and hands any non-empty value to DpConverter.setPendingRedirect.
     */
    private object RedirectObserver : Observer<String> {
        override fun onChanged(url: String) {
            ProgressDialogHelper.dismiss()
            if (!url.isNullOrEmpty()) {
                DpConverter.setPendingRedirect(url)
            }
        }
    }

    /**
     * Tab names are stored in backStack and in previousTab and currentTab, and are mapped to menu
     * ids in selectBottomNavTab and onBackPressed.
     */
    private val homeTab = "home"
    private val libraryTab = "library"
    private val communityTab = "community"
    private val accountTab = "account"
    /**
     * Recent tabs, with the newest last. updateBackStack keeps each tab in it at most once and
     * holds it to four entries.
     */
    private val backStack = ArrayList<String>()
    /**
     * Cleared once a COMMUNITY launch tab is handled; after that, switchScreen ignores GO_TO_TAB
     * and falls back to STORE.
     */
    private var useIntentTab = true
    private var previousTab = homeTab
    private var currentTab = homeTab
    /**
     * Position logged to analytics: home 1, library 2, community 3, account 4.
     */
    private var currentTabIndex = 1
    /**
     * Holds the Play in-app update priority from checkAppUpdate, which is then compared against
     * the session's threshold.
     */
    var updateType = 1
    /**
     * Request code for the immediate update flow; onActivityResult matches on it.
     */
    val appUpdateRequestCode = 119
    /**
     * A notification "link" that is appended to the next scene URL once and then set to null in
     * observeViewModel.
     */
    private var redirectUri: String? = ""

    /**
     * Runs on resume. It only acts when community is the current tab, the user has community
     * access, interaction was not paused, and there is no scenesKey.
     */
    private fun restoreCommunityTab() {
        if (currentTab != communityTab || !hasCommunityAccess()) return
        if (isInteractionPaused) return
        // Community was opened as a separate activity; reselect the previous tab on return.
        if (scenesKey.isNullOrEmpty()) {
            currentTab = previousTab
            selectBottomNavTab()
        }
    }

    /**
     * Resumes an immediate update that the app had already started and that is still in progress,
     * for example after the user left the update screen.
     */
    private fun registerAppUpdateInstallListener() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateManager.startUpdateFlowForResult(
                    info,
                    AppUpdateType.IMMEDIATE,
                    this,
                    appUpdateRequestCode
                )
            }
        }
    }

    /**
     * Replaces the four bottom-bar titles with localized strings. Any exception, such as a missing
     * menu item, is swallowed and leaves the existing titles.
     */
    private fun applyMenuTitles() {
        try {
            val menu = binding.bottomNavigation.menu
            menu.findItem(R.id.home).title = localization.getLocalizedString(R.string.home, "home")
            menu.findItem(R.id.library).title = localization.getLocalizedString(R.string.library, "library")
            menu.findItem(R.id.community).title = localization.getLocalizedString(R.string.community, "community")
            menu.findItem(R.id.account).title = localization.getLocalizedString(R.string.account, "account")
        } catch (e: Exception) {
        }
    }

    /**
     * Moves the bottom-bar highlight to currentTab. Setting selectedItemId fires the item listener
     * in setupListeners, so the tab's content loads again. An unknown tab name changes nothing.
     */
    private fun selectBottomNavTab() {
        val itemId = when (currentTab) {
            homeTab -> R.id.home
            libraryTab -> R.id.library
            communityTab -> R.id.community
            accountTab -> R.id.account
            else -> return
        }
        binding.bottomNavigation.selectedItemId = itemId
    }

    /**
     * Every branch except the last updates previousTab before currentTab, which is the order that
     * restoreCommunityTab and the login-alert rollbacks rely on to return to the right tab.
     * Returning true keeps the item highlighted, and false rejects ids that are not tabs.
     */
    private fun setupListeners() {
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.account -> {
                    AnalyticsTracker.logTabNavigation(accountTab, currentTab, 4, currentTabIndex)
                    previousTab = currentTab; currentTab = accountTab; currentTabIndex = 4
                    loadAccountFragment()
                }

                R.id.community -> {
                    // Without a scenesKey, community opens 250 ms later as a separate screen. With
                    // a scenesKey, the scene URL is fetched and shown in frame_container.
                    if (scenesKey.isNullOrEmpty()) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            AnalyticsTracker.logCommunityNavigation(
                                communityTab, currentTab, 3, currentTabIndex,
                                sessionUtility.isMemberChatEnabled()
                            )
                            previousTab = currentTab; currentTab = communityTab; currentTabIndex = 3
                            openCommunity()
                        }, 250)
                    } else {
                        previousTab = currentTab; currentTab = communityTab; currentTabIndex = 3
                        loadHomeData()
                    }
                }

                R.id.home -> {
                    AnalyticsTracker.logTabNavigation(homeTab, currentTab, 1, currentTabIndex)
                    previousTab = currentTab; currentTab = homeTab; currentTabIndex = 1
                    loadHomeFragment()
                }

                R.id.library -> {
                    AnalyticsTracker.logTabNavigation(libraryTab, currentTab, 2, currentTabIndex)
                    previousTab = currentTab; currentTab = libraryTab; currentTabIndex = 2
                    loadLibraryFragment()
                }

                else -> return@setOnItemSelectedListener false
            }
            true
        }
        // An empty listener still makes the footer clickable, so taps on it are not passed to
        // views underneath.
        binding.rlCartFooter.setOnClickListener { }
        binding.btnCheckout.setOnClickListener { BookActions.openCart(this) }
        // Community stays in the bar if any one of discussion, member chat or org community is
        // enabled; only when all three are off is the item removed.
        if (!sessionUtility.getOrgFlag("discussion") && !sessionUtility.isMemberChatEnabled()) {
            if (!sessionUtility.isOrgCommunityEnabled()) {
                binding.bottomNavigation.menu.removeItem(R.id.community)
            }
        }
    }

    /**
     * getOrCreateBadge adds the badge when it is missing; true paints it red, and false hides it.
     */
    private fun updateCommunityBadge(show: Boolean) {
        val badge = binding.bottomNavigation.getOrCreateBadge(R.id.community)
        if (show) {
            badge.backgroundColor = resources.getColor(R.color.red)
        } else {
            badge.isVisible = false
        }
    }

    /**
     * Checks isFinishing because checkPostLoginMessage calls this 1500 ms after being scheduled,
     * and by then the activity may be closing.
     */
    private fun openLoginWebView(url: String?) {
        if (!isFinishing) {
            startActivity(
                Intent(this, LoginLogoutWebViewActivity::class.java)
                    .apply { putExtra("URL", url); putExtra("is_login", true) }
            )
        }
    }

    /**
     * Prefers a browser custom tab from AppUtils and otherwise uses a plain ACTION_VIEW intent.
     * Failures such as a missing handler or an unparsable link are only printed.
     */
    private fun openExternalLink(url: String?) {
        try {
            val builder = AppUtils.resolveBrowserCustomTab(this)
            if (builder != null) builder.launchUrl(this, Uri.parse(url))
            else startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Moves tabName to the end unless it is already last. Example: [home, library, account] plus
     * library gives [home, account, library]. With four entries, the oldest is dropped first:
     * [home, library, account, community] plus home gives [library, account, community, home].
     */
    private fun updateBackStack(tabName: String) {
        val size = backStack.size
        if (size > 0 && backStack[size - 1] == tabName) return
        if (size == 4) backStack.removeFirst()
        backStack.remove(tabName); backStack.add(tabName)
    }

    /**
     * Picks the start screen from the GO_TO_TAB extra, which defaults to STORE and becomes LIBRARY
     * when offline. MenuItem2.valueOf throws if the extra is not an enum name. It is called from
     * onCreate and from onNewIntent.
     */
    private fun switchScreen() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(0)
            var tab = intent.getStringExtra("GO_TO_TAB") ?: "STORE"
            if (!AppUtils.isNetworkConnected(this@HomeActivity)) tab = "LIBRARY"
            if (!sessionUtility.getAndroidOption("communityOnlyApp", false)) {
                // Home is selected first so a tab is always loaded; the choices below may select
                // another tab over it.
                binding.bottomNavigation.selectedItemId = R.id.home
                val menu: MenuItem2 = MenuItem2.valueOf(if (useIntentTab) tab else "STORE")
                when (menu) {
                    MenuItem2.LIBRARY -> binding.bottomNavigation.selectedItemId = R.id.library
                    MenuItem2.COMMUNITY -> {
                        useIntentTab = false
                        // For COMMUNITY, the order is: scene web view, then the member chat
                        // activity, then the plain community tab.
                        if (!scenesKey.isNullOrEmpty()) {
                            loadHomeData()
                            binding.bottomNavigation.selectedItemId = R.id.community
                        } else if (sessionUtility.isMemberChatEnabled()) {
                            startActivity(Intent(this@HomeActivity, MessageActivity::class.java))
                        } else binding.bottomNavigation.selectedItemId = R.id.community
                    }

                    MenuItem2.COMMUNITY_CHAT -> {
                        // For COMMUNITY_CHAT with a scenesKey, the notification link is saved for
                        // the scene URL. Without one, the notification's own launch intent is
                        // started unless NotificationUtils suppresses it.
                        intent.extras?.let { bundle ->
                            if (!scenesKey.isNullOrEmpty()) {
                                redirectUri = bundle.getString("link", null)
                                binding.bottomNavigation.selectedItemId = R.id.community
                            } else {
                                if (!NotificationUtils.isSuppressed(bundle)) {
                                    val notifIntent = NotificationUtils.buildLaunchIntent(this@HomeActivity, bundle)
                                    startActivity(notifIntent)
                                }
                            }
                        }
                    }

                    MenuItem2.BLOGS -> openBlogs()
                    MenuItem2.HELP -> openHelp()
                    MenuItem2.ABOUT -> openAbout()
                    MenuItem2.FACEBOOK -> openFacebook()
                    MenuItem2.INSTAGRAM -> openInstagram()
                    MenuItem2.TWITTER -> openTwitter()
                    // extras cannot be null here, because the ORDER_DETAILS name came from the
                    // GO_TO_TAB extra inside them.
                    MenuItem2.ORDER_DETAILS -> startActivity(
                        Intent(
                            this@HomeActivity,
                            OrderDetailsActivity::class.java
                        ).putExtra("is_login", true).putExtras(intent.extras!!)
                    )

                    MenuItem2.AFFILIATE -> startActivity(
                        Intent(
                            this@HomeActivity,
                            AffiliateActivity::class.java
                        )
                    )

                    MenuItem2.REFERRERS -> startActivity(
                        Intent(
                            this@HomeActivity,
                            ReferNEarnActivity::class.java
                        )
                    )

                    MenuItem2.LOGOUT -> AppUtils.logoutWithConfirm(this@HomeActivity)
                    else -> {}
                }
            } else {
                // In a community-only app, home and library are hidden, and launches go to
                // community or account.
                intent.extras?.let { bundle ->
                    if (!scenesKey.isNullOrEmpty()) redirectUri =
                        bundle.getString("link", null)
                }
                binding.bottomNavigation.menu.findItem(R.id.home).isVisible = false
                binding.bottomNavigation.menu.findItem(R.id.library).isVisible = false
                val tab = MenuItem2.valueOf(tab)
                if (tab == MenuItem2.COMMUNITY || tab == MenuItem2.COMMUNITY_CHAT) {
                    // Account is selected when there is no scenesKey because community then opens
                    // as a separate screen, so account stays the visible tab underneath.
                    if (!scenesKey.isNullOrEmpty()) binding.bottomNavigation.selectedItemId =
                        R.id.community else binding.bottomNavigation.selectedItemId = R.id.account
                    openCommunityOrHome()
                } else {
                    binding.bottomNavigation.selectedItemId = R.id.account
                    loadAccountFragment()
                }
            }
        }
    }

    /**
     * Picks the terms version key by role: course-admin users compare graphyTermsOfUseVersion, and
     * all others compare termsOfUseVersion. Example: org 3 and user 2 shows TermsUpdatedDialog,
     * while org 2 and user 2 shows nothing.
     */
    private fun checkTermsUpdate() {
        if (!sessionUtility.isLoggedIn()) return
        val key =
            if (sessionUtility.getUserField("role") != "course-admin") "termsOfUseVersion" else "graphyTermsOfUseVersion"
        val org = sessionUtility.getOrgInt(key, 0)
        val user = sessionUtility.getUserInt(key, 0)
        if (org == 0 && user == 0) return
        if (org > user) TermsUpdatedDialog().show(supportFragmentManager, "")
    }

    /**
     * Logs the sign-up event only when the intent marks a social sign-up after payment and
     * marketing consent is not required.
     */
    private fun handleSignUpFlow() {
        if (intent.getBooleanExtra("IS_SIGN_UP", false)) isSignUp = true
        if (intent.getBooleanExtra("IS_SIGN_UP", false) &&
            intent.getBooleanExtra("IS_SOCIAL_LOGIN", false) &&
            intent.getBooleanExtra("IS_POST_PAYMENT", false) &&
            !sessionUtility.isMarketingConsentRequired()
        ) {
            AppUtils.logSignUpEvent(this)
            val group = intent.getStringExtra("group")
            // Maps the login group to a social id: google uses AnalyticsTracker's Google group, fb
            // becomes "facebook", kakao becomes "kakao", and anything else gives null.
            val socialId = when {
                group?.contains("google") == true -> AnalyticsTracker.getGoogleGroup()
                group?.contains("fb") == true -> "facebook"
                group?.contains("kakao") == true -> "kakao"
                else -> null
            }
            // When the org requires marketing consent, the dialog receives the social id and
            // referral code. Otherwise the social sign-up is logged here with false.
            if (sessionUtility.getOrgFlag("marketingConsentRequired")) {
                MarketingConsentDialog(socialId, intent.getStringExtra("REFERRAL_CODE")).also {
                    it.show(
                        supportFragmentManager,
                        it.tag
                    )
                }
            } else {
                AnalyticsTracker.logSocialSignUp(
                    socialId,
                    intent.getStringExtra("REFERRAL_CODE"),
                    false
                )
            }
        }
    }

    /**
     * Starts at most one screen, checked in this order: profile custom fields, then email
     * verification, then phone verification. It is called after the library loads.
     */
    private fun checkVerificationFlow() {
        val phone = sessionUtility.getUserField("phone")
        val intent = if (!AppUtils.hasCompletedProfile(this)) {
            Intent(this, CustomFieldsActivity::class.java).putExtra("IS_PART_OF_COURSES", true)
        } else if (sessionUtility.getOrgFlag("userEmailVerify") && !sessionUtility.getUserFlag(
                "emailVerified"
            )
        ) {
            Intent(this, EmailPhoneLoginActivity::class.java).putExtra("IS_VERIFY_EMAIL", true)
        } else if (sessionUtility.getOrgFlag("userMobileVerify") && !sessionUtility.getUserFlag(
                "phoneVerified"
            )
        ) {
            // Phone verification is skipped only when phone is the primary field and the number
            // does not start with +91.
            if (!isPrimaryPhone || phone.orEmpty().startsWith("+91")) {
                Intent(
                    this,
                    EmailPhoneLoginActivity::class.java
                ).putExtra("IS_VERIFY_PHONE", true)
            } else null
        } else null
        intent?.let { startActivity(it) }
    }

    /**
     * A pending membership is cleared on every path: already active, purchase started after
     * fetching the plan, or fetch error. This keeps it from being retried on the next launch.
     */
    private fun checkMembershipCheckout() {
        if (DpConverter.getPendingMembership() != null) {
            if (sessionUtility.isMembershipActive()) DpConverter.setPendingMembership(null)
            else ApiClient.fetchMembership(object : ApiClient.MembershipCallback {
                override fun onSuccess(membershipModel: MembershipModel) {
                    MembershipCheckout.purchaseMembership(
                        this@HomeActivity,
                        sessionUtility,
                        DpConverter.getPendingMembership(),
                        membershipModel,
                        null
                    )
                    DpConverter.setPendingMembership(null)
                }

                override fun onError(error: ApiError?) {
                    DpConverter.setPendingMembership(null)
                }
            })
        }
    }

    /**
     * Keeps the community badge in step with the unread state that AppConfig reports.
     */
    private fun registerUnreadListener() {
        AppConfig.addUnreadListener(object : UnreadStatusManager.UnreadStatusListener {
            override fun onUnreadChanged(hasUnread: Boolean) {
                updateCommunityBadge(hasUnread)
            }
        })
    }

    /**
     * Also hides the community badge on each call. Access is granted by org community alone, or by
     * member chat together with either membership or community chat access.
     */
    private fun hasCommunityAccess(): Boolean {
        updateCommunityBadge(false)
        return sessionUtility.isOrgCommunityEnabled() ||
                (sessionUtility.isMemberChatEnabled() && (sessionUtility.isMembershipEnabled() || sessionUtility.canAccessCommunityChat()))
    }

    /**
     * When the login alert is shown, the bar returns to the previous tab after 100 ms. Users with
     * access get a separate activity, and the others get CommunityFragment in frame_container.
     */
    private fun openCommunity() {
        if (DisplayUtils.showLoginAlert(
                this, "COMMUNITY",
                localization.getLocalizedString(R.string.login_discussion_alert, "login_discussion_alert"),
                "community"
            )
        ) {
            Handler(Looper.getMainLooper()).postDelayed({
                currentTab = previousTab; selectBottomNavTab()
            }, 100)
            return
        }
        if (hasCommunityAccess()) {
            // Audio rooms take priority. Org community opens MessageActivity with a bottom-in
            // animation and returns early; otherwise CommunityActivity opens.
            val intent: Intent = if (AudioRoomFeature.isEnabled()) {
                Intent(this, AudioRoomsActivity::class.java)
            } else {
                if (sessionUtility.isOrgCommunityEnabled()) {
                    startActivity(Intent(this, MessageActivity::class.java))
                    overridePendingTransition(R.anim.bottom_in_quick, R.anim.nothing)
                    EventLogger.logKeyValue("bottom_bar", "Open club")
                    return
                } else {
                    Intent(this, CommunityActivity::class.java)
                }
            }
            startActivity(intent)
        } else {
            updateBackStack(communityTab)
            detachNonDrawerFragments()
            val transaction = if (communityFragment?.isAdded == true) {
                supportFragmentManager.beginTransaction().show(communityFragment!!)
            } else {
                Log.d(TAG, "loadCommunityFragment: ")
                communityFragment = CommunityFragment.newInstance()
                supportFragmentManager.beginTransaction().addToBackStack(communityTab)
                    .add(R.id.frame_container, communityFragment!!)
            }
            transaction.commit()
        }
    }

    /**
     * Fills frame_drawer once at creation; onBackPressed closes the drawer before any tab
     * handling.
     */
    private fun setupDrawer() {
        drawerFragment = DrawerFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_drawer, DrawerFragment.newInstance()).commit()
    }

    /**
     * Removes every tab fragment (all but the drawer and the dialogs shown over the tabs, such as
     * the terms and consent dialogs) in one transaction before a tab's fragment is shown or added.
     */
    fun detachNonDrawerFragments() {
        // A tab added by a transaction not yet run (the store that switchScreen selects first) is removed too.
        supportFragmentManager.executePendingTransactions()
        supportFragmentManager.beginTransaction().apply {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment !is DrawerFragment && fragment !is androidx.fragment.app.DialogFragment) remove(fragment)
            }
        }.commit()
    }

    /**
     * Clears the other tab fragments, records home, then either shows the kept home fragment and
     * reloads StoreFragment banners, or creates the fragment chosen by isMobileHomeScreenV2 and
     * adds it to the back stack.
     */
    private fun loadHomeFragment() {
        detachNonDrawerFragments()
        updateBackStack(homeTab)
        if (currentHomeFragment != null && currentHomeFragment?.isAdded == true) {
            supportFragmentManager.beginTransaction().show(currentHomeFragment!!).commit()
            (currentHomeFragment as? StoreFragment)?.loadBanners()
        } else {
            Log.d(TAG, "loadHomeFragment: ")
            currentHomeFragment = if (sessionUtility.isMobileHomeScreenV2()) {
                StoreFeedFragment.newInstance()
            } else StoreFragment.newInstance()
            supportFragmentManager.beginTransaction().addToBackStack(homeTab)
                .add(R.id.frame_container, currentHomeFragment!!).commit()
        }
    }

    /**
     * Behind the same login alert and 100 ms rollback as community. After the library is shown,
     * pending profile or verification steps may open.
     */
    private fun loadLibraryFragment() {
        if (DisplayUtils.showLoginAlert(
                this, "LIBRARY",
                localization.getLocalizedString(R.string.login_my_library_alert, "login_my_library_alert")
            )
        ) {
            Handler(Looper.getMainLooper()).postDelayed({
                currentTab = previousTab; selectBottomNavTab()
            }, 100)
            return
        }
        updateBackStack(libraryTab)
        detachNonDrawerFragments()
        val transaction = if (libraryFragment?.isAdded == true) {
            supportFragmentManager.beginTransaction().show(libraryFragment!!)
        } else {
            Log.d(TAG, "loadLibraryFragment: ")
            libraryFragment = LibraryFragment.newInstance()
            supportFragmentManager.beginTransaction().addToBackStack(libraryTab)
                .add(R.id.frame_container, libraryFragment!!)
        }
        transaction.commit()
        checkVerificationFlow()
    }

    /**
     * Account has no login check and no verification step; it reuses the kept AccountFragment
     * while that is still added.
     */
    private fun loadAccountFragment() {
        updateBackStack(accountTab)
        detachNonDrawerFragments()
        val transaction = if (accountFragment?.isAdded == true) {
            supportFragmentManager.beginTransaction().show(accountFragment!!)
        } else {
            accountFragment = AccountFragment.newInstance()
            supportFragmentManager.beginTransaction().addToBackStack(accountTab)
                .add(R.id.frame_container, accountFragment!!)
        }
        transaction.commit()
    }

    /**
     * Starts the scene URL fetch behind a progress dialog. Either the URL observer or
     * RedirectObserver dismisses the dialog when a result arrives.
     */
    private fun loadHomeData() {
        if (DisplayUtils.showLoginAlert(
                this, "COMMUNITY",
                localization.getLocalizedString(R.string.login_discussion_alert, "login_discussion_alert"),
                "community"
            )
        ) {
            Handler(Looper.getMainLooper()).postDelayed({
                currentTab = previousTab; selectBottomNavTab()
            }, 100)
            return
        }
        ProgressDialogHelper.showProgress(this)
        homeViewModel.fetchSceneUrl()
    }

    /**
     * A new WebViewFragment is built on each call and replaces frame_container's content, with the
     * URL passed in the "URL" argument.
     */
    private fun loadWebViewFragment(url: String?) {
        updateBackStack(communityTab)
        detachNonDrawerFragments()
        val fragment = WebViewFragment().also {
            it.arguments = android.os.Bundle().apply {
                putString(
                    "URL",
                    url
                )
            }
        }
        supportFragmentManager.beginTransaction().addToBackStack(communityTab)
            .replace(R.id.frame_container, fragment).commit()
    }

    /**
     * Chooses the community path the same way as the bottom-bar listener: scene web view when a
     * scenesKey exists, otherwise openCommunity.
     */
    private fun openCommunityOrHome() {
        if (!scenesKey.isNullOrEmpty()) loadHomeData() else openCommunity()
    }

    /**
     * Observers are bound to this activity's lifecycle. Example: URL U with redirectUri R loads
     * "U&redirect_uri=R"; an empty URL loads nothing and only closes the progress dialog.
     */
    private fun observeViewModel() {
        homeViewModel._scenesUrl2.observe(this, Observer { url ->
            ProgressDialogHelper.dismiss()
            if (!url.isNullOrEmpty()) {
                val finalUrl = if (!redirectUri.isNullOrEmpty()) {
                    "$url&redirect_uri=$redirectUri"
                } else url
                loadWebViewFragment(finalUrl)
                redirectUri = null
            }
        })
        homeViewModel._errorMessage.observe(this, RedirectObserver)
    }

    /**
     * Builds a WhatsApp send link from the org's number and default message, and opens it as a new
     * task.
     */
    fun openWhatsApp() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            "https://api.whatsapp.com/send?phone=${sessionUtility.getOrgString("whatsappMobileNumber")}&text=${sessionUtility.getOrgString("whatsappDefaultMessage")}".toUri()
        )
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    fun openAbout() {
        startActivity(Intent(this, AboutUsActivity::class.java))
    }

    /**
     * Called on each resume. A non-empty cart shows the footer and pads frame_container by 70 dp
     * so content is not covered. The first item's cover and name are shown; with two or more
     * items, a second cover appears and the title becomes the item count.
     */
    fun refreshCartFooter() {
        val items: ArrayList<ShoppingCartOrderEntity>? =
            AppPreferences.getInstance(this).shoppingCart
        if (!items.isNullOrEmpty()) {
            binding.rlCartFooter.visibility = View.VISIBLE
            binding.ivCover2.visibility = View.GONE
            binding.frameContainer.setPadding(0, 0, 0, AppUtils.dpToPixels(resources, 70f).toInt())
            Glide.with(this).load(items[0].thumbnailUrl)
                .placeholder(R.drawable.bg_course_cover).error(R.drawable.bg_course_cover)
                .transition(ImageTransitions.defaultTransition()).into(binding.ivCover1)
            binding.txtCartTitle.text = items[0].itemName
            if (items.size >= 2) {
                binding.ivCover2.visibility = View.VISIBLE
                Glide.with(this).load(items[1].thumbnailUrl).placeholder(R.drawable.bg_course_cover)
                    .error(R.drawable.bg_course_cover).transition(ImageTransitions.defaultTransition())
                    .into(binding.ivCover2)
                binding.txtCartTitle.text =
                    localization.getFormattedLocalizedString(R.string.items_count, "items_count", items.size)
            }
            // Total is the sum of the subTotal values, for example 10.5 plus 4.5 gives 15.0. It is
            // prefixed with the org currency code, or with the currency_symbol resource when that
            // code is empty.
            var total = 0.0f
            for (entity in items) total += entity.subTotal.toFloat()
            var sign = AppPreferences.getInstance(this).orgCurrencyCode
            if (sign.isEmpty()) sign = resources.getString(R.string.currency_symbol)
            binding.txtCartPrice.text = sign + PriceFormatter.format(total)
        } else {
            binding.frameContainer.setPadding(0, 0, 0, 0)
            binding.rlCartFooter.visibility = View.GONE
        }
    }

    fun openBlogs() {
        startActivity(Intent(this, BlogActivity::class.java))
    }

    /**
     * Only after a login or registration, and when the org enables it: the org's msgAfterLogin
     * opens in the login web view 1500 ms later.
     */
    fun checkPostLoginMessage() {
        if (sessionUtility.isLoggedIn() && intent.getBooleanExtra(
                "IS_FROM_LOGIN_REGISTER",
                false
            ) && sessionUtility.getOrgFlag("showMsgAfterLogin")
        ) {
            Handler(Looper.getMainLooper()).postDelayed({
                openLoginWebView(
                    sessionUtility.getOrgString("msgAfterLogin")
                )
            }, 1500)
        }
    }

    fun openHelp() {
        startActivity(Intent(this, ContactUsActivity::class.java))
    }

    fun openFacebook() {
        openExternalLink(sessionUtility.getOrgSectionString("footerOptions", "fbPage"))
    }

    fun openInstagram() {
        openExternalLink(sessionUtility.getOrgSectionString("footerOptions", "instaPage"))
    }

    /**
     * Opens the membership plan sheet, tagged "notification", only when the intent came from a
     * membership notification and course purchase is allowed.
     */
    fun checkMembershipSheet() {
        if (!intent.getBooleanExtra(StoreKeys.isMembershipNotificationKey, false)) return
        if (!sessionUtility.isCoursePurchaseAllowed()) return
        MembershipPlanSheet.newInstance("notification").let {
            it.show(
                supportFragmentManager,
                it.tag
            )
        }
    }

    fun openLinkedIn() {
        openExternalLink(sessionUtility.getOrgSectionString("footerOptions", "linkedinPage"))
    }

    /**
     * Opens the channel's chat page as a new task; the channel id is inserted into the path as
     * given.
     */
    fun openKakaoChat(kakaoChannelId: String) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            "https://pf.kakao.com/$kakaoChannelId/chat".toUri()
        )
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    fun openTwitter() {
        openExternalLink(sessionUtility.getOrgSectionString("footerOptions", "twitterPage"))
    }

    /**
     * Reads the Play update priority into updateType. If it passes the threshold or an in-app
     * prompt is due, the info is kept for onActivityResult. When an update is available, the
     * immediate flow starts and the time is recorded.
     */
    fun checkAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { info ->
            updateType = info.updatePriority()
            if (sessionUtility.isAboveThreshold(updateType) || sessionUtility.shouldShowInAppUpdate()
            ) {
                appUpdateInfo = info
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.IMMEDIATE,
                        this,
                        appUpdateRequestCode
                    )
                    sessionUtility.setLastInAppUpdateShownAt(Date().time)
                }
            }
        }
    }

    fun openYoutube() {
        openExternalLink(sessionUtility.getOrgSectionString("footerOptions", "yPage"))
    }

    /**
     * Closes the drawer, then opens the store app by market scheme; if no app handles that scheme,
     * it opens the web store page instead.
     */
    fun openPlayStore() {
        binding.drawer.closeDrawer(GravityCompat.START)
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "market://details?id=$packageName".toUri()
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=$packageName".toUri()
                )
            )
        }
    }

    /**
     * For the update request code: accepting shows a toast. Cancelling or failing a forced update,
     * meaning a priority above the threshold, calls checkAppUpdate again so the prompt comes back.
     * All results are then passed to the fragment in frame_container.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == appUpdateRequestCode) {
            val isForced = sessionUtility.isAboveThreshold(updateType)
            val staleness = appUpdateInfo?.clientVersionStalenessDays()
            when (resultCode) {
                RESULT_OK -> {
                    AnalyticsTracker.logUpdateAccepted(isForced, staleness)
                    Toast.makeText(
                        this,
                        localization.getLocalizedString(R.string.app_update_starts, "app_update_starts"),
                        Toast.LENGTH_LONG
                    ).show()
                }

                RESULT_CANCELED -> {
                    AnalyticsTracker.logUpdateCancelled(isForced, staleness)
                    if (sessionUtility.isAboveThreshold(updateType)) {
                        Toast.makeText(
                            this,
                            localization.getLocalizedString(R.string.app_update_alert, "app_update_alert"),
                            Toast.LENGTH_LONG
                        ).show(); checkAppUpdate()
                    }
                }

                RESULT_IN_APP_UPDATE_FAILED -> {
                    Toast.makeText(
                        this,
                        localization.getLocalizedString(R.string.app_update_failed, "app_update_failed"),
                        Toast.LENGTH_LONG
                    ).show()
                    if (sessionUtility.isAboveThreshold(updateType)) checkAppUpdate()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_container)
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The drawer closes first. Otherwise the current tab is popped and the one below it is
     * selected. Example: [home, library] becomes [home], home is selected, and updateBackStack
     * returns early because home is already last.
     */
    override fun onBackPressed() {
        if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
            binding.drawer.closeDrawer(GravityCompat.START); return
        }
        if (backStack.size > 0) backStack.removeLast()
        if (backStack.size > 0) {
            val tab = backStack[backStack.size - 1]
            binding.bottomNavigation.selectedItemId = when (tab) {
                homeTab -> R.id.home
                libraryTab -> R.id.library
                communityTab -> R.id.community
                accountTab -> R.id.account
                else -> return
            }
        } else if (currentTab == homeTab || sessionUtility.getAndroidOption(
                "communityOnlyApp",
                false
            )
        ) {
            if (exitConfirmPending) {
                finish(); return
            }
            exitConfirmPending = true
            Toast.makeText(
                this,
                localization.getLocalizedString(R.string.press_back_to_exit_msg, "press_back_to_exit_msg"),
                Toast.LENGTH_SHORT
            ).show()
            Handler(Looper.getMainLooper()).postDelayed({ exitConfirmPending = false }, 2000)
        } else binding.bottomNavigation.selectedItemId = R.id.home
    }

    /**
     * Only the older StoreFragment reloads banners after a rotation. StoreFeedFragment is left as it
     * is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (currentHomeFragment as? StoreFragment)?.let {
            val orientation = newConfig.orientation
            // Other orientation values, such as undefined, do not reload banners.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) it.loadBanners()
        }
    }

    /**
     * The binding, view model and scenesKey must be ready before setupListeners and switchScreen,
     * which use all three. Session data is sent only when no scenesKey is set.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeActivityBinding.inflate(layoutInflater)
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        scenesKey = sessionUtility.getOrgString("scenesKey")
        val primaryFieldPhone = sessionUtility.getOrgString("primaryFieldPhone")
        isPrimaryPhone = "true".equals(primaryFieldPhone, ignoreCase = true)
        setContentView(binding.root)
        Log.d(TAG, "onCreate FCM Token available: ${!sessionUtility.getFcmPushToken().isNullOrEmpty()}")
        setupBaseUi()
        applyMenuTitles()
        setupDrawer()
        setupListeners()
        checkPostLoginMessage()
        checkTermsUpdate()
        checkAppUpdate()
        handleSignUpFlow()
        if (scenesKey.isNullOrEmpty()) ApplicationLevel.getInstance().sendSessionData()
        registerUnreadListener()
        checkMembershipCheckout()
        observeViewModel()
        switchScreen()
    }

    /**
     * setIntent comes first so that switchScreen reads the new intent's extras instead of the ones
     * from the first launch.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        switchScreen()
    }

    /**
     * Each resume rechecks the membership sheet, redraws the cart footer, may return from the
     * community tab to the previous one, and resumes an update already in progress.
     */
    override fun onResume() {
        super.onResume()
        checkMembershipSheet()
        refreshCartFooter()
        restoreCommunityTab()
        registerAppUpdateInstallListener()
    }

    /**
     * Setting selectedItemId runs the bottom-bar listener, so the community path runs the same as
     * a user tap.
     */
    fun selectCommunityTab() {
        binding.bottomNavigation.selectedItemId = R.id.community
    }

    fun selectHomeTab() {
        binding.bottomNavigation.selectedItemId = R.id.home
    }

    /** My courses' "go to store" button: the home tab shows the store. */
    fun openStoreTab() = selectHomeTab()

    /** My courses' "discuss with learners" button: the community tab. */
    fun openDiscoverTab() = selectCommunityTab()

    override fun onInteractionPaused() {
        isInteractionPaused = true
    }
}
