/*
 * Checks login routes other than plain email, each against a backend the test starts and stops
 * itself. These are required profile fields after login, single sign-on in a WebView,
 * browser-based provider sign-in that returns through a deep link, institute login, an
 * organisation page after login, phone OTP and a guest's login prompt. launched() merges a JSON
 * settings object into the stored organisation, runs SplashScreenActivity from the launch intent
 * and builds whatever screen it started. Pages that normally run in a browser are replayed with
 * HttpURLConnection, with redirects turned off so the Location header can be handed back to the
 * app.
 */
package com.galridex.reader.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import backend.Backend
import app.base.LoginRequiredDialog
import app.util.AppPreferences
import app.util.AppUtils
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.store.bootApp
import com.galridex.reader.store.launcher
import com.galridex.reader.store.openStarted
import backend.domain
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.onboarding.activities.CustomFieldsActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.onboarding.activities.LoginActivity
import com.google.android.material.textfield.TextInputEditText
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The login paths beside the email login: the organisation's profile fields, single sign-on, Google and Kakao sign-in, institute login, the organisation's page after login, the login prompt a guest gets, the phone OTP login. */
@RunWith(AndroidHostRunner::class)
class OnboardingJobsTest {
    /**
     * A getter, so each use reads the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the launcher with the organisation's [settings] and builds the screen it opens next. */
    private fun launchWith(backend: Backend, settings: String): Activity = launched(backend, settings).get()

    private fun launched(backend: Backend, settings: String): ActivityController<out Activity> {
        val org = backend.store.find("orgs", "_id", "org1")!!
        // Each top-level key of settings adds or replaces that key on org1, so a test changes only
        // the options it names; "{}" leaves the organisation as stored.
        com.google.gson.JsonParser.parseString(settings).asJsonObject.entrySet().forEach { (k, v) -> org.add(k, v) }
        // Built from the package's launch intent, the same intent the device's launcher would use.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        settle(1500)
        val next = shadowOf(splash).nextStartedActivity
        // After 1.5 s the splash must have started its next screen, and that screen's class is
        // resolved by name. The same helper therefore serves whether it is a login or a home
        // Activity, and it throws if nothing was started yet.
        return Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup()
    }

    /**
     * generateSequence stops at the first null, so this removes and returns every start recorded
     * on a, oldest first; a later call sees only starts made since.
     */
    private fun startedBy(a: Activity): List<Intent> = generateSequence { shadowOf(a).nextStartedActivity }.toList()

    @Test
    fun missingProfileFieldIsAskedForAndSaved() {
        val backend = startBackend()
        loginSeededUser(backend)
        // With the user signed in and landingScreen set, the launcher opens a home screen; the
        // seeded user has no value for the required city field.
        val home = launchWith(backend, """{"androidOptions":{"landingScreen":"mycourses"},
            "userProfileFields":[{"key":"city","label":"City","type":"text","required":true,"isPartOfMyCourses":true}]}""")
        settle()
        // The home screen may start other screens as well, so the first CustomFieldsActivity start
        // is picked.
        val ask = startedBy(home).first { it.component?.className == CustomFieldsActivity::class.java.name }
        val screen = Robolectric.buildActivity(CustomFieldsActivity::class.java, ask).setup().get()
        screen.requireViewById<View>(R.id.btn_submit).performClick()
        val alert = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Submitting with the field empty raises an AlertDialog whose message is please_enter_s
        // filled with " City*", the label plus its required mark.
        assertEquals(app.getString(R.string.please_enter_s, " City*"), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // The first TextInputEditText under ll_main is taken; with one configured field, that is
        // the city input.
        findEditText(screen.requireViewById(R.id.ll_main))!!.setText("Pune")
        screen.requireViewById<View>(R.id.btn_submit).performClick()
        settle()
        // The value is saved both on the server's user record and in local preferences, and then
        // the screen finishes.
        assertEquals("Pune", backend.store.find("users", "_id", "u1")!!.get("city").asString)
        assertEquals("Pune", AppPreferences.getInstance(app).getUserField("city"))
        assertTrue(screen.isFinishing)
        backend.stop()
    }

    /**
     * Depth-first search; only TextInputEditText matches, so plain EditText views are passed over.
     */
    private fun findEditText(v: View): EditText? = when (v) {
        is TextInputEditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEditText(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun singleSignOnSignsTheUserIn() {
        val backend = startBackend()
        val login = launchWith(backend, """{"ssoEnabled":true,"ssoLoginUrl":"https://${backend.domain}/sso/login"}""")
        // With single sign-on enabled, the launcher opens LoginActivity, which starts SSOActivity.
        assertEquals(LoginActivity::class.java.name, login.javaClass.name)
        val open = startedBy(login).first { it.component?.className == SSOActivity::class.java.name }
        val sso = Robolectric.buildActivity(SSOActivity::class.java, open).setup().get()
        val web = shadowOf(sso.requireViewById<WebView>(R.id.webview))

        // What the sign-on page does in the browser: the user's password sent, its cookie kept, the redirect back to the app's return url.
        val page = java.net.URL(web.lastLoadedUrl + "&email=asha@demo.test&password=secret12").openConnection() as java.net.HttpURLConnection
        // Redirects are off so the Location header, the app's return URL, can be read and handed
        // to the WebView client by hand.
        page.instanceFollowRedirects = false
        page.requestMethod = "POST"
        val back = page.getHeaderField("Location")
        // The session cookie is stored under the return URL in the WebView cookie store, where a
        // browser flow would leave it.
        android.webkit.CookieManager.getInstance().setCookie(back, page.getHeaderField("Set-Cookie"))
        // The client must claim the return URL by returning true; the following lines show that
        // claiming it signs u1 in and starts HomeActivity.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(sso.requireViewById<WebView>(R.id.webview), back))
        settle()
        assertEquals(HomeActivity::class.java.name, shadowOf(sso).nextStartedActivity.component!!.className)
        assertEquals("u1", AppPreferences.getInstance(app).getUserField("_id"))
        backend.stop()
    }

    /** The login screen's [button] tapped with a browser on the device: its sign-in page (in the custom tab) picks [account], the redirect comes back. */
    private fun signInThroughPage(backend: Backend, settings: String, button: Int, account: String): ActivityController<out Activity> {
        val browser = android.content.ComponentName("com.android.chrome", "Main")
        // Registers a browser activity for browsable http VIEW intents, so the sign-in page the
        // app opens has something to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, android.content.IntentFilter(Intent.ACTION_VIEW)
            .apply { addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http") })
        val login = launched(backend, settings)
        val provider = login.get().requireViewById<View>(button)
        // The provider button must be visible under these settings before it is tapped.
        assertTrue(provider.isShown)
        provider.performClick()
        // Exactly one VIEW start is expected: the provider's sign-in page.
        val tab = startedBy(login.get()).single { it.action == Intent.ACTION_VIEW }
        // account is appended to the page URL as extra query parameters, for example an email and
        // a name, choosing who signs in.
        val page = java.net.URL(tab.dataString + account).openConnection() as java.net.HttpURLConnection
        page.instanceFollowRedirects = false
        val back = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(page.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE)
        // The redirect, wrapped as a browsable VIEW intent, must resolve through the manifest to
        // LoginActivity, as the browser would hand it back.
        assertEquals(LoginActivity::class.java.name, app.packageManager.resolveActivity(back, 0)!!.activityInfo.name)
        // Delivered to the LoginActivity that is already running, through onNewIntent.
        login.newIntent(back)
        settle()
        return login
    }

    @Test
    fun firstGoogleSignInMakesTheAccountAndGoesHome() {
        val backend = startBackend()
        // A Google account that the organisation doesn't know yet.
        val login = signInThroughPage(backend, """{"loginWithGoogle":true}""", R.id.btn_login_google_big, "&email=ravi@gmail.test&name=Ravi%20Kumar")
        // The last start, made after the redirect, is HomeActivity, flagged as a sign-up because
        // the account was new.
        val home = startedBy(login.get()).last()
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertTrue(home.getBooleanExtra("IS_SIGN_UP", false))
        val user = backend.store.find("users", "email", "ravi@gmail.test")!!
        assertEquals("Ravi Kumar", user.get("name").asString)
        // The id the server created is the one the app now holds as the user's id.
        assertEquals(user.get("_id").asString, ApplicationLevel.getInstance().getUserId())
        assertEquals("google", AppPreferences.getInstance(app).getUserRegistrationMode())
        backend.stop()
    }

    @Test
    fun liveSessionLoginGoesStraightToGoogleAndSignsIn() {
        val backend = startBackend()
        val browser = android.content.ComponentName("com.android.chrome", "Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, android.content.IntentFilter(Intent.ACTION_VIEW)
            .apply { addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http") })
        // Organisation settings are loaded unchanged, because LoginActivity is built directly here
        // without the splash.
        loadOrgSettings(backend, "{}")
        // As the live session's page opens it for a signed-out user.
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java).putExtra("GO_TO_TAB", "LIVE_SESSIONS")).setup()
        // With GO_TO_TAB set to LIVE_SESSIONS, building LoginActivity alone starts the browser
        // page, with no button tapped.
        val tab = startedBy(login.get()).single { it.action == Intent.ACTION_VIEW }
        val page = java.net.URL(tab.dataString + "&email=asha@demo.test").openConnection() as java.net.HttpURLConnection
        page.instanceFollowRedirects = false
        login.newIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(page.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE))
        settle()
        assertEquals("u1", ApplicationLevel.getInstance().getUserId())
        backend.stop()
    }

    @Test
    fun kakaoSignInRefusesAnUnverifiedEmailThenSignsIn() {
        val backend = startBackend()
        val kakao = """{"defaultKakaoLoginEnabled":true}"""
        // verified=false makes the page report an unverified email; the login screen then shows
        // its notice and hides the provider button.
        val refused = signInThroughPage(backend, kakao, R.id.btn_login_kakao_big, "&email=asha@demo.test&verified=false").get()
        assertTrue(refused.requireViewById<View>(R.id.ll_email_not_verified).isShown)
        assertTrue(!refused.requireViewById<View>(R.id.btn_login_kakao_big).isShown)

        // A fresh launch with the same settings; this time the email is not marked unverified, so
        // the sign-in goes through.
        val login = signInThroughPage(backend, kakao, R.id.btn_login_kakao_big, "&email=asha@demo.test").get()
        assertEquals(HomeActivity::class.java.name, startedBy(login).last().component!!.className)
        assertEquals("u1", ApplicationLevel.getInstance().getUserId())
        assertEquals("kakao", AppPreferences.getInstance(app).getUserRegistrationMode())
        backend.stop()
    }

    @Test
    fun instituteLoginRefusesAWrongPasswordThenSignsIn() {
        val backend = startBackend()
        // The launcher runs first with no settings changed, before the institute screen is built
        // on its own.
        launchWith(backend, "{}")
        // The extras it hands back to LoginActivity on back: not from a cart.
        val screen = Robolectric.buildActivity(InstituteUserLoginActivity::class.java,
            Intent(app, InstituteUserLoginActivity::class.java).putExtra("IS_CART_READY", "false")).setup().get()
        settle()
        // Once settle lets the call answer, the spinner holds the backend's institutes, with the
        // seeded one selected.
        assertEquals("Demo Institute of Science", screen.requireViewById<Spinner>(R.id.institute_spinner).selectedItem)
        screen.requireViewById<EditText>(R.id.email_id).setText("asha@demo.test")
        screen.requireViewById<EditText>(R.id.password).setText("wrong-one")
        screen.requireViewById<View>(R.id.login_button).performClick()
        settle()
        // A wrong password gives this toast and starts nothing, so the same screen is used for the
        // second try.
        assertEquals("Incorrect Email Id/CLID Or Password", ShadowToast.getTextOfLatestToast())

        screen.requireViewById<EditText>(R.id.password).setText("secret12")
        screen.requireViewById<View>(R.id.login_button).performClick()
        settle()
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("Asha Rao", AppPreferences.getInstance(app).getUserField("fname"))
        // After login, the user's fname and the institute's id i1 are kept in preferences.
        assertEquals("i1", AppPreferences.getInstance(app).getInstitutePubId())
        backend.stop()
    }

    @Test
    fun instituteLoginWithoutInstitutesSaysSo() {
        val backend = startBackend()
        launchWith(backend, "{}")
        // Empties the institutes list in the store, removing from the front until nothing is left,
        // before the screen asks for it.
        backend.store.list("institutes").apply { while (size() > 0) remove(0) }
        Robolectric.buildActivity(InstituteUserLoginActivity::class.java,
            Intent(app, InstituteUserLoginActivity::class.java).putExtra("IS_CART_READY", "false")).setup()
        settle()
        // An empty institute list is reported with the general somethingwentwrong toast.
        assertEquals(app.getString(R.string.somethingwentwrong), ShadowToast.getTextOfLatestToast())
        backend.stop()
    }

    @Test
    fun organisationsMessageOpensAfterLoginAndKeepsTheSession() {
        val backend = startBackend()
        loginSeededUser(backend)
        val message = "https://${backend.domain}/s/pages/welcome-back"
        loadOrgSettings(backend, """{"showMsgAfterLogin":true,"msgAfterLogin":"$message"}""")
        // As LoginActivity.goToHome opens the home screen after a login.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)
            .putExtra("IS_FROM_LOGIN_REGISTER", true)).setup().get()
        // idleFor moves the looper clock 1.5 s ahead, running anything the home screen posted with
        // a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val open = startedBy(home).first { it.component?.className == LoginLogoutWebViewActivity::class.java.name }
        val page = Robolectric.buildActivity(LoginLogoutWebViewActivity::class.java, open).setup().get()
        val web = page.requireViewById<WebView>(R.id.webview)
        assertEquals(message, shadowOf(web).lastLoadedUrl)
        // onPageFinished is called by hand because no page actually loads; the page must then
        // neither close itself nor end the session.
        shadowOf(web).webViewClient.onPageFinished(web, message)
        assertTrue(!page.isFinishing && AppPreferences.getInstance(app).isLoggedIn)
        backend.stop()
    }

    @Test
    fun phoneOtpLoginRefusesAnEmptyOrUnknownNumberThenOpensTheOtpScreen() {
        val backend = startBackend()
        // The mobile OTP login page: the stored setting LoginActivity reads (nothing in the app sets it).
        AppPreferences.getInstance(app).setMobileLoginOtpFlow()
        val login = launchWith(backend, "{}")
        val phone = login.requireViewById<EditText>(R.id.edit_profile_phone)
        login.requireViewById<View>(R.id.btn_login_phone_number_next).performClick()
        // An empty number is refused with a toast, and no screen is started.
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast())
        phone.setText("9000011111")
        login.requireViewById<View>(R.id.btn_login_phone_number_next).performClick()
        settle()
        // An unknown number is refused by the server and shown under the title instead of as a
        // toast.
        assertEquals("No account with this phone number", login.requireViewById<TextView>(R.id.tv_mobile_login_title_error).text.toString())

        phone.setText("9876543210")
        login.requireViewById<View>(R.id.btn_login_phone_number_next).performClick()
        settle()
        val otp = startedBy(login).single { it.component?.className == EmailPhoneLoginActivity::class.java.name }
        // The number reaches the OTP screen with +91 prefixed to the ten digits typed.
        assertEquals("+919876543210", otp.getStringExtra("MOBILE_NUMBER_FROM_LOGIN_OTP_FLOW"))
        backend.stop()
    }

    @Test
    fun guestOpeningNotificationsIsAskedToLogInFirst() {
        // bootApp is called without signedIn, and the test treats the user as a guest.
        val backend = bootApp()
        // The store link is handled from the launcher, which leads to HomeActivity.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/s/store", false, false)
        val home = openStarted(launcher, HomeActivity::class.java)
        home.requireViewById<View>(R.id.ib_notifications).performClick()
        settle(300)
        // The prompt is a LoginRequiredDialog fragment on the home screen, not a platform dialog.
        val ask = home.supportFragmentManager.fragments.filterIsInstance<LoginRequiredDialog>().single()
        assertEquals(app.getString(R.string.login_notification_alert), ask.binding.thirdText.text.toString())
        ask.binding.actionButton.performClick()
        val login = shadowOf(home).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login screen opened from the prompt carries GO_TO_TAB set to STORE.
        assertEquals("STORE", login.getStringExtra("GO_TO_TAB"))
        backend.stop()
    }
}
