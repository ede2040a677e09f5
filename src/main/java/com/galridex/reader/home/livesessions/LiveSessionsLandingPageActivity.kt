/*
 * Shows one live session's landing page and routes every action its main button offers. The view
 * model's state arrives in renderState; Success hands the model to bindSessionModel, which copies
 * its values into fields (paid, registered, status, price label, start value) that
 * handleRegisterClick later reads. The button's visible text is the switch: handleRegisterClick
 * compares it with localized strings to pick joining, playback, free registration, checkout or
 * community. Content sections stay hidden until applyVisibility runs, posted a second after the
 * description WebView finishes loading, or straight after binding when there is no description.
 */
package com.galridex.reader.home.livesessions

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiError
import com.community.activities.MessageActivity
import com.galridex.reader.activity.DyteLiveClassActivity
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.activity.NewsLinkActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.activity.ZoomLiveClassActivity
import com.galridex.reader.customviews.ViewTooltip
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.models.LiveSessionModel
import com.galridex.reader.models.ZoomMeetingResponse
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.onboarding.activities.LoginActivity
import com.targetbatch.courses.R
import databinding.LiveSessionsLandingBinding
import app.util.ProgressDialogHelper
import livesessions.HostPagerAdapter
import livesessions.LiveSessionsViewState
import livesessions.OutcomeAdapter
import livesessions.TestimonialPagerAdapter
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import org.json.JSONObject
import com.galridex.reader.home.livesessions.RegistrationSheet
import app.util.ApiClient
import app.util.ApiConfig
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.DpConverter
import app.util.ImagePicker
import app.download.state.HomeViewModel
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.HashMap

class LiveSessionsLandingPageActivity : BaseMviActivity<LiveSessionsViewState, LiveSessionQuery, LiveSessionsViewModel>(),
    RegistrationBottomSheet.OnSubmitListener, RegistrationSheet.RegistrationSheetListener {
    /**
     * Supplied to the MVI base class through getViewModel; loadViewState sends queries to it and
     * DownloadCompleteReceiver is given the same instance.
     */
    private val liveSessionsViewModel: LiveSessionsViewModel by viewModels()

    override fun getViewModel(): LiveSessionsViewModel {
        return liveSessionsViewModel
    }

    /**
     * Called by the base class for each new state. The refresh spinner is stopped first for every
     * state, so a swipe refresh always ends whatever the result.
     */
    override fun renderState(viewState: LiveSessionsViewState) {
        binding.swipeRefreshLayout.isRefreshing = false

        when (val result = viewState.liveSessionResult) {
            is LiveSessionState.Loading -> {
                // While loading, only the loading layout shows; the sections are made INVISIBLE
                // rather than GONE, so they keep their layout space.
                binding.loadingLayout.root.visibility = VISIBLE
                binding.coverCard.visibility = INVISIBLE
                binding.txtTitle.visibility = INVISIBLE
                binding.detailsLayout.visibility = INVISIBLE
                binding.priceLayout.visibility = INVISIBLE
                binding.aboutWebinarLabel.visibility = INVISIBLE
                binding.txtDescription.visibility = INVISIBLE
                binding.outcomeLabel.visibility = INVISIBLE
                binding.outcomesRecyclerView.visibility = INVISIBLE
                binding.testimonialsLabel.visibility = INVISIBLE
                binding.bottomLayout.visibility = INVISIBLE
            }
            is LiveSessionState.Success -> {
                // Success does not touch visibility here; bindSessionModel fills the views and
                // applyVisibility reveals them later through scheduleRefresh.
                bindSessionModel(result.liveSessionModel)
            }
            is LiveSessionState.Error -> {
                // On error the sections are shown again with whatever they last held; bottomLayout
                // and priceLayout are left to updateBannerVisibility rather than set here.
                binding.loadingLayout.root.visibility = GONE
                binding.coverCard.visibility = VISIBLE
                binding.txtTitle.visibility = VISIBLE
                binding.detailsLayout.visibility = VISIBLE
                updateBannerVisibility()
                binding.aboutWebinarLabel.visibility = VISIBLE
                binding.txtDescription.visibility = VISIBLE
                binding.outcomeLabel.visibility = VISIBLE
                binding.outcomesRecyclerView.visibility = VISIBLE
                binding.testimonialsLabel.visibility = VISIBLE
            }
            else -> {}
        }
    }
    /**
     * Set from the show_bottom_sheet extra; the first bind then marks the user registered, opens
     * the payment sheet for orderId and clears this flag, so a refresh does not repeat it.
     */
    private var showBottomSheet: Boolean? = false
    private var outcomeMap: HashMap<String, String> = HashMap()
    private var downloadReceiver: BroadcastReceiver? = null
    private var price: Double? = null
    private var liveSessionCurrency: String? = null
    lateinit var binding: LiveSessionsLandingBinding
    /**
     * Starts as the organisation's currency code, or the resource symbol if that is null;
     * bindSessionModel replaces it with the session's own currency symbol for paid sessions.
     */
    private var currencySymbol: String = AppPreferences.getInstance(this).orgCurrencyCode
        ?: resources.getString(R.string.currency_symbol)

    /**
     * Parses session start times with milliseconds and a numeric zone offset; passed to
     * AppUtils.minutesUntil to produce startTime.
     */
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

    /**
     * -1 until the first bind; afterwards it holds the AppUtils.minutesUntil result that
     * LiveSessionLabels uses to choose chips and labels.
     */
    private var startTime: Long = -1
    private var isPaid: Boolean = false
    /**
     * Once true it is never reset by later binds, and it stops updateButtons and the automatic
     * registration from running.
     */
    private var batchFull = false
    private var isRegistered: Boolean = false
    private var isExpiredSession = false
    private var recordingCompleted = false
    private var priceLabel: String? = null
    private var sessionStatus: String? = null
    private var loggedIn = false
    private var coverUrl = ""
    private var itemId: String? = null

    /**
     * These flags, with hasDescription, are written by bindSessionModel and read by
     * applyVisibility, which turns each into VISIBLE or GONE for its section.
     */
    private var hasOutcomes = false
    private var hasTestimonials = false
    private var hasHosts = false
    private var scenesValue: String? = null
    /**
     * Set by the trigger_registration extra; the first bind that finds the user unregistered and
     * the batch open presses the register button in code and clears it.
     */
    private var triggerRegistration: Boolean? = false
    private var orderId: String? = null
    private var hasDescription = false
    private var mrp: String? = null

    private var discount: Double? = 0.0
    private lateinit var homeViewModel: HomeViewModel
    private var whiteboardPdfLink: String? = null
    private var sessionType: String? = null
    private var sessionTitle: String? = null
    /**
     * Reveals the page once content is ready, choosing VISIBLE or GONE per section from the
     * has-flags. updateBannerVisibility runs after the expired-session check and sets bottomLayout
     * again, so its paid and membership test decides the final state.
     */
    private fun applyVisibility() {
        binding.loadingLayout.root.visibility = GONE
        if (hasDescription) {
            binding.txtDescription.visibility = VISIBLE
            binding.aboutWebinarLabel.visibility = VISIBLE
        }else{
            binding.txtDescription.visibility = GONE
            binding.aboutWebinarLabel.visibility = GONE
        }
        if (hasOutcomes) {
            binding.outcomeLabel.visibility = VISIBLE
            binding.outcomesRecyclerView.visibility = VISIBLE
        }else{
            binding.outcomeLabel.visibility = GONE
            binding.outcomesRecyclerView.visibility = GONE
        }

        if (hasTestimonials) {
            binding.testimonialsLabel.visibility = VISIBLE
            binding.testimonialSlider.visibility = VISIBLE
            binding.testimonialIndicator.visibility = VISIBLE
        }else{
            binding.testimonialsLabel.visibility = GONE
            binding.testimonialSlider.visibility = GONE
            binding.testimonialIndicator.visibility = GONE
        }
        if (hasHosts) {
            binding.hostsLabel.visibility = VISIBLE
            binding.hostsSlider.visibility = VISIBLE
            binding.hostsIndicator.visibility = VISIBLE
        }else{
            binding.hostsLabel.visibility = GONE
            binding.hostsSlider.visibility = GONE
            binding.hostsIndicator.visibility = GONE
        }
        if (isExpiredSession) {
            binding.bottomLayout.visibility = GONE
        }else{
            binding.bottomLayout.visibility = VISIBLE
        }
        binding.coverCard.visibility = VISIBLE
        binding.txtTitle.visibility = VISIBLE
        binding.detailsLayout.visibility = VISIBLE
        updateBannerVisibility()
        binding.txtDescription.visibility = VISIBLE
    }
    /**
     * Labels are fetched by mApp.getSpString with a resource id and a key; they are set once here,
     * before any state renders.
     */
    private fun setupTexts() {

        binding.hostsLabel.text =
            mApp.getSpString(R.string.more_about_the_host, "more_about_the_host")
        binding.testimonialsLabel.text =
            mApp.getSpString(R.string.testimonials, "testimonials")
        binding.outcomeLabel.text =
            mApp.getSpString(R.string.outcome_label, "outcome_label")
        binding.aboutWebinarLabel.text =
            mApp.getSpString(R.string.about_this_webinar, "about_this_webinar")
        binding.registeredLabel.text = mApp.getSpString(R.string.registered_label, "registered_label")
        binding.genericChip.text = mApp.getSpString(R.string.webinar_will_begin_soon, "webinar_will_begin_soon")
    }

    /**
     * Order matters: the binding must exist before setContentView and setupTexts, initFromIntent
     * must set itemId before loadViewState force-unwraps it, and the home observers are attached
     * before any scenes fetch can answer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LiveSessionsLandingBinding.inflate(layoutInflater)
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        scenesValue = preferences.getOrgString("scenesKey")
        setContentView(binding.root)
        setupTexts()
        initFromIntent()
        setupListeners()
        loadViewState()
        observeHomeData()
        registerDownloadReceiver(getViewModel())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the receiver registration made at the end of onCreate.
        unregisterReceiver(downloadReceiver)
    }

    private fun openLiveClass(sessionId: String, zoomResponse: ZoomMeetingResponse) {
        // Sessions of type webinarV2 go to DyteLiveClassActivity; any other type, including a null
        // or empty one, goes to the Zoom activity.
        if (!sessionType.isNullOrEmpty() && sessionType == "webinarV2") {
            openDyteClass(sessionId, zoomResponse)
        }else {
            openZoomClass(sessionId, zoomResponse)
        }
    }

    private fun openMessages() {
        val intent = Intent(this, MessageActivity::class.java)
        startActivity(intent)
    }
    private fun loadViewState() {
        // Requires the ITEM_ID extra: itemId is force-unwrapped, so a missing extra throws here.
        // Also run on each swipe refresh.
        getViewModel().onViewEvent(LiveSessionQuery.Params(preferences.isLoggedIn, itemId!!))
    }

    private fun loadHomeData() {
        // The progress dialog opened here is closed by either observer in observeHomeData, on a
        // URL or on an error message.
        ProgressDialogHelper.showProgress(this)
        homeViewModel.fetchSceneUrl()
    }
    private fun observeHomeData() {
        // An empty or null URL only closes the dialog; a non-empty one opens in WebviewActivity
        // tagged with the scenes community type.
        homeViewModel._scenesUrl2.observe(this, Observer { url ->
            ProgressDialogHelper.dismiss()
            if (!url.isNullOrEmpty()) {
                val intent = Intent(this, WebviewActivity::class.java)
                intent.putExtra("TITLE", "")
                intent.putExtra("URL", url)
                intent.putExtra("COMMUNITY_TYPE", "scenes")
                startActivity(intent)
            }
        })
        // The shared singleton observer dismisses the same progress dialog and shows non-empty
        // errors.
        homeViewModel._errorMessage.observe(this, ErrorMessageObserver)
    }

    /**
     * Dispatches on label, the button's current text, compared with localized strings, so any text
     * LiveSessionLabels puts on the button must match one of these branches or the click does
     * nothing. loggedIn picks between acting and showing the registration sheet in two branches;
     * the other flags matter only in the free-seat branch, where they rebuild the label with
     * registered set to true. itemId always comes from the field.
     */
    @Suppress("SameParameterValue")
    private fun handleRegisterClick(
        loggedIn: Boolean,
        recordingCompleted: Boolean,
        isPaid: Boolean,
        isRegistered: Boolean,
        priceLabel: String, sessionStatus: String, startTime: Long, label: String
    ) {
        // Binds the progress-button helper to the view on each call, so showProgress and
        // hideProgress work in the free-seat branch.
        bindProgressButton(binding.registerBtn)
        if (label == mApp.getSpString(R.string.join_now,"join_now")) {
            // Joining needs meeting credentials from the server; on success openLiveClass picks
            // the client from sessionType, on error only a toast is shown.
            ApiClient.fetchZoomMeeting(itemId, object : ApiClient.ZoomMeetingCallback {
                override fun onSuccess(response: ZoomMeetingResponse) {
                    itemId?.let { openLiveClass(it, response) }
                }

                override fun onError(error: ApiError) {
                    Toast.makeText(applicationContext, mApp.getSpString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show()
                }
            })
        } else if (label == mApp.getSpString(R.string.watch_recording, "watch_recording")) {
            val intent = Intent(this, ExoPlayerActivity::class.java)
            // Recorded sessions stream as an HLS playlist at
            // BASE_URL/livesession/<itemId>/index.m3u8, with the session token, user and
            // organisation ids passed as query parameters.
            intent.data = Uri.parse(
                ApiConfig.getBaseUrl("BASE_URL") + "livesession/" + itemId
                        + "/index.m3u8?mobile=mobile&os=android&authToken=" + mApp.sessionId +
                        "&userId=" + mApp.userId + "&orgId=" + mApp.organisationId
            )
            // These extras start playback at 0, turn off download, discussion and forced
            // completion, and turn on the watermark.
            intent.putExtra("FORCE_VIDEO_COMPLETION", false)
            intent.putExtra("IS_DOWNLOADED", false)
            intent.putExtra("INDEX", "disable")
            intent.putExtra("IS_COMPLETED", false)
            intent.putExtra("COURSE_ID", "")
            intent.putExtra("COURSE_TYPE", "")
            intent.putExtra("SEEK_TO", 0)
            intent.putExtra("ITEM_TITLE", sessionTitle)
            intent.putExtra("IS_SAMPLE", false)
            intent.putExtra("ALLOW_DISCUSSION", false)
            intent.putExtra("ITEM_DESCRIPTION", "")
            intent.putExtra("ALLOW_WATER_MARK", true)
            intent.putExtra("ITEM_ID", itemId)
            intent.putExtra("IS_ITEM_DOWNLOADED", false)
            intent.putExtra("IS_ITEM_DOWNLOADABLE", false)
            intent.putExtra("is_live_session", true)
            intent.action = "com.google.android.exoplayer.demo.action.VIEW"
            startActivity(intent)
        } else if (label == mApp.getSpString(R.string.join_waiting_room, "join_waiting_room")) {
            // Before the session starts, the waiting-room label only explains by toast that
            // joining opens once the webinar starts.
            Toast.makeText(
                applicationContext,
                mApp.getSpString(R.string.you_will_be_able_to_join_the_webinar_once_it_is_started, "you_will_be_able_to_join_the_webinar_once_it_is_started"),
                Toast.LENGTH_LONG
            ).show()
        }else if (label == mApp.getSpString(R.string.claim_invite_to_community, "claim_invite_to_community")) {
            // Organisations with a scenes value get a fetched scenes URL in a WebView; without one
            // the in-app messages screen opens.
            if (!scenesValue.isNullOrEmpty()) {
                loadHomeData()
            } else {
                openMessages()
            }
        }
        else if (label == mApp.getSpString(R.string.claim_free_seat, "claim_free_seat") || label == mApp.getSpString(R.string.access_free_recording,
                "access_free_recording")) {
            // Logged-in users register directly; others get the registration sheet, whose listener
            // callbacks lead to login or links.
            if (loggedIn) {
                // The button shows a spinner and is disabled during the request, so it cannot be
                // tapped again until a reply arrives.
                binding.registerBtn.isPressed = true
                binding.registerBtn.showProgress {
                    progressRadiusPx = ViewGroup.LayoutParams.MATCH_PARENT
                    progressStrokePx = 2
                }
                binding.registerBtn.isEnabled = false
                ApiClient.registerFreeSeat(
                    itemId, preferences.userRegistrationMode, object : ApiClient.FreeSeatCallback {
                    override fun onSuccess(response: String) {
                        // Any success reply switches the stored registration mode to loggedIn
                        // before the body is inspected.
                        preferences.setUserRegistrationMode("loggedIn")
                        val obj = JSONObject(response)
                        // An ORDERID key means registration went through; the label is recomputed
                        // as registered. The hide result removes the button and urgency text; any
                        // other label is restored on the button and the payment sheet opens with
                        // the order id.
                        if (obj.has("ORDERID")) {
                            setRegistered(true)
                            val label1 =
                                LiveSessionLabels.getActionLabel(
                                        mApp, recordingCompleted, isPaid,
                                        true, priceLabel, sessionStatus, startTime
                                    )
                            binding.registeredLabel.visibility = VISIBLE
                            if (label1 == mApp.getSpString(R.string.hide,"hide")) {
                                binding.registerBtn.hideProgress("")
                                binding.registerBtn.visibility =GONE
                                binding.hurryUpLabel.visibility = GONE
                            } else {
                                binding.registerBtn.hideProgress(label1)
                                val orderId: String = obj.getString("ORDERID")
                                showPaymentSheet(orderId, label1)
                            }
                        } else if (obj.has("message")) {
                            Toast.makeText(applicationContext, obj.getString("message"), Toast.LENGTH_LONG).show()
                            binding.registerBtn.hideProgress(label)
                        }
                        // Re-enabled after either reply shape; onError restores the same state
                        // along with the original label.
                        binding.registerBtn.isPressed = false
                        binding.registerBtn.isEnabled = true
                    }

                    override fun onError(error: ApiError) {
                        binding.registerBtn.hideProgress(label)
                        binding.registerBtn.isPressed = false
                        binding.registerBtn.isEnabled = true
                        Toast.makeText(applicationContext, mApp.getSpString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show()
                    }
                })
            } else {
                showRegistrationSheet()
            }
        }
        else if (label == mApp.getFormattedLocalizedString(R.string.paid_registration_label, "paid_registration_label", priceLabel) || label == mApp.getFormattedLocalizedString(R.string.paid_recording_label, "paid_recording_label", priceLabel)) {
            startCheckout()
        }else if(label == mApp.getSpString(R.string.get_notified_for_upcoming_session, "get_notified_for_upcoming_session")) {
            // Logged-out users get the registration sheet; logged-in users go to the messages
            // screen.
            if (!loggedIn) {
                showRegistrationSheet()
            } else {
                val intent = Intent(this@LiveSessionsLandingPageActivity, MessageActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun registerDownloadReceiver(viewModel: LiveSessionsViewModel) {
        // The receiver listens for DownloadManager's completion broadcast and is given the view
        // model; it is unregistered in onDestroy.
        downloadReceiver = DownloadCompleteReceiver(viewModel)
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun loadDescription(desc: String?) {
        // Colours become CSS hex by masking off the alpha byte, e.g. 0xFF1A2B3C becomes #1a2b3c.
        val desc_color = "#" + Integer.toHexString(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary99
            ) and 0x00ffffff
        )
        val text_color = "#" + Integer.toHexString(
            ContextCompat.getColor(
                this,
                R.color.colorNeutral30
            ) and 0x00ffffff
        )
        val mShortDescriptionWebView = binding.txtDescription
        val webViewSettings = mShortDescriptionWebView.settings
        // JavaScript, file access and mixed content are enabled for the description HTML; caching
        // is off, so each load fetches afresh.
        webViewSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webViewSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webViewSettings.allowFileAccess = true
        webViewSettings.setSupportZoom(false)
        webViewSettings.javaScriptEnabled = true
        webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        webViewSettings.loadsImagesAutomatically = true
        mShortDescriptionWebView.isLongClickable = false
        mShortDescriptionWebView.isHorizontalScrollBarEnabled = false
        mShortDescriptionWebView.isVerticalScrollBarEnabled = false
        mShortDescriptionWebView.webChromeClient = WebChromeClient()

        // The custom client opens every tapped link outside this view and calls scheduleRefresh
        // when the page finishes.
        mShortDescriptionWebView.webViewClient = LinkWebViewClient(this)
        mShortDescriptionWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        var data: String? = null
        try {
            // The stylesheet is read from a raw resource, then overrides append the page
            // background, a bundled font from app assets and the text colour; coming last, they
            // win over base rules of equal weight.
            val inputStream: InputStream = this.resources.openRawResource(R.raw.course_activity_css)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            var css = String(buffer, Charsets.UTF_8)

            val overrides = (
                    "html, body{" +
                            "\nbackground-color : $desc_color" +
                            ";\n}\n" +
                            "@font-face {\n" +
                            "    font-family: MyFont;\n" +
                            "    src: url(\"file:///android_asset/fonts/manrope_medium.ttf\")\n" +
                            "}\n" +
                            "body {\n" +
                            "    font-family: MyFont;\n" +
                            "    font-size: 14px;\n" +
                            "    text-align: justify;" +
                            "    color: $text_color;\n" +
                            "}"
                    )
            css += overrides
            data = "<style type=\"text/css\">$css</style>"
            data = data.trimIndent()
            // Backslash-escaped double quotes in the style text are turned into &quot; entities.
            data = Regex("\\\\\"").replace(data, "&quot;")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The description HTML is inserted as given into the body, after the style block in the
        // head.
        val webViewHtml: String = ("<html><head><meta name=\"viewport\"" +
                " content=\"width=device-width, user-scalable=no, initial-scale=1\"/ " +
                "http-equiv=\"Content-type\" " +
                "value=\"text/html; charset=utf-8\">"
                + data + "</head><body>" + desc
                + "</body></html>")
        val orgDomain: String = mApp.baseDomain
        mShortDescriptionWebView.loadDataWithBaseURL(
            if (!orgDomain.contains("http")
            ) "https://$orgDomain" else orgDomain, webViewHtml, "text/html", "UTF-8", null
        )
    }
    private fun setupListeners() {
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        // A pull reissues the query; renderState stops the spinner when the next state arrives.
        binding.swipeRefreshLayout.setOnRefreshListener {
            loadViewState()
        }
    }

    /**
     * Keeps the description WebView on its own content: every intercepted URL is opened elsewhere
     * and true is returned, so the WebView never navigates itself.
     */
    class LinkWebViewClient(
        private val activity: LiveSessionsLandingPageActivity
    ) : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Each finished load posts a new delayed applyVisibility, so the sections appear about
            // a second after the description renders.
            activity.scheduleRefresh()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            var link = url!!

            // Links with a non-web scheme (phone, mail, app links) are handed to the system as they are
            val scheme = link.toUri().scheme?.lowercase()
            // Non-web schemes are tried with ACTION_VIEW; if nothing handles them the exception is
            // ignored and the link still counts as consumed.
            if (scheme != null && scheme != "http" && scheme != "https") {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, link.toUri()))
                } catch (ex: ActivityNotFoundException) {
                }
                return true
            }
            if (!link.startsWith("https://") && !link.startsWith("http://")) link = "http://$link"

            // Any link whose text contains zoom opens with ACTION_VIEW pinned to one browser
            // package, and is retried with any handler if that package is absent.
            if (link.contains("zoom")) {
                val i = Intent(Intent.ACTION_VIEW, link.toUri())
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.setPackage("com.android.chrome")
                try {
                    activity.startActivity(i)
                } catch (ex: ActivityNotFoundException) {
                    i.setPackage(null)
                    activity.startActivity(i)
                }
            } else {
                // Other links open in a custom tab when AppUtils finds a provider, otherwise in
                // NewsLinkActivity with a slide animation.
                val launcher = AppUtils.resolveBrowserCustomTab(activity)
                if (launcher != null) {
                    launcher.launchUrl(activity, link.toUri())
                } else {
                    val intent = Intent(activity, NewsLinkActivity::class.java)
                    intent.putExtra("TITLE", "")
                    intent.data = Uri.parse(link)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
                }
            }
            return true
        }
    }

    private fun updateBannerVisibility() {
        // Paid sessions hide the price and bottom bar unless the membership is stopped; free
        // sessions, or a stopped membership, show both.
        if (!this@LiveSessionsLandingPageActivity.preferences.isMembershipStopped && isPaid) {
            binding.bottomLayout.visibility = GONE
            binding.priceLayout.visibility = GONE
        } else {
            binding.bottomLayout.visibility = VISIBLE
            binding.priceLayout.visibility = VISIBLE
        }
    }

    private fun bindSessionModel(model: LiveSessionModel) {

        // Cover width is the screen width minus 40dp converted to pixels, and the image height
        // comes from DisplayUtils.heightForWidth for that width.
        val dpToPx = 40F
        val screenWidth = DisplayUtils.screenWidth(this).toFloat() - DisplayUtils.dpToPx(this, dpToPx).toFloat()
        val result = DisplayUtils.heightForWidth(screenWidth.toFloat())
        binding.coverCard.layoutParams.width = screenWidth.toInt()
        binding.coverImage.layoutParams.height = result.toInt()
        recordingCompleted = model.zoomResource?.recordingCompleted == true
        whiteboardPdfLink = model.zoomResource?.whiteboardPDFLink
        // A non-empty whiteboard PDF link reveals the second button, styled as primary; its click
        // downloads the class notes.
        whiteboardPdfLink?.let {
            if (it.isNotEmpty()) {
                binding.registerBtn2.visibility = VISIBLE
                binding.registerBtn2.setBackgroundColor(ContextCompat.getColor(mApp, R.color.colorPrimary40))
                binding.registerBtn2.setTextColor(ContextCompat.getColor(mApp, R.color.white))
            }
        }
        sessionType= model.type
        val paid = model.isPaid
        // Only paid sessions switch currencySymbol to the session's currency; free sessions keep
        // the symbol from construction or an earlier bind.
        if (paid == true){
            isPaid = true
            liveSessionCurrency = model.currency
            currencySymbol = AppUtils.getCurrencySymbol(liveSessionCurrency)
        }
        else {
            isPaid = false
        }
        isRegistered = model.userRegistered == true
        loggedIn = preferences.isLoggedIn

        // Built from the current symbol and price, e.g. symbol $ and price 20 give $20; the
        // paid-label comparison in handleRegisterClick uses this value.
        priceLabel = currencySymbol + model.price
        sessionStatus = model.sessionStatus
        startTime = AppUtils.minutesUntil(model.startTime, dateFormat)

        coverUrl = ImagePicker.resolveUrl(model.coverPath)
        ImagePicker.loadCourseImage(binding.coverImage, coverUrl)

        val statusChip = binding.genericChip
        // The batch is full when a limit is on and registrations have reached batchSize; batchSize
        // is force-unwrapped, so it must be set whenever batchLimit is true.
        if (model.batchLimit == true &&
            model.registrations >= model.batchSize!!
        ) {
            batchFull = true

            // Registered users in a full batch see the community invite label unless a whiteboard
            // PDF exists; with a scenes value the main button is hidden.
            if (isRegistered) {
                if (!scenesValue.isNullOrEmpty()) {
                    binding.registerBtn.visibility = GONE
                }
                if(whiteboardPdfLink.isNullOrEmpty()) {
                    binding.registerBtn.text =
                        mApp.getSpString(R.string.claim_invite_to_community, "claim_invite_to_community")
                }
                binding.hurryUpLabel.text =
                    mApp.getSpString(R.string.start_learning_with_the_members, "start_learning_with_the_members")
            } else {
                // Unregistered users see the notify label and a batch-full message; the button
                // hides only for logged-in users when scenes is configured.
                if (!scenesValue.isNullOrEmpty() && loggedIn) {
                        binding.registerBtn.visibility = GONE
                }
                binding.registerBtn.text =
                    mApp.getSpString(R.string.get_notified_for_upcoming_session, "get_notified_for_upcoming_session")
                binding.hurryUpLabel.text =
                    mApp.getSpString(R.string.batch_size_is_full, "batch_size_is_full")

            }

            // An expired session shows the lapsed chip and sets isExpiredSession; otherwise the
            // registrations-closed chip shows only to unregistered users.
            if (LiveSessionStatus.fromValue(sessionStatus) == LiveSessionStatus.EXPIRED) {
                statusChip.text =
                    mApp.getSpString(R.string.webinar_lapsed, "webinar_lapsed")
                    statusChip.setTextColor(getColor(R.color.textColorPrimary))
                    statusChip.setChipBackgroundColorResource(R.color.white)
                    statusChip.setChipStrokeColorResource(R.color.white)
                    statusChip.setChipIconResource(R.drawable.ic_lapsed_session)
                    statusChip.visibility = VISIBLE
                    isExpiredSession = true
            } else {
                statusChip.text =
                    mApp.getSpString(R.string.registrations_closed, "registrations_closed")
                statusChip.setTextColor(getColor(R.color.textColorPrimary))
                statusChip.setChipBackgroundColorResource(R.color.white)
                statusChip.setChipStrokeColorResource(R.color.white)
                statusChip.setChipIconResource(R.drawable.ic_lapsed_session)
                if (isRegistered) {
                    statusChip.visibility = GONE
                } else {
                    statusChip.visibility = VISIBLE
                }
            }
        } else {
            // Open batches delegate the chip to LiveSessionLabels; nothing changes when
            // sessionStatus is null.
            sessionStatus?.let { status ->
                LiveSessionLabels.updateStatusChip(
                    mApp,
                    statusChip, recordingCompleted, status, startTime
                )
            }
        }

        // Button text and the urgency label come from LiveSessionLabels only for open batches with
        // a known status; a full batch keeps the text set above.
        if (!batchFull) {
            sessionStatus?.let { status ->
                LiveSessionLabels.updateButtons(
                    mApp,
                    binding.registerBtn, binding.registerBtn2, binding.hurryUpLabel, recordingCompleted,
                    whiteboardPdfLink,isPaid, isRegistered, priceLabel!!, status, startTime
                )
            }
        }
        // The click reads login state at tap time but everything else from fields, and
        // force-unwraps priceLabel and sessionStatus, so both must be non-null for the click to
        // run.
        binding.registerBtn.setOnClickListener {
            val loggedIn = preferences.isLoggedIn
            handleRegisterClick(
                loggedIn, recordingCompleted,
                isPaid, isRegistered, priceLabel!!, sessionStatus!!, startTime, binding.registerBtn.text.toString()
            )
        }
        binding.registerBtn2.setOnClickListener {
            getViewModel().downloadLiveClassNotes("true", itemId!!)
        }
        // The lapsed tooltip is wired only for logged-in registered users of an expired session;
        // the registered label follows the same login and registration test.
        if (preferences.isLoggedIn && model.userRegistered == true) {
            if (LiveSessionStatus.fromValue(sessionStatus) == LiveSessionStatus.EXPIRED) {
                binding.genericChip.setOnClickListener {
                    showLapsedTooltip()
                }
            }
            binding.registeredLabel.visibility = VISIBLE
        } else {
            binding.registeredLabel.visibility = GONE
        }

        sessionTitle = model.title
        binding.txtTitle.text = model.title
        // The date shows day, full month name and year; the time line joins two hh:mm a times with
        // to.
        binding.txtDate.text = model.startTime?.let {
            AppUtils.formatDateWithPattern(it, "dd MMMM yyyy")
        }
        binding.txtTime.text = (model.startTime?.let {
            AppUtils.formatDateWithPattern(
                it, "hh:mm a"
            )
        }
                + " to " + model.endTime?.let {
            AppUtils.formatDateWithPattern(
                it, "hh:mm a"
            )
        })

        // Only a non-empty description is loaded; its page-finished callback then schedules
        // applyVisibility.
        if (!model.description.isNullOrEmpty()) {
            hasDescription = true
            loadDescription(model.description)

        } else {
            hasDescription = false
        }

        binding.txtMrp.text = ""
        binding.txtDiscount.text = ""

        // The strike-through flag is cleared first because the same views are rebound on every
        // refresh.
        binding.txtMrp.paintFlags = binding.txtMrp.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        if (model.isPaid == true) {
            // The discount needs both mrp and price; if either is null, discountPercent is null
            // and the plain mrp is shown as the price.
            val discountPercent = model.mrp?.toDouble()?.let { mrp ->
                model.price?.toDouble()?.let { price ->
                    DisplayUtils.discountPercent(mrp, price)
                }
            }
            discount = discountPercent
            if (discountPercent != null && discountPercent > 0) {
                binding.txtPrice.text = priceLabel
                binding.txtMrp.text = currencySymbol + model.mrp
                binding.txtMrp.paintFlags = binding.txtMrp.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // A discount between 0 and 1 still strikes the mrp but shows no percentage; e.g.
                // 33.4 rounds to 33, followed by the localized off suffix.
                if (discount!! >= 1) {
                    binding.txtDiscount.text = Math.round(discount!!).toString()+mApp.getSpString(R.string.percent_off_post, "percent_off_post")
                }
            } else {
                binding.txtPrice.text = currencySymbol + model.mrp
            }
            price = model.price?.toDouble()
            mrp = model.mrp.toString()
        } else {
            // Free sessions show the free label in the price area.
            binding.priceLayout.visibility = VISIBLE
            binding.txtPrice.text = mApp.getSpString(R.string.free,"free")
        }


        val outcomes = model.outcomes
        if (!outcomes.isNullOrEmpty()) {
            hasOutcomes = true
            // The icon map from DisplayUtils is kept in outcomeMap and shared with the adapter.
            val outcomeMap = DisplayUtils.outcomeIcons()
            val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            this.outcomeMap = outcomeMap
            val adapter = OutcomeAdapter(this@LiveSessionsLandingPageActivity, this.outcomeMap, outcomes)
            binding.outcomesRecyclerView.layoutManager = layoutManager
            binding.outcomesRecyclerView.adapter = adapter
        } else {
            hasOutcomes = false
        }

        val testimonials = model.testimonials
        if (!testimonials.isNullOrEmpty()) {
            hasTestimonials = true
            // Testimonial and host pages are fragments managed by supportFragmentManager; each
            // indicator follows its pager.
            val testimonialAdapter =
                TestimonialPagerAdapter(supportFragmentManager, testimonials, false)
            binding.testimonialSlider.clipToPadding = false
            binding.testimonialSlider.adapter = testimonialAdapter
            binding.testimonialIndicator.setViewPager(binding.testimonialSlider)
        } else {
            hasTestimonials = false
        }

        val hosts = model.hosts
        if (!hosts.isNullOrEmpty()) {
            hasHosts = true
            val hostPagerAdapter = HostPagerAdapter(supportFragmentManager, hosts)
            binding.hostsSlider.clipToPadding = false
            binding.hostsSlider.adapter = hostPagerAdapter
            binding.hostsIndicator.setViewPager(binding.hostsSlider)
        } else {
            hasHosts = false
        }

        // The automatic registration runs once, with the button's current text, only when the user
        // is unregistered and the batch is open; otherwise a pending show_bottom_sheet request
        // marks the user registered and opens the payment sheet if ORDER_ID was supplied.
        if (triggerRegistration == true && !isRegistered && !batchFull) {
            triggerRegistration = false
            val loggedIn = preferences.isLoggedIn
            handleRegisterClick(
                loggedIn, recordingCompleted, isPaid, isRegistered, priceLabel!!, sessionStatus!!, startTime, binding.registerBtn.text.toString()
            )
        }else if (showBottomSheet == true){
            showBottomSheet = false
            isRegistered = true
            preferences.userRegistrationMode = "loggedIn"
            val label =
                LiveSessionLabels.getActionLabel(
                        mApp, recordingCompleted, isPaid,
                        true, priceLabel, sessionStatus, startTime
                    )
            binding.registeredLabel.visibility = VISIBLE
            if (label == mApp.getSpString(R.string.hide,"hide")) {
                binding.registerBtn.visibility = GONE
                binding.hurryUpLabel.visibility = GONE
            } else {
                binding.registerBtn.visibility = VISIBLE
                binding.hurryUpLabel.visibility = VISIBLE
                orderId?.let { showPaymentSheet(it, label) }
            }
        }
        // Without a description no page will finish loading, so the reveal is scheduled here
        // instead.
        if (!hasDescription) {
            scheduleRefresh()
        }
        updateBannerVisibility()

    }

    private fun showRegistrationSheet() {
        // Nothing shows when itemId is null; this activity receives the sheet's login and link
        // callbacks.
        val sheet = itemId?.let { RegistrationSheet.newInstance(it, false) }
        sheet?.setListener(this)
        if (sheet != null) {
            sheet.show(supportFragmentManager, sheet.tag)
        }
    }

    private fun showPaymentSheet(orderId: String, label: String) {
        // The urgency message is chosen from the label; the sheet's submit comes back through
        // onSubmit.
        val message = LiveSessionLabels.getHurryMessage(mApp, label)
        val sheet = RegistrationBottomSheet.newInstance(
            mApp.getFormattedLocalizedString(R.string.order_id, "order_id", orderId), label, message
        )
        sheet.setOnSubmitListener(this)
        sheet.show(supportFragmentManager, sheet.tag)
    }

    private fun showLapsedTooltip() {
        // Anchored below tooltipAnchor and hidden after 3000 ms or on tap.
        ViewTooltip.on(this, binding.tooltipAnchor)
            .autoHide(true, 3000)
            .color(resources.getColor(R.color.textColorPrimary))
            .arrowSize(30)
            .clickToHide(true)
            .position(ViewTooltip.Position.BOTTOM)
            .shadow(false)
            .text(mApp.getSpString(R.string.lapsed_session_tooltip_text,"lapsed_session_tooltip_text"))
            .show()
    }


    private fun initFromIntent() {
        // ITEM_ID is required later; the two flag extras count by presence only, whatever their
        // values.
        itemId = intent.getStringExtra("ITEM_ID")
        if (intent != null && intent.hasExtra("trigger_registration")) {
            triggerRegistration = true
        }
        if (intent != null && intent.hasExtra("show_bottom_sheet")) {
            showBottomSheet = true
            orderId = intent.getStringExtra("ORDER_ID")
        }
    }

    /**
     * This activity is passed the URL and participant token from the response; the other extras
     * are fixed blanks or defaults.
     */
    private fun openDyteClass(sessionId: String, zoomResponse: ZoomMeetingResponse) {
        val intent = Intent(this, DyteLiveClassActivity::class.java)
        intent.putExtra("URL", zoomResponse.url)

        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("ITEM_TITLE", "")
        intent.putExtra("TITLE", "")
        intent.putExtra("TIME_TO_LIVE", 0)
        intent.putExtra("IS_STREAM_ENDED", false)
        intent.putExtra("PRE_LIVE_MESSAGE", "")
        intent.putExtra("POST_LIVE_MESSAGE", "")
        intent.putExtra("START_DATE", "")
        intent.putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", zoomResponse.dyteAuthToken)
        intent.putExtra("IS_LIVE", true)
        intent.putExtra("ITEM_ID", sessionId)
        startActivity(intent)
    }
    /**
     * Chooses a payment gateway and its public key from the organisation config, then hands the
     * session as a single cart item to OrderDetailsActivity and finishes.
     */
    private fun startCheckout() {
        val orgCCode = preferences.countryCode
        val orgConfig = preferences.orgConfig
        var currencyCode: String? = orgConfig.optString("currencyCode", "INR")
        var paymentGateway = ""
        var apiKey: String? = null
        // Set once a usable payment gateway has been found
        var hasPaymentGateway = false

        val multiCurrencySupport = orgConfig.optBoolean("multiCurrencySupport", false)
        // A per-country entry applies only when multi-currency support is on, an entry exists for
        // the user's country code, and its currency equals the session's.
        if (multiCurrencySupport && orgConfig.has("multiCurrencyValues") && orgConfig.getJSONObject(
                "multiCurrencyValues"
            ).has(orgCCode)
        ) {
            val currencyCodeTemp: String =
                orgConfig.getJSONObject("multiCurrencyValues").getJSONObject(orgCCode).getString(
                    "currencyCode"
                )
            if (currencyCodeTemp == liveSessionCurrency) {
                val paymentGatewayTemp = orgConfig.getJSONObject("multiCurrencyValues")
                    .getJSONObject(orgCCode).getString("paymentGateway")
                if (paymentGatewayTemp.isNotEmpty()) {
                    // With the graphyPG flag, keys come from the organisation config; otherwise
                    // from the countryPG entry for the same country. getString throws
                    // JSONException when a key is missing.
                    if (preferences.getOrgFlag("graphyPG")) {
                        if (paymentGatewayTemp.equals("stripe", ignoreCase = true)) {
                            apiKey = orgConfig.getString("stripePubKey")
                        } else if (paymentGatewayTemp.equals("razorpay", ignoreCase = true)) {
                            apiKey = orgConfig.getString("razorpayKeyId")
                        }
                    } else {
                        val pgJSONObject = orgConfig.getJSONObject("countryPG").getJSONObject(orgCCode)
                        if (paymentGatewayTemp.equals("stripe", ignoreCase = true)) {
                            apiKey = pgJSONObject.getString("stripePubKey")
                        } else if (paymentGatewayTemp.equals("razorpay", ignoreCase = true)) {
                            apiKey = pgJSONObject.getString("razorpayKeyId")
                        }
                    }
                    hasPaymentGateway = true
                }
                // These run even when the entry's gateway is empty, so currencyCode already equals
                // the session currency and the fallback below can still pass its currency check.
                paymentGateway = paymentGatewayTemp
                currencyCode = currencyCodeTemp
            }
        }
        // Fallback to the organisation-wide gateway, accepted only if currencyCode matches the
        // session currency; e.g. the default INR code with a USD session and no matching country
        // entry ends in the missing-gateway toast.
        if (!hasPaymentGateway) {
            paymentGateway = orgConfig.optString("paymentGateway", "")
            if (paymentGateway.isNotEmpty() && currencyCode == liveSessionCurrency) {
                if (paymentGateway.equals("stripe", ignoreCase = true)) {
                    apiKey = orgConfig.getString("stripePubKey")
                } else if (paymentGateway.equals("razorpay", ignoreCase = true)) {
                    apiKey = orgConfig.getString("razorpayKeyId")
                }
                hasPaymentGateway = true
            }
        }
        if (!hasPaymentGateway) {
            DpConverter.showToast(mApp.getSpString(R.string.pgmissing,"pgmissing"))
            return
        }

        // The item JSON carries price, mrp and discount as set by bindSessionModel; discount and
        // subTotal are stored as their toString forms.
        val jsonObject = JSONObject()
        jsonObject.put("type", "livesession")
        jsonObject.put("price", price)
        jsonObject.put("mrp", mrp)
        jsonObject.put("discount", discount.toString())
        jsonObject.put("id", itemId)
        jsonObject.put("title", sessionTitle)
        jsonObject.put("description", sessionTitle)
        jsonObject.put("isSubscription", false)
        jsonObject.put("quantity", "1")

        val items = ShoppingCartOrderEntity()
        items.itemJsonObject = jsonObject.toString()
        items.discount = discount.toString()
        items.itemName = sessionTitle
        items.mrp = mrp
        items.subTotal = price.toString()
        items.itemId = itemId
        items.itemType = "livesession"
        items.courseType = ""
        items.thumbnailUrl = coverUrl
        items.publisher = ""
        items.title = sessionTitle
        items.category = ""
        items.setHasPhysicalGoods(false)
        intent = Intent(this, OrderDetailsActivity::class.java)
        intent.putExtra("ITEM", items)
        intent.putExtra("PAYMENT_GATEWAY", paymentGateway)
        intent.putExtra("currency_code", currencyCode)
        intent.putExtra("CURRENCY_SYMBOL", currencySymbol)
        intent.putExtra("payment_gateway_key", apiKey)
        startActivity(intent)
        // The page closes once checkout has been started.
        finish()
    }
    private fun openZoomClass(sessionId: String, zoomResponse: ZoomMeetingResponse) {
        val intent = Intent(this, ZoomLiveClassActivity::class.java)
        intent.putExtra("URL", zoomResponse.url)

        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("ITEM_TITLE", "")
        intent.putExtra("TITLE", "")
        intent.putExtra("TIME_TO_LIVE", 0)
        intent.putExtra("IS_STREAM_ENDED", false)
        intent.putExtra("PRE_LIVE_MESSAGE", "")
        intent.putExtra("POST_LIVE_MESSAGE", "")
        intent.putExtra("START_DATE", "")
        // The native client receives the meeting id, password, JWT and SDK credentials from the
        // response.
        intent.putExtra("ZOOM_MEETING_ID", zoomResponse.meetingId)
        intent.putExtra("ZOOM_PASSWORD", zoomResponse.meetingPassword)
        intent.putExtra("IS_ZOOM_NATIVE", true)
        intent.putExtra("IS_LIVE", true)
        intent.putExtra("ZOOM_JWT_TOKEN", zoomResponse.jwtToken)
        intent.putExtra("KEY", zoomResponse.sdkkey)
        intent.putExtra("SECRET", zoomResponse.sdksecret)
        intent.putExtra("ITEM_ID", sessionId)
        startActivity(intent)
    }

    /**
     * Public so LinkWebViewClient can call it; each call posts its own delayed run on the main
     * looper, so several calls reveal the sections several times.
     */
    fun scheduleRefresh() {
        val runnable = Runnable {
            applyVisibility()
        }
        Handler(Looper.getMainLooper()).postDelayed(runnable, 1000)
    }

    /**
     * Payment sheet submits re-enter handleRegisterClick with the sheet's label; e.g. a paid label
     * leads to startCheckout.
     */
    override fun onSubmit( buttonLabel: String) {
        val loggedIn = preferences.isLoggedIn
        handleRegisterClick(
            loggedIn, recordingCompleted, isPaid, isRegistered, priceLabel!!, sessionStatus!!, startTime, buttonLabel
        )
    }

    /**
     * The login screen gets the session id as sourceId and the live sessions tab as target, and
     * this page finishes.
     */
    override fun openLoginScreen() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("IS_CART_READY", "false")
        intent.putExtra("source", "livesession")
        intent.putExtra("sourceId", itemId)
        intent.putExtra("GO_TO_TAB", "LIVE_SESSIONS")
        startActivity(intent)
        finish()
    }

    /**
     * Same custom-tab-or-fallback choice as for in-description links, but the fallback is
     * WebviewActivity with the given title.
     */
    override fun openLink(url: String, title: String) {
        val launcher = AppUtils.resolveBrowserCustomTab(this)
        if (launcher != null) {
            launcher.launchUrl(this, url.toUri())
        } else {
            val intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("URL", url)
            startActivity(intent)
        }
    }

    /**
     * Called after a successful free-seat registration so later clicks see the user as registered
     * until the next bind reads the model again.
     */
    fun setRegistered(registered: Boolean) {
        isRegistered = registered
    }

    override fun openEmailLogin() {
        val intent = Intent(this, EmailPhoneLoginActivity::class.java)
        intent.putExtra("IS_CART_READY", "false")
        intent.putExtra("source", "livesession")
        intent.putExtra("sourceId", itemId)
        intent.putExtra("GO_TO_TAB", "LIVE_SESSIONS")
        // Same extras as openLoginScreen, plus the email OTP flag.
        intent.putExtra("is_login_with_email_otp", true)
        startActivity(intent)
        finish()
    }
}
