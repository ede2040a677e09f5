/*
 * Runs the store's checkout end to end in Robolectric against a local backend. The backend is
 * started and signed in before each test with razorpay, checkout v2 and promo codes enabled, and
 * stopped after it. Most tests reach a checkout through buy(), which follows an app link to the
 * course page, passes the description's add-to-cart result back to that page and takes the
 * checkout the page then starts. Gateway tests go through openGateway(), which reloads org
 * settings for one gateway and taps the one-step checkout's pay button. An order counts as paid
 * only once a test sets its status in the orders store, so each gateway screen is opened unpaid
 * and then again, paid, from the same intent.
 */
package com.galridex.reader.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.assessment.AlreadyEnrolledFragment
import app.assessment.CartDialogFragment
import app.assessment.PaymentDetailFragment
import app.assessment.PromoAppliedDialog
import app.assessment.PromoCodeSheet
import app.assessment.VariantPickerFragment
import app.base.MembershipPlanSheet
import app.util.AppPreferences
import app.util.StoreKeys
import app.util.AppUtils
import backend.Backend
import backend.domain
import androidx.recyclerview.widget.RecyclerView
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.store.openStarted
import com.galridex.reader.store.tapText
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.onboarding.activities.CreateNewAccountActivity
import com.galridex.reader.onboarding.activities.LoginActivity
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The checkout: a course bought from its store page, its price and promo codes, the gateway's answer and the purchase it makes. */
@RunWith(AndroidHostRunner::class)
class CheckoutJobsTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = startBackend()
        loginSeededUser(backend)
        // These are the settings each test starts from; tests that need the one-step checkout or
        // another gateway load settings again before they reach a checkout.
        loadOrgSettings(backend, """{"paymentGateway":"razorpay","currency":"₹","checkoutV2":true,"promoCodeSupport":true}""")
    }

    @After
    fun stop() = backend.stop()

    /** The store's course page, its full description and the buy button there, as a learner taps through them. */
    private fun buy(courseUrl: String): OrderDetailsActivity = buy(courseUrl, OrderDetailsActivity::class.java).also { later() }

    private fun <T : Activity> buy(courseUrl: String, checkout: Class<T>): T {
        // The splash activity is only built, not set up: it is just the context for the app link,
        // whose started intent opens the landing page.
        val from = Robolectric.buildActivity(SplashScreenActivity::class.java).get()
        AppUtils.handleAppLinks(from, "https://${backend.domain}/store/courses/description/$courseUrl", false, false)
        val page = Robolectric.buildActivity(CourseLandingPageActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        settle()
        page.findViewById<View>(R.id.landing_description_button).performClick()
        val asked = shadowOf(page).nextStartedActivity
        val description = Robolectric.buildActivity(StoreBookDescriptionDetailActivity::class.java, asked).setup().get()
        description.findViewById<View>(R.id.btn_add_to_cart).performClick()
        // The description screen was built on its own, so its result code and intent are handed to
        // the landing page by hand; the page then starts the checkout that openStarted returns.
        shadowOf(page).receiveResult(asked, shadowOf(description).resultCode, shadowOf(description).resultIntent)
        return openStarted(page, checkout)
    }

    /** The checkout's delayed steps (it waits 500 ms before each promo call) run, then their calls answer. */
    private fun later() {
        // Each round idles the main looper for 600 ms, past the 500 ms delay, then settles. The
        // round runs twice so that a delayed step queued by the first round's answers also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); settle(1500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); settle(1500)
    }

    /**
     * The payable total as shown, with its currency sign, e.g. ₹149.5.
     */
    private fun OrderDetailsActivity.youPay() = findViewById<TextView>(R.id.txt_you_pay).text.toString()

    /**
     * The best code is applied on its own when the checkout opens; removing it restores the full
     * price, an unknown code changes nothing, and a valid code typed later is applied.
     */
    @Test
    fun bestPromoLowersTheTotalAndABadCodeShowsItsError() {
        val order = buy("c4-french-for-beginners")
        // 299 less the best code's discount: HALF, 50% capped at 150.
        assertEquals("₹299", order.findViewById<TextView>(R.id.txt_course_price_value).text.toString())
        assertEquals("HALF", order.findViewById<TextView>(R.id.txt_applied_promo_code).text.toString())
        // Half of 299 is 149.5, below the 150 cap, so the full 50% comes off: 299 − 149.5 = 149.5.
        assertEquals("₹149.5", order.youPay())
        // single() fails if the applied-promo dialog was shown twice or not at all.
        val applied = order.supportFragmentManager.fragments.filterIsInstance<PromoAppliedDialog>().single()
        assertTrue(applied.binding.txtDiscount.text.toString(), applied.binding.txtDiscount.text.contains("149.5"))
        applied.binding.btnContinue.performClick()
        // Tapping the applied promo removes it, so the total falls back to the course price.
        order.findViewById<View>(R.id.layout_applied_promo).performClick()
        settle(1000)
        assertEquals("₹299", order.youPay())
        order.findViewById<View>(R.id.txt_apply_code).performClick()
        settle(500)
        val sheet = order.supportFragmentManager.fragments.filterIsInstance<PromoCodeSheet>().first()
        val code = sheet.binding.promoCodeEdit
        // Each apply is followed by later(), because the promo call it makes is delayed too.
        code.setText("NOPE"); sheet.binding.applyText.performClick(); later()
        assertEquals(View.VISIBLE, sheet.binding.invalidPromoText.visibility)
        assertEquals("₹299", order.youPay())
        sheet.binding.clearButton.performClick()
        code.setText("save10"); sheet.binding.applyText.performClick(); later()
        // 269.1 is 299 less a discount of 29.9.
        assertEquals("₹269.1", order.youPay())
    }

    @Test
    fun aCourseWithPricingPlansIsBoughtInThePlanPicked() {
        val from = Robolectric.buildActivity(SplashScreenActivity::class.java).get()
        AppUtils.handleAppLinks(from, "https://${backend.domain}/store/courses/description/c5-german-live", false, false)
        val page = openStarted(from, CourseLandingPageActivity::class.java)
        page.findViewById<View>(R.id.landing_buy_button).performClick()
        settle(300)
        // On a course with pricing plans, the buy button opens the plan picker sheet and not a
        // checkout.
        val sheet = page.supportFragmentManager.fragments.filterIsInstance<VariantPickerFragment>().single().requireView()
        val plans = sheet.findViewById<RecyclerView>(R.id.plan_list)
        // Each plan at its first validity only.
        val shown = visibleText(plans)
        // ₹1699 must be absent, since only each plan's first validity is listed.
        assertTrue(shown.toString(), listOf("Recorded lessons", "₹399", "Live classes", "1 year", "₹999").all { it in shown } && "₹1699" !in shown)
        // Child 1 is the second row, the live-classes plan at ₹999.
        plans.getChildAt(1).performClick()
        sheet.findViewById<View>(R.id.button).performClick()
        // For 999, half would be 499.5, above the 150 cap, so the cap sets the discount.
        val order = openStarted(page, OrderDetailsActivity::class.java).also { later() }
        assertEquals("₹999", order.findViewById<TextView>(R.id.txt_course_price_value).text.toString())
        // The ITEM extra is a ShoppingCartOrderEntity; its itemJsonObject is parsed as JSON to
        // read the picked plan's pid and vid.
        val item = JSONObject((order.intent.getSerializableExtra("ITEM") as ShoppingCartOrderEntity).itemJsonObject)
        assertEquals("pv2 vv2", item.getString("pid") + " " + item.getString("vid"))
        // The best code for that plan: HALF, 150 off 999.
        assertEquals("₹849", order.youPay())
    }

    @Test
    fun planPickerRecreatedByARotationStillListsThePlans() {
        val from = Robolectric.buildActivity(SplashScreenActivity::class.java).get()
        AppUtils.handleAppLinks(from, "https://${backend.domain}/store/courses/description/c5-german-live", false, false)
        val page = Robolectric.buildActivity(CourseLandingPageActivity::class.java, shadowOf(from).nextStartedActivity).setup().also { settle() }
        page.get().findViewById<View>(R.id.landing_buy_button).performClick()
        settle(300)
        // recreate() destroys and rebuilds the activity as a rotation does, so the sheet is looked
        // up again in the new activity's fragment manager and its list must be filled after the
        // restore.
        page.recreate(); settle(300)
        val fm = page.get().supportFragmentManager
        val sheet = fm.fragments.filterIsInstance<VariantPickerFragment>().single().requireView()
        val shown = visibleText(sheet.findViewById<RecyclerView>(R.id.plan_list))
        assertTrue(shown.toString(), "Recorded lessons" in shown)
        sheet.findViewById<View>(R.id.button).performClick()
        settle(300)
        // The sheet's button still closes it after the rebuild: no VariantPickerFragment remains.
        assertTrue(fm.fragments.none { it is VariantPickerFragment })
    }

    @Test
    fun gatewayAnswersUnpaidAndAPaidOrderIsPurchased() {
        val order = buy("c4-french-for-beginners")
        // The first proceed opens the billing form, whose data needs the wait.
        order.findViewById<View>(R.id.btn_proceed)!!.performClick()
        settle(1000)
        // The learner has no state of supply yet: the billing form asks for it, and won't go on without it.
        order.findViewById<View>(R.id.btn_proceed)!!.performClick()
        val noState = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals(ApplicationLevel.getInstance().getLocalizedString(R.string.valid_state_alert, "valid_state_alert"), noState)
        order.findViewById<TextView>(R.id.state_actv)!!.text = "Karnataka"
        order.findViewById<View>(R.id.btn_proceed).performClick()
        settle()
        val gateway = shadowOf(order).nextStartedActivity
        assertEquals(RazorPayActivity::class.java.name, gateway.component!!.className)
        // The gateway intent carries the discounted 149.5, so the promo applied by later() reaches
        // the payment.
        assertEquals(149.5, gateway.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0), 0.0)
        val unpaid = Robolectric.buildActivity(RazorPayActivity::class.java, gateway).setup().get()
        settle()
        // Built while the order is unpaid, the gateway screen finishes with the not-completed
        // toast.
        assertTrue(unpaid.isFinishing)
        assertEquals(ApplicationLevel.getInstance().getLocalizedString(R.string.payment_not_completed, "payment_not_completed"), ShadowToast.getTextOfLatestToast())
        // Paid: set by the test alone, as the gateway would report it.
        backend.store.find("orders", "ORDERID", gateway.getStringExtra("ORDER_ID"))!!.addProperty("status", "paid")
        // A second screen from the same intent finds the order paid and starts the v2 post-payment
        // screen with the amount and order id.
        val paid = Robolectric.buildActivity(RazorPayActivity::class.java, gateway).setup().get()
        settle()
        val done = openStarted(paid, CheckoutV2PostPaymentActivity::class.java).shownText()
        assertTrue(done.toString(), done.any { it.contains("149.5") } && done.any { it.contains(gateway.getStringExtra("ORDER_ID")!!) })
        // Purchase history, built afterwards, must list the order by its id and by the course
        // title.
        val history = Robolectric.buildActivity(PurchaseHistoryActivity::class.java).setup().get().also { settle() }.shownText()
        assertTrue(history.toString(), history.contains(gateway.getStringExtra("ORDER_ID")) && history.contains("French for Beginners"))
    }

    @Test
    fun learnerWhoSignsUpWithEmailSeesItWholeAndReachesTheGatewayOfEitherCheckout() {
        val app = RuntimeEnvironment.getApplication()
        // The splash activity is only built to serve as the context for the logout.
        AppUtils.performLogout(Robolectric.buildActivity(SplashScreenActivity::class.java).get())  // as the account menu's logout
        // The app's own launcher intent starts the splash as a cold start would.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        splash.settleUntilStarted()
        openStarted(splash, LoginActivity::class.java).requireViewById<View>(R.id.btn_login_email_big).performClick()  // "Sign up with email"
        val form = Robolectric.buildActivity(CreateNewAccountActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        form.binding.edtName.setText("Tomas R"); form.binding.edtEmail.setText("tomas.r@example.test"); form.binding.edtPassword.setText("Secret#99")
        form.binding.btnGetStarted.performClick()
        settle()
        val home = openStarted(form, HomeActivity::class.java)
        home.requireViewById<View>(R.id.account).performClick()
        settle(1000)
        // The account tab shows the email just signed up with, so home opened signed in as the new
        // account.
        assertEquals("tomas.r@example.test", home.requireViewById<TextView>(R.id.my_profile_email).text.toString())
        // Checkout v2 (razorpay), then the one-step checkout (stripe): Buy now reaches the gateway's screen.
        val order = buy("c2-organic-chemistry")
        order.findViewById<View>(R.id.btn_proceed)!!.performClick()
        settle(1000)
        // The billing form asks for what the sign-up didn't: the phone and the state of supply.
        order.findViewById<TextView>(R.id.edt_phone_number)!!.text = "9876500001"
        order.findViewById<TextView>(R.id.state_actv)!!.text = "Goa"
        order.findViewById<View>(R.id.btn_proceed)!!.performClick()
        settle()
        assertEquals(RazorPayActivity::class.java.name, shadowOf(order).nextStartedActivity.component!!.className)
        // With these settings the same buy route ends at the one-step checkout, which takes the
        // gateway named here.
        loadOrgSettings(backend, """{"paymentGateway":"stripe","checkoutV2":false}""")
        val checkout = buy("c2-organic-chemistry", SingleClickCheckoutActivity::class.java)
        // The checkout's email is taken from the signed-up account.
        assertEquals("tomas.r@example.test", checkout.findViewById<TextView>(R.id.checkout_email)!!.text.toString())
        checkout.findViewById<View>(R.id.checkout_pay)!!.performClick()
        settle()
        assertEquals(StripeActivity::class.java.name, shadowOf(checkout).nextStartedActivity.component!!.className)
    }

    /**
     * A course at zero cost needs no gateway: proceeding leads straight to the post-payment
     * screen, and the purchase also reaches history and the library.
     */
    @Test
    fun freeCourseIsPurchasedWithoutAGateway() {
        val order = buy("c3-spoken-english")
        order.findViewById<View>(R.id.btn_proceed)!!.performClick()
        settle(1000)
        order.findViewById<TextView>(R.id.state_actv)!!.text = "Karnataka"
        order.findViewById<View>(R.id.btn_proceed)!!.performClick()
        settle()
        // No gateway screen sits between proceed and this screen; it is started straight from the
        // order.
        val paid = openStarted(order, CheckoutV2PostPaymentActivity::class.java)
        assertTrue(paid.shownText().toString(), "₹0" in paid.shownText())
        val history = Robolectric.buildActivity(PurchaseHistoryActivity::class.java).setup().get().also { settle() }.shownText()
        assertTrue(history.toString(), history.contains("Spoken English"))
        // "View my courses": the Library tab lists the course under its store title, and it opens its contents.
        paid.window.decorView.tapText("View my courses")
        // The home screen started by that link opens on the library list.
        val library = openStarted(paid, HomeActivity::class.java)
        library.findViewById<RecyclerView>(R.id.course_items_list).run { scrollToPosition(adapter!!.itemCount - 1) }  // the newest, last
        settle(500)
        assertTrue(library.shownText().toString(), "Spoken English" in library.shownText())
        library.window.decorView.tapText("Spoken English")
        // The course opens from its library row to its contents, where its section Atoms appears.
        val contents = openStarted(library, CourseTocActivity2::class.java).shownText()
        assertTrue(contents.toString(), "Atoms" in contents)
    }

    @Test
    fun learnerBackFromLoginIsToldTheyHoldTheCourseAlready() {
        // The checkout's login link hands its extras to the login, which opens home with them and the order details tab.
        val item = buy("c1-physics-basics").intent.extras!!
        // The checkout of the already-owned course c1 is opened only for its extras.
        val app = RuntimeEnvironment.getApplication()
        // GO_TO_TAB and IS_FROM_LOGIN_REGISTER make home start the order details screen with the
        // course's extras.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java).putExtras(item)
            .putExtra("GO_TO_TAB", "ORDER_DETAILS").putExtra("IS_FROM_LOGIN_REGISTER", true)).setup().get()
        settle()
        // Home may start several activities, so started intents are drained until the order
        // details one; first() fails the test if none comes.
        val next = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == OrderDetailsActivity::class.java.name }
        // The seeded order already holds the course, so the order screen shows the
        // already-enrolled sheet.
        val order = Robolectric.buildActivity(OrderDetailsActivity::class.java, next).setup().get().also { settle() }
        val sheet = order.supportFragmentManager.fragments.filterIsInstance<AlreadyEnrolledFragment>().single()
        // Bought on 1 Nov 2026 (the seeded order), valid for 365 days.
        assertEquals(app.getString(R.string.already_enrolled_alert_1, "01 Nov 27"), sheet.requireView().findViewById<TextView>(R.id.txt_description).text.toString())
        // Cancel on that sheet closes the order screen as well.
        sheet.requireView().findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(order.isFinishing)
    }

    @Test
    fun withoutCheckoutV2TheOneStepCheckoutPaysAndThePurchaseScreenSaysSo() {
        loadOrgSettings(backend, """{"checkoutV2":false}""")
        val checkout = buy("c2-organic-chemistry", SingleClickCheckoutActivity::class.java)
        assertEquals("₹799", checkout.findViewById<TextView>(R.id.checkout_item_price)!!.text.toString())
        // payAtGateway marks the order paid before the gateway opens, so the gateway goes straight
        // on to the post-payment screen, which shows the price as ₹799.0.
        val (paid, gateway) = payAtGateway(checkout)
        val done = openStarted(paid, PostPaymentActivity::class.java).shownText()
        assertTrue(done.toString(), done.any { it.contains("₹799.0") } && done.any { it.contains(gateway.getStringExtra("ORDER_ID")!!) })
    }

    @Test
    fun paystackHostedPageReturnsAndTheServerSaysWhetherItWasPaid() {
        // openGateway returns the gateway screen together with the order id from its ORDER_ID
        // extra.
        val (first, orderId) = openGateway("paystack", PayStackActivity::class.java)
        assertEquals(PayStackActivity::class.java.name, first.intent.component!!.className)
        val back = "https://${backend.domain}/s/paystack/checkout/final?trxref=$orderId&reference=$orderId"
        // returnFrom checks that the loaded page is the order's hosted page, then gives the
        // WebView client the return URL as the browser would follow it, with both trxref and
        // reference set to the order id.
        fun returnFrom(page: PayStackActivity): PayStackActivity = page.also {
            val web = it.findViewById<android.webkit.WebView>(R.id.webview)
            assertEquals("https://${backend.domain}/paystack/pay/$orderId", shadowOf(web).lastLoadedUrl)
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, back)  // the hosted page sends the browser back
            settle()
        }
        // While the order is unpaid, the return closes the screen with the generic error toast.
        assertTrue(returnFrom(first).isFinishing)
        assertEquals(ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), ShadowToast.getTextOfLatestToast())
        // Paid: set by the test alone, as the gateway would report it.
        backend.store.find("orders", "ORDERID", orderId)!!.addProperty("status", "paid")
        // Built again from the same intent once the order is paid, the same return starts
        // PostPaymentActivity with that order id.
        val again = Robolectric.buildActivity(PayStackActivity::class.java, first.intent).setup().get().also { settle() }
        val done = shadowOf(returnFrom(again)).nextStartedActivity
        assertEquals(PostPaymentActivity::class.java.name to orderId, done.component!!.className to done.getStringExtra("ORDER_ID"))
    }

    @Test
    fun cashfreeAndSslCommerzOpenTheOrdersHostedPageAndAPaidOrderIsNotPaidTwice() {
        // Each gateway gets its own order, and its page is loaded from domain/<gateway>/pay/<order
        // id>; last() keeps the second pair, the SslCommerzActivity screen and its order.
        val (ssl, sslOrder) = listOf("cashfree" to CashfreeActivity::class.java, "sslcommerz" to SslCommerzActivity::class.java).map { (gateway, screen) ->
            openGateway(gateway, screen).also { (page, orderId) ->
                assertEquals("https://${backend.domain}/$gateway/pay/$orderId", shadowOf(page.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
            }
        }.last()
        // An order already paid (set by the test alone) gets no new session: the server's reason is shown.
        backend.store.find("orders", "ORDERID", sslOrder)!!.addProperty("status", "paid")
        // Reopened for the paid order, the screen shows the server's reason as a toast.
        Robolectric.buildActivity(SslCommerzActivity::class.java, ssl.intent).setup().get()
        settle()
        assertEquals("This order is paid already", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ccavenueLoadsTheServersCheckoutPageWhoseBridgeCallEndsThePayment() {
        val (first, orderId) = openGateway("ccavenue", CcAvenueActivity::class.java)
        // The page the screen loads makes its bridge call, as the WebView would run it.
        fun runPage(page: CcAvenueActivity): CcAvenueActivity = page.also {
            // The loaded URL must be the server's checkout page with this order id in its query.
            val web = shadowOf(it.findViewById<android.webkit.WebView>(R.id.webview))
            assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("https://${backend.domain}/readerapi/mobile/ccavenue/checkout?") && "orderId=$orderId" in web.lastLoadedUrl)
            val bridge = web.getJavascriptInterface("CCAvenue")
            // The page is fetched, and the first CCAvenue.<name>( call in it names a no-argument
            // bridge method, which reflection then invokes as the page's script would: a call
            // written CCAvenue.done() would run done().
            val call = Regex("CCAvenue\\.(\\w+)\\(").find(java.net.URL(web.lastLoadedUrl).readText())!!.groupValues[1]
            bridge.javaClass.getMethod(call).invoke(bridge)
        }
        // Unpaid: the page offers only cancel, which closes the screen.
        assertTrue(runPage(first).isFinishing)
        // Paid: set by the test alone, as the gateway would report it.
        backend.store.find("orders", "ORDERID", orderId)!!.addProperty("status", "paid")
        // With the order paid, the same bridge call starts PostPaymentActivity, whose MESSAGE
        // carries the amount as 799.00.
        val done = shadowOf(runPage(Robolectric.buildActivity(CcAvenueActivity::class.java, first.intent).setup().get())).nextStartedActivity
        assertEquals(PostPaymentActivity::class.java.name to orderId, done.component!!.className to done.getStringExtra("ORDER_ID"))
        assertTrue(done.getStringExtra("MESSAGE")!!, done.getStringExtra("MESSAGE")!!.contains("799.00"))
    }

    @Test
    fun theOtherGatewaysOfTheOrgSettingAskTheServerForTheirOrderAndAPaidOneOpensThePurchaseScreen() {
        // The one-step checkout as the course page opens it, paid with each gateway in turn.
        loadOrgSettings(backend, """{"checkoutV2":false}""")
        // The checkout intent is taken once and reused, so each gateway starts from the same
        // checkout without going through the course page again.
        val bought = buy("c2-organic-chemistry", SingleClickCheckoutActivity::class.java).intent
        // Pairs of the gateway name used in the org setting and the screen class its pay button
        // must start.
        listOf("stripe" to StripeActivity::class.java, "xendit" to XenditActivity::class.java, "shurjopay" to ShurjoPayActivity::class.java,
            "instamojo" to InstamojoPayActivity::class.java, "inicis" to InicisPgActivity::class.java, "fedapay" to FedaPayActivity::class.java,
            "esewa" to EsevaActivity::class.java).forEach { (gateway, screen) ->
            val (unpaid, orderId) = openGateway(gateway, screen, bought)
            // openGateway builds whatever class it is given, so this check is what ties the
            // started intent to the expected screen.
            assertEquals(screen.name, unpaid.intent.component!!.className)
            // The gateway name is the failure message, so a failure names the gateway whose unpaid
            // screen stayed open.
            assertTrue(gateway, unpaid.isFinishing)
            // Paid: set by the test alone, as the gateway would report it.
            backend.store.find("orders", "ORDERID", orderId)!!.addProperty("status", "paid")
            // settle(1000) gives the paid order's check time to answer before the next started
            // activity is read.
            val done = shadowOf(Robolectric.buildActivity(screen, unpaid.intent).setup().get().also { settle(1000) }).nextStartedActivity
            // PAYMENT_GATEWAY must equal the org-setting name, e.g. "xendit".
            assertEquals(listOf(PostPaymentActivity::class.java.name, orderId, gateway), listOf(done.component!!.className, done.getStringExtra("ORDER_ID"), done.getStringExtra("PAYMENT_GATEWAY")))
        }
    }

    @Test
    fun paypalPageStartsTheOrdersPaymentAndItsBridgeCallAsksTheServerWhetherItWasPaid() {
        // The page is loaded from data with a base URL, not from a URL.
        val (page, orderId) = openGateway("paypal", PayPalActivity::class.java)
        val web = shadowOf(page.findViewById<android.webkit.WebView>(R.id.webview))
        // The gateway's button asks the app's server (the page's base) for a payment of this order.
        val loaded = web.lastLoadDataWithBaseURL
        // The script's init call must be the quoted URL built from that base, then paypal/, the
        // order id and /payment/init.
        assertTrue(loaded.baseUrl, loaded.baseUrl.startsWith("https://${backend.domain}/") && "'${loaded.baseUrl}paypal/$orderId/payment/init'" in loaded.data)
        // Invokes the PayPal bridge's success method by reflection, then settles so the server's
        // answer about the order is handled.
        fun paid() = web.getJavascriptInterface("PayPal").let { it.javaClass.getMethod("success").invoke(it) }.also { settle() }
        // While unpaid, success still ends in the generic error toast.
        paid()
        assertEquals(ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), ShadowToast.getTextOfLatestToast())
        // Paid: set by the test alone, as the gateway would report it.
        backend.store.find("orders", "ORDERID", orderId)!!.addProperty("status", "paid")
        // Once the order is paid, the same page's success starts PostPaymentActivity.
        paid()
        val done = shadowOf(page).nextStartedActivity
        assertEquals(PostPaymentActivity::class.java.name to orderId, done.component!!.className to done.getStringExtra("ORDER_ID"))
        assertTrue(done.getStringExtra("MESSAGE")!!, done.getStringExtra("MESSAGE")!!.contains("799.00"))
    }

    @Test
    fun paytmTakesATokenForTheOrderAndItsCallbackSaysWhetherItWasPaid() {
        val (unpaid, orderId) = openGateway("paytm", PaytmActivity::class.java)
        // For an unpaid order, the screen finishes straight after opening, with a not-completed
        // toast.
        assertTrue(unpaid.isFinishing)
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast())
        // Paid: set by the test alone, as the gateway would report it.
        backend.store.find("orders", "ORDERID", orderId)!!.addProperty("status", "paid")
        // A new screen from the same intent, now with the order paid, starts PostPaymentActivity.
        val done = shadowOf(Robolectric.buildActivity(PaytmActivity::class.java, unpaid.intent).setup().get().also { settle() }).nextStartedActivity
        assertEquals(PostPaymentActivity::class.java.name to orderId, done.component!!.className to done.getStringExtra("ORDER_ID"))
        assertTrue(done.getStringExtra("MESSAGE")!!, done.getStringExtra("MESSAGE")!!.contains("799.00"))
    }

    /** The one-step checkout of Organic Chemistry (or of the checkout Intent [bought]) with the organisation's [gateway]: its [screen], opened as the checkout asks, and the order. */
    private fun <T : Activity> openGateway(gateway: String, screen: Class<T>, bought: Intent? = null): Pair<T, String> {
        // Settings are loaded before the checkout is built, so it opens with this gateway and
        // without checkout v2.
        loadOrgSettings(backend, """{"paymentGateway":"$gateway","checkoutV2":false}""")
        // With bought set, the checkout is rebuilt from that intent; otherwise buy() takes the
        // store route for Organic Chemistry.
        val checkout = bought?.let { Robolectric.buildActivity(SingleClickCheckoutActivity::class.java, it).setup().get() }
            ?: buy("c2-organic-chemistry", SingleClickCheckoutActivity::class.java)
        checkout.findViewById<View>(R.id.checkout_pay)!!.performClick()
        settle()
        // The intent started by the pay button is the gateway's; its ORDER_ID names the order, and
        // !! fails the test if it is missing.
        val intent = shadowOf(checkout).nextStartedActivity
        return Robolectric.buildActivity(screen, intent).setup().get().also { settle() } to intent.getStringExtra("ORDER_ID")!!
    }

    @Test
    fun payuTraknpayAndPayuZaPostTheOrderToTheirGatewayWithWhatTheServerAnswered() {
        // These screens set their WebView as the content view, so child 0 of android.R.id.content
        // is taken as the WebView.
        fun web(page: Activity) = shadowOf(page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView)
        // Reads a hidden input's value from the form HTML; the pattern needs single quotes and the
        // attributes in the order name, type, value.
        fun field(form: String, name: String) = Regex("name='$name' type='hidden' value='([^']*)'").find(form)!!.groupValues[1]
        // SHA-512 of the text's UTF-8 bytes, as lower-case hex.
        fun sha512(text: String) = java.security.MessageDigest.getInstance("SHA-512").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
        // PayU: the order's fields go to the gateway's payment page with the hash the server made of those same fields.
        val (payu, payuOrder) = openGateway("payubiz", PayuActivity::class.java)
        val payuForm = web(payu).lastLoadData.data
        // The form must post to the app's base_url followed by /_payment.
        assertTrue(payuForm, payuForm.contains("action='${payu.getString(R.string.base_url)}/_payment'"))
        assertEquals(payuOrder to "Organic Chemistry", field(payuForm, "txnid") to field(payuForm, "productinfo"))
        val signed = listOf("key", "txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4").map { field(payuForm, it) }
        // The ten values in this order, six empty strings and the salt, joined with '|': 17 parts
        // and 16 separators, so udf4 is followed by seven '|' before the salt.
        assertEquals(sha512((signed + List(6) { "" } + "standin-salt").joinToString("|")), field(payuForm, "hash"))
        // Traknpay: the same, the hash over the fields in the order of their names.
        val (trakn, traknOrder) = openGateway("traknpay", TrackAndPayActivity::class.java)
        val traknForm = web(trakn).lastLoadData.data
        assertTrue(traknForm.contains("action='https://biz.traknpay.in/v2/paymentrequest'"))
        // Every named field except hash, sorted by name.
        val names = Regex("name='([^']*)'").findAll(traknForm).map { it.groupValues[1] }.filter { it != "hash" }.sorted()
        assertEquals(traknOrder, field(traknForm, "order_id"))
        // The expected hash is the upper-case hex SHA-512 of the salt followed by the non-empty
        // values in name order, joined with '|'; fields a=1, b='' and c=3 give salt|1|3.
        assertEquals(sha512((listOf("standin-salt") + names.map { field(traknForm, it) }.filter { it.isNotEmpty() }).joinToString("|")).uppercase(), field(traknForm, "hash"))
        // PayU ZA: the reference the server gave the order goes to the gateway; completing an unpaid one leaves it pending.
        val (za, zaOrder) = openGateway("payuza", PayuZaActivity::class.java)
        // The server stores payuReference on the order, and the form must carry that same value as
        // PayUReference.
        val reference = backend.store.find("orders", "ORDERID", zaOrder)!!.get("payuReference").asString
        assertEquals(reference, field(web(za).lastLoadDataWithBaseURL.data, "PayUReference"))
        // complete runs on a separate thread that is joined before settle, as a bridge call from
        // the page would arrive off the main thread.
        Thread { za.JsBridge().complete(reference) }.apply { start(); join() }  // on the WebView's bridge thread, as the page calls it
        settle()
        // The alert's title is the status the server still holds for the unpaid order.
        assertEquals("NEW", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun payuHandsTheGatewaysUpiIntentLinkToTheUpiApp() {
        val (payu, _) = openGateway("payubiz", PayuActivity::class.java)
        val web = payu.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView
        val link = "intent://pay?pa=demo@upi&pn=Demo%20Academy&am=799.00&cu=INR#Intent;scheme=upi;package=com.phonepe.app;end"
        // true means the WebView client handled the link itself and the WebView does not load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        val upi = shadowOf(payu).nextStartedActivity
        assertEquals("upi://pay?pa=demo@upi&pn=Demo%20Academy&am=799.00&cu=INR" to "com.phonepe.app", upi.dataString to upi.`package`)
    }

    /** The one-step checkout's pay button, then its gateway once the order is paid (set by the test alone, as the gateway would report it). */
    private fun payAtGateway(checkout: SingleClickCheckoutActivity): Pair<RazorPayActivity, Intent> {
        // The order is marked paid before the gateway screen is built, so that screen finds it
        // paid on its first check.
        checkout.findViewById<View>(R.id.checkout_pay)!!.performClick()
        settle()
        val gateway = shadowOf(checkout).nextStartedActivity
        backend.store.find("orders", "ORDERID", gateway.getStringExtra("ORDER_ID"))!!.addProperty("status", "paid")
        // The gateway intent is returned too, so callers can compare its ORDER_ID.
        return Robolectric.buildActivity(RazorPayActivity::class.java, gateway).setup().get().also { settle() } to gateway
    }

    /** A signed-out buyer's one-step checkout of Organic Chemistry with [email], paid at the gateway: the post-payment screen. */
    private fun paidBySignedOutBuyer(email: String): SingleClickPostPaymentActivity {
        // Clearing the stored session signs the buyer out before the course page opens.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).clearUserSession()
        loadOrgSettings(backend, """{"checkoutV2":false}""")
        val checkout = buy("c2-organic-chemistry", SingleClickCheckoutActivity::class.java)
        // The email is typed into the checkout because no signed-in account fills it.
        checkout.findViewById<TextView>(R.id.checkout_email)!!.text = email
        // The post-payment screen is started from the gateway screen, the pair's first.
        return openStarted(payAtGateway(checkout).first, SingleClickPostPaymentActivity::class.java)
    }

    @Test
    fun signedOutBuyerPaysInOneStepAndSignsInToTheAccountMadeForTheirEmail() {
        val done = paidBySignedOutBuyer("ravi@buyer.test")
        // The post-payment screen shows the email that was typed.
        assertTrue(done.shownText().toString(), done.shownText().any { it.contains("ravi@buyer.test") })
        done.findViewById<View>(R.id.continue_button)!!.performClick()
        settle()
        // Signed in to the account the server made for the email, the new account goes on to complete its details.
        assertEquals(backend.store.find("users", "email", "ravi@buyer.test")!!.get("_id").asString, ApplicationLevel.getInstance().userId)
        assertEquals(CompleteMyCourseUserDetailsActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedOutBuyerWithAnAccountSignsInWithTheirPasswordAndGoesToTheLibrary() {
        val done = paidBySignedOutBuyer("ravi@demo.test")
        done.findViewById<View>(R.id.continue_button)!!.performClick()
        // An email that already has an account needs its password, so continuing without one only
        // shows a toast.
        assertEquals(done.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast())
        done.findViewById<TextView>(R.id.password)!!.text = "secret34"
        done.findViewById<View>(R.id.continue_button)!!.performClick()
        settle()
        // Signed in as the seeded account u2, the next screen opens on the library tab.
        assertEquals("u2", ApplicationLevel.getInstance().userId)
        assertEquals("LIBRARY", shadowOf(done).nextStartedActivity.getStringExtra("GO_TO_TAB"))
    }

    @Test
    fun packageBoughtOnItsPageGoesIntoTheCartWhoseCheckoutChargesIt() {
        loadOrgSettings(backend, """{"checkoutV2":false}""")
        val from = Robolectric.buildActivity(SplashScreenActivity::class.java).get()
        AppUtils.handleAppLinks(from, "https://${backend.domain}/store/packages/description/k1", false, false)
        val page = openStarted(from, StorePackageDetailActivity::class.java)
        // Buying from the package page adds the package to the cart, whose count then reads 1.
        page.findViewById<View>(R.id.bs_book_buy).performClick()
        settle(300)
        val count = page.findViewById<TextView>(R.id.txtCount)
        assertEquals("1", count.text.toString())
        (count.parent as View).performClick()
        // Tapping the count's parent opens the cart dialog.
        settle(300)
        val cart = page.supportFragmentManager.fragments.filterIsInstance<CartDialogFragment>().single().requireView()
        // A cart row is the package title and its price, separated by two spaces.
        assertEquals("Science Starter Pack  ₹899", cart.findViewById<android.widget.ListView>(R.id.cart_items_list).adapter.getItem(0))
        cart.findViewById<View>(R.id.cart_checkout).performClick()
        // Cart checkout opens the billing form, whose data needs later().
        val billing = openStarted(page, BillingDetailsActivity::class.java).also { later() }
        billing.findViewById<TextView>(R.id.actv_states)!!.text = "Karnataka"
        billing.findViewById<View>(R.id.btn_next)!!.performClick()
        later()
        // After the state and next, the order summary fragment shows the price as ₹899.0.
        val summary = billing.supportFragmentManager.fragments.filterIsInstance<PaymentDetailFragment>().single()
        assertTrue(visibleText(summary.requireView()).toString(), "₹899.0" in visibleText(summary.requireView()))
    }

    @Test
    fun membershipNotificationOffersThePlansAndAPlanOpensItsCheckout() {
        loadOrgSettings(backend, """{"currencyCode":"INR"}""")
        val app = RuntimeEnvironment.getApplication()
        // The membership-notification extra makes home open the plan sheet.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)
            .putExtra(StoreKeys.isMembershipNotificationKey, true)).setup().get().also { settle() }
        val plans = home.supportFragmentManager.fragments.filterIsInstance<MembershipPlanSheet>().single().requireView()
        // The monthly plan: 400 less its 25% discount.
        val monthly = plans.findViewById<TextView>(R.id.txt_benefit_three).text.toString()
        assertTrue(monthly, monthly.contains("300"))
        plans.findViewById<View>(R.id.card_plan_three).performClick()
        // As elsewhere, started intents are drained until the order screen's.
        val next = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == OrderDetailsActivity::class.java.name }
        val order = Robolectric.buildActivity(OrderDetailsActivity::class.java, next).setup().get().also { later() }
        assertEquals("₹300", order.findViewById<TextView>(R.id.txt_subscription_price)!!.text.toString())
    }

    @Test
    fun withoutCheckoutV2AMembershipPlanOpensTheBillingCheckout() {
        // With checkout v2 off, the same plan opens the billing checkout instead of order details.
        loadOrgSettings(backend, """{"currencyCode":"INR","checkoutV2":false}""")
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)
            .putExtra(StoreKeys.isMembershipNotificationKey, true)).setup().get().also { settle() }
        val plans = home.supportFragmentManager.fragments.filterIsInstance<MembershipPlanSheet>().single().requireView()
        plans.findViewById<View>(R.id.card_plan_three).performClick()
        val next = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == BillingDetailsActivity::class.java.name }
        val billing = Robolectric.buildActivity(BillingDetailsActivity::class.java, next).setup().get().also { later() }
        // The billing form, then the order's summary with the plan's price.
        billing.findViewById<TextView>(R.id.actv_states)!!.text = "Karnataka"
        // Next, after the state is set, leads to the payment summary, which shows the plan's price
        // as ₹300.0.
        billing.findViewById<View>(R.id.btn_next)!!.performClick()
        later()
        val summary = billing.supportFragmentManager.fragments.filterIsInstance<PaymentDetailFragment>().single()
        assertTrue(visibleText(summary.requireView()).toString(), "₹300.0" in visibleText(summary.requireView()))
    }
}
