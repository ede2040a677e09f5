/*
 * Sets up the navigation drawer's menu. When the view is created it localizes the labels, wires
 * the tap handlers and shows or hides rows and footer icons from the organisation config read
 * through mSessionUtility. Each onResume refreshes the affiliate row, the switch button and the
 * user's name. Most taps hand off to the hosting HomeActivity. The affiliate flow runs from a
 * login check, to a terms dialog rendered in a WebView, to an asynchronous signup call that marks
 * the session as affiliate on success. Switching organisation has two paths: guests get the org
 * data cleared and a restart at SwitchOrgActivity, while logged-in users first upload pending
 * course reports on a background thread and then log out on the UI thread.
 */
package app.base

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil

import app.api.ApiClient
import app.api.ApiService
import app.assessment.CartDialogFragment
import app.binding.AboutAppBaseBinding
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.DownloadUtils
import app.util.LocaleHelper

import com.galridex.reader.activity.HomeScreenActivity
import com.galridex.reader.activity.SwitchOrgActivity
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.home.activities.FaqActivity
import com.galridex.reader.home.activities.HomeActivity
import com.targetbatch.courses.R

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DrawerFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments, so the drawer carries no Bundle state and builds everything from the
         * session and org config.
         */
        fun newInstance(): DrawerFragment = DrawerFragment()
    }

    /**
     * Assigned in onCreateView and read by every other method, so none of them may run before
     * onCreateView has returned.
     */
    lateinit var binding: AboutAppBaseBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_drawer, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // These run on every resume, not only once, so the affiliate row and switch button reflect
        // the session and resources each time the fragment returns.
        updateAffiliateButton()
        updateGalridexVisibility()
        // When "fname" is null the safe call yields null and the name view is cleared rather than
        // keeping an older name.
        binding.userNameText.text =
            mSessionUtility.getUserField("fname")?.let { DisplayUtils.formatName(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Formats the localized version label with the app's version name, for example a label
        // template plus a version string such as 1.2.3.
        binding.versionText.text = mApp.getFormattedLocalizedString(
            R.string.version_label,
            "version_label",
            AppUtils.getAppVersionName(activity)
        )

        // Listeners are attached before bindFooterAndMenu decides visibility, and a hidden view
        // keeps its listener, so it works again if shown later.
        setClickListeners()

        setupDematButton()
        // bindFooterAndMenu only sets the switch button's text; its visibility comes from
        // updateGalridexVisibility in onResume, which runs after this method.
        bindFooterAndMenu()
    }

    private fun setClickListeners() {
        binding.userNameText.setOnClickListener { }

        binding.apply {
            // Every handler in this block casts the host to HomeActivity at tap time, so hosting
            // the fragment in any other activity throws ClassCastException on the first tap.
            blogsText.setOnClickListener { (requireActivity() as HomeActivity).openBlogs() }
            rateUsText.setOnClickListener { (requireActivity() as HomeActivity).openPlayStore() }
            aboutUsText.setOnClickListener { (requireActivity() as HomeActivity).openAbout() }
            chatWithUsText.setOnClickListener { (requireActivity() as HomeActivity).openWhatsApp() }
            // The channel id is read from the org config when tapped, not when bound, so it uses
            // whatever organisation is current at that moment.
            sixthRowLayout.setOnClickListener {
                (requireActivity() as HomeActivity).openKakaoChat(
                    mSessionUtility.getOrgString(
                        "kakaoChannelId"
                    )
                )
            }
            contactUsText.setOnClickListener { (requireActivity() as HomeActivity).openHelp() }
            faqsText.setOnClickListener {
                startActivity(Intent(requireContext(), FaqActivity::class.java))
            }
            // The drawer is closed before either the login alert or the terms dialog appears,
            // using the activity cast without requireActivity.
            affiliateText.setOnClickListener {
                (activity as HomeActivity).binding.drawer.closeDrawer(GravityCompat.START)
                // Guests are asked to log in first; otherwise the affiliate terms are shown
                if (!DisplayUtils.showLoginAlert(
                        requireActivity(),
                        "STORE",
                        mApp.getLocalizedString(R.string.login_affiliate_alert, "login_affiliate_alert")
                    )
                ) {
                    // The terms come from the org's affiliateSettings section and are shown as the
                    // HTML body inside the app's stylesheet wrapper.
                    showAffiliateTerms(
                        mSessionUtility.getOrgSectionString(
                            "affiliateSettings",
                            "termsConditions"
                        )
                    )
                }
            }

            linkedinIcon.setOnClickListener { (requireActivity() as HomeActivity).openLinkedIn() }
            youtubeIcon.setOnClickListener { (requireActivity() as HomeActivity).openYoutube() }
            instagramIcon.setOnClickListener { (requireActivity() as HomeActivity).openInstagram() }
            facebookIcon.setOnClickListener { (requireActivity() as HomeActivity).openFacebook() }
            twitterIcon.setOnClickListener { (requireActivity() as HomeActivity).openTwitter() }
            // Switching has three exits: offline shows a toast, active downloads show an alert,
            // and only when both checks pass is any session state changed.
            switchOrgButton.setOnClickListener {
                (requireActivity() as HomeActivity).binding.drawer.closeDrawer(GravityCompat.START)
                if (!AppUtils.isNetworkAvailable(requireActivity())) {
                    Toast.makeText(
                        requireActivity(),
                        mApp.getLocalizedString(
                            R.string.no_internet_connection2,
                            "no_internet_connection2"
                        ), Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // While downloads are active nothing is cleared or reset; the user only sees
                    // the alert and stays in the current organisation.
                    if (DownloadUtils.hasActiveDownloads(mSessionUtility)) {
                        AppUtils.showAlertDialog(
                            requireActivity(),
                            "",
                            mApp.getLocalizedString(
                                R.string.active_dowload_alert_on_switch_org,
                                "active_dowload_alert_on_switch_org"
                            )
                        )
                    } else {
                        // Both branches below start from the device's system language, and the
                        // stored default language is blanked, so the next organisation is not
                        // shown in the previous user's chosen language.
                        val language = Resources.getSystem().configuration.locale.language
                        LocaleHelper.setLocale(requireActivity(), language)
                        mSessionUtility.setUserDefaultLang("")

                        // Guest path: no reports need uploading, so the stored organisation JSON,
                        // push token and cart are cleared at once on the main thread.
                        if (!mSessionUtility.isLoggedIn) {
                            mSessionUtility.putPreference(
                                "organisation_json",
                                ""
                            )
                            mSessionUtility.fcmPushToken = ""
                            CartDialogFragment.getInstance().reset()
                            Intent(
                                requireActivity(),
                                SwitchOrgActivity::class.java
                            ).also { intent ->
                                intent.putExtra("IS_FROM_HOME", true)
                                // CLEAR_TOP with NEW_TASK starts SwitchOrgActivity, and the
                                // finish() after it removes the current activity, so back does not
                                // return to the old organisation's home.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }
                            requireActivity().finish()
                        } else {
                            // Runs on a plain background thread; the session switch below starts
                            // on the main thread only after the uploads have finished.
                            val hostActivity = requireActivity()
                            // The host activity is captured before the thread starts because
                            // requireActivity() throws once the fragment is detached, and the
                            // activity is finished later on the UI thread.
                            Thread {
                                syncCourseReports()
                                hostActivity.runOnUiThread {
                                    // Course validity, the cart and both HomeScreenActivity
                                    // restart flags are reset on the UI thread, only after every
                                    // report upload attempt in syncCourseReports has returned.
                                    mSessionUtility.clearCourseValidity()
                                    HomeScreenActivity.openLibraryOnRestart = false
                                    HomeScreenActivity.restartHomeOnRestart = false

                                    CartDialogFragment.getInstance().reset()
                                    hostActivity.finish()

                                    // Runs after finish(), which only schedules the activity's teardown,
                                    // so this line still executes in the same callback.
                                    mSessionUtility.logoutAndSwitchOrg()
                                }
                            }.start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on each resume and decides the affiliate row from the org setting, the user's role and
     * the isAffiliate flag.
     */
    private fun updateAffiliateButton() {
        val affiliateLabel: String
        val role = mSessionUtility.getUserField("role")
        // The row appears only when affiliates are allowed, the role is exactly "student" and the
        // user is not yet an affiliate; every other case hides it.
        if (mSessionUtility.isAffiliateAllowed() && role == "student") {
            if (!mSessionUtility.getUserFlag("isAffiliate")) {
                binding.fourthRowLayout.visibility = View.VISIBLE
                affiliateLabel = mSessionUtility.getOrgSectionString(
                    "affiliateSettings",
                    "allowLearnerAsAffiliateButtonText"
                )
                // Example: with an empty configured label the localized "become_affiliate" text is
                // shown, while a non-empty org label such as "Join our program" is used as it is.
                binding.affiliateText.text = if (affiliateLabel.isEmpty()) mApp.getLocalizedString(
                    R.string.become_affiliate,
                    "become_affiliate"
                ) else affiliateLabel
            } else {
                binding.fourthRowLayout.visibility = View.GONE
            }

        } else if (role == "affiliate") {
            binding.fourthRowLayout.visibility = View.GONE
        } else {
            binding.fourthRowLayout.visibility = View.GONE
        }
    }

    private fun updateGalridexVisibility() {
        // The organisation switch button exists only in builds where is_galridex_app is true.
        if (resources.getBoolean(R.bool.is_galridex_app)) {
            // Visibility depends only on the build's boolean resource, not on login state or org
            // config.
            binding.switchOrgButton.visibility = View.VISIBLE
        } else {
            binding.switchOrgButton.visibility = View.GONE
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside or pressing back, so it only closes
     * through Accept, which also starts the signup, or Cancel, which does nothing more.
     */
    private fun showAffiliateTerms(termsHtml: String) {
        val dialogView = layoutInflater.inflate(R.layout.webview_dialog_fragment, null)
        // The non-null assertion throws if the inflated layout has no view with id dialog_webview.
        val webView = dialogView.findViewById<WebView>(R.id.dialog_webview)!!
        loadCourseHtml(webView, termsHtml)
        AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(false)
            .setPositiveButton(mApp.getLocalizedString(R.string.accept, "accept")) { dialog, _ ->
                dialog.dismiss()
                requestAffiliateSignup()
            }
            .setNegativeButton(
                mApp.getLocalizedString(us.zoom.core.R.string.cancel, "cancel"),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            .show()
    }

    /**
     * Shows the progress bar, then enqueues becomeAffiliate asynchronously; on Android, Retrofit
     * delivers both callbacks on the main thread, so they can touch views directly.
     */
    fun requestAffiliateSignup() {
        binding.progressBar.visibility = View.VISIBLE
        val call = ApiClient.getBaseUrl().create(ApiService::class.java).becomeAffiliate()
        call.enqueue(object : Callback<Void?> {
            override fun onResponse(
                call: Call<Void?>,
                response: Response<Void?>
            ) {
                binding.progressBar.visibility = View.GONE
                // The session is marked affiliate on any successful response, even when the
                // fragment is no longer added and no dialog can be shown.
                if (response.isSuccessful) {
                    mSessionUtility.markAffiliate()
                }
                // The success dialog needs a successful response, an attached fragment and an
                // activity that is not finishing; a non-2xx response only hides the progress bar,
                // with no message.
                if (response.isSuccessful && isAdded && !requireActivity().isFinishing) {
                    AlertDialog.Builder(requireContext())
                        .setMessage(
                            mApp.getLocalizedString(
                                R.string.affiliate_success_message,
                                "affiliate_success_message"
                            )
                        )
                        .setCancelable(false)
                        .setPositiveButton(
                            mApp.getLocalizedString(us.zoom.core.R.string.ok, "ok"),
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            })
                        .show()
                }
            }

            // Only transport or conversion failures reach here, and all of them show the same
            // no-internet toast, and only while the fragment is still added.
            override fun onFailure(call: Call<Void?>, t: Throwable) {
                binding.progressBar.visibility = View.GONE
                if (isAdded) {
                    Toast.makeText(
                        requireContext(),
                        mApp.getLocalizedString(
                            R.string.no_internet_connection2,
                            "no_internet_connection2"
                        ), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * The demat row needs two things at once: the package name must contain the given substring
     * and the user must be logged in; otherwise the row is hidden.
     */
    private fun setupDematButton() {
        val isVisible = requireActivity().packageName.contains(
            "analytics5paisa"
        ) && mSessionUtility.isLoggedIn
        if (isVisible) {
            binding.secondRowLayout.visibility = View.VISIBLE
            binding.openDematText.text =
                mApp.getLocalizedString(R.string.open_demat_account, "open_demat_account")
            // A tap opens WebviewActivity with an empty title and a fixed registration URL passed
            // as extras.
            binding.openDematText.setOnClickListener {
                val intent = Intent(requireContext(), WebviewActivity::class.java)
                intent.putExtra("TITLE", "")
                intent.putExtra(
                    "URL",
                    "https://eaccount.broker.example/clientregistration"
                )
                startActivity(intent)
            }
        } else {
            binding.secondRowLayout.visibility = View.GONE
        }
    }

    private fun bindFooterAndMenu() {
        binding.switchOrgButton.text =
            mApp.getLocalizedString(R.string.switch_website, "switch_website")
        binding.blogsText.text = mApp.getLocalizedString(R.string.BLOGS_TAB, "BLOGS_TAB")
        binding.aboutUsText.text = mApp.getLocalizedString(R.string.aboutus, "aboutus")
        binding.rateUsText.text =
            mApp.getLocalizedString(R.string.rate_us_on_play_store, "rate_us_on_play_store")
        binding.faqsText.text = mApp.getLocalizedString(R.string.faqs, "faqs")
        binding.contactUsText.text = mApp.getLocalizedString(R.string.contactus, "contactus")
        binding.chatWithUsText.text =
            mApp.getLocalizedString(R.string.chat_with_us, "chat_with_us")

        // "appSettings" is read outside any try block, so this method requires the org config to
        // contain that object, or the JSONException propagates out of onViewCreated.
        val appSettings = mSessionUtility.orgConfig.getJSONObject("appSettings")
        // Example: androidLiveVersionCode 0, a missing key or a non-numeric value (optInt falls
        // back to -1) hides Rate Us, while a value of 12 shows it.
        binding.rateUsText.visibility =
            if (appSettings.has("androidLiveVersionCode") && appSettings.optInt(
                    "androidLiveVersionCode",
                    -1
                ) > 0
            ) View.VISIBLE else View.GONE
        // If "androidOptions" is absent, firstRowLayout keeps its visibility from the layout.
        try {
            // The blog row is shown only when androidOptions.blog is true; a missing or
            // non-boolean value falls back to false and hides it.
            val androidOptions = mSessionUtility.orgConfig.getJSONObject("androidOptions")
            binding.firstRowLayout.visibility =
                if (androidOptions.optBoolean("blog", false)) View.VISIBLE else View.GONE
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // With websiteV2 on, FAQ and Contact are hidden along with their separators. The
        // separators use safe calls because their bindings are nullable, as data binding generates
        // for views missing from some layout configurations.
        val websiteV2 = mSessionUtility.getOrgSectionFlag("UIConfig", "websiteV2", false)
        if (websiteV2) {
            binding.faqsText.visibility = View.GONE
            binding.faqSeparator?.root?.visibility = View.GONE
            binding.contactUsText.visibility = View.GONE
            binding.contactSeparator?.root?.visibility = View.GONE
        }

        // About Us defaults to shown when the aboutUs option is absent, but websiteV2 hides it
        // whatever that option says.
        if (mSessionUtility.getAndroidOption("aboutUs", true) && !websiteV2) {
            binding.thirdRowLayout.visibility = View.VISIBLE
        } else {
            binding.thirdRowLayout.visibility = View.GONE
        }

        // Each footer icon follows the same rule: a null or empty page value from footerOptions
        // hides it, and any other value shows it.
        val instaPage =
            mSessionUtility.getOrgSectionString("footerOptions", "instaPage")
        if (instaPage == null || instaPage.isEmpty())
            binding.instagramIcon.visibility = View.GONE
        else
            binding.instagramIcon.visibility = View.VISIBLE

        val fbPage = mSessionUtility.getOrgSectionString("footerOptions", "fbPage")
        if (fbPage == null || fbPage.isEmpty())
            binding.facebookIcon.visibility = View.GONE
        else
            binding.facebookIcon.visibility = View.VISIBLE

        val linkedInPage =
            mSessionUtility.getOrgSectionString("footerOptions", "linkedinPage")
        if (linkedInPage == null || linkedInPage.isEmpty())
            binding.linkedinIcon.visibility = View.GONE
        else
            binding.linkedinIcon.visibility = View.VISIBLE

        val yPage = mSessionUtility.getOrgSectionString("footerOptions", "yPage")
        if (yPage == null || yPage.isEmpty())
            binding.youtubeIcon.visibility = View.GONE
        else
            binding.youtubeIcon.visibility = View.VISIBLE

        val twitterPage =
            mSessionUtility.getOrgSectionString("footerOptions", "twitterPage")
        if (twitterPage == null || twitterPage.isEmpty())
            binding.twitterIcon.visibility = View.GONE
        else
            binding.twitterIcon.visibility = View.VISIBLE

        // The WhatsApp and Kakao rows use top-level org strings rather than footerOptions, with
        // the same null-or-empty rule.
        val whatsAppNumber = mSessionUtility.getOrgString("whatsappMobileNumber")
        if (whatsAppNumber == null || whatsAppNumber.isEmpty())
            binding.fifthRowLayout.visibility = View.GONE
        else
            binding.fifthRowLayout.visibility = View.VISIBLE

        val kakaoChannelId = mSessionUtility.getOrgString("kakaoChannelId")
        if (kakaoChannelId == null || kakaoChannelId.isEmpty())
            binding.sixthRowLayout.visibility = View.GONE
        else
            binding.sixthRowLayout.visibility = View.VISIBLE

    }

    /**
     * Configures the WebView for static HTML, then wraps the body in a document whose head holds
     * the inlined stylesheet.
     */
    private fun loadCourseHtml(webView: WebView, bodyHtml: String) {
        webView.settings.apply {
            // JavaScript, file access and content access are off, and caching is disabled, so the
            // terms are fetched fresh and render as static markup only.
            pluginState = WebSettings.PluginState.ON_DEMAND
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowFileAccess = false
            allowContentAccess = false
            setSupportZoom(false)
            javaScriptEnabled = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            loadsImagesAutomatically = true
        }

        webView.apply {
            isLongClickable = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            webChromeClient = WebChromeClient()
            webViewClient = WebViewClient()
        }

        // Inline stylesheet from raw resources, with escaped quotes turned into entities
        var fixedHtml: String? = null
        try {
            // The raw stylesheet is read into a byte array sized by available(), then decoded as
            // UTF-8 below.
            val buffer = resources.openRawResource(R.raw.course_activity_css).use { inputStream ->
                ByteArray(inputStream.available()).also { inputStream.read(it) }
            }
            val css = String(buffer, Charsets.UTF_8)

            val style = "\n            <style type=\"text/css\">\n            \n            $css\n            \n            </style>\n            "

            // trimIndent drops the blank first and last lines and the common leading spaces,
            // leaving just the style element around the CSS.
            fixedHtml = style.trimIndent()
            // Matches the two-character sequence backslash plus double quote, so a\"b becomes
            // a&quot;b in the inlined CSS.
            val pattern = Regex("\\\\\"")
            fixedHtml = pattern.replace(fixedHtml, "&quot;")
        } catch (ignore: Exception) {
            // If reading fails, fixedHtml stays null and the concatenation below inserts the text
            // "null" into the head where the style block would go.
            ignore.printStackTrace()
        }

        val html = ("<html> <head>\n"
                + "\n"
                + "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n"
                + fixedHtml
                + "\n"
                + "</head><body>"
                + bodyHtml
                + "</body></html>")

        // The https base domain becomes the document's base URL, so relative links and image paths
        // in the terms resolve against it; the history URL is null.
        webView.loadDataWithBaseURL(
            "https://" + mApp.getBaseDomain(),
            html,
            "text/html",
            "UTF-8",
            null
        )
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
    }

    // Uploads locally updated course reports before leaving the organisation
    private fun syncCourseReports() {
        // Called off the main thread; an empty session id triggers a blocking session refresh
        // before uploading, and a JSONException from the refresh is logged and the uploads are
        // still attempted.
        if (mApp.getSessionId().isEmpty()) {
            try {
                network.ApiClient.refreshSession()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // A null or empty report array skips the loop, so switching proceeds with nothing
        // uploaded.
        val array = mSessionUtility.courseReportJson
        if (array != null && array.length() > 0) {
            try {
                // The try wraps the whole loop, so one bad entry ends it. Example: for entries
                // [updated, missing "report", updated], the first uploads, the second throws, and
                // the third is never reached.
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    // Only entries flagged IS_REPORT_UPDATED are sent; a missing flag counts as
                    // false and the entry is skipped.
                    if (item.optBoolean("IS_REPORT_UPDATED", false)) {
                        AppUtils.uploadCourseReport(
                            item.getJSONObject("report"),
                            item.getString("course_id"),
                            mSessionUtility
                        )
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
}
