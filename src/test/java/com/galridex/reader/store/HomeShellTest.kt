/*
 * Checks what HomeActivity shows over its tabs for given organisation and user data. Each test
 * gets a signed-in app and backend from the field initializer and loads organisation settings as
 * JSON. It then opens home as the launcher would and checks the backend's users and orgs records
 * after a tap. The two top-level View extensions find a shown view by its exact text and tap the
 * nearest clickable view around it; other test files import them.
 */
package com.galridex.reader.store

import android.content.Intent
import app.assessment.TermsUpdatedDialog
import app.assessment.WebViewFragment
import app.base.MarketingConsentDialog
import app.util.AppPreferences
import backend.Backend
import com.galridex.reader.activity.loadOrgSettings
import com.galridex.reader.activity.loginSeededUser
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.shownText
import app.base.DrawerFragment
import app.base.LibraryFragment
import app.base.StoreFragment
import backend.domain
import com.galridex.reader.activity.StorePackageDetailActivity
import com.galridex.reader.home.activities.HomeActivity
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The home shell: what HomeActivity shows on top of its tabs, from the organisation's and the user's data. */
@RunWith(AndroidHostRunner::class)
class HomeShellTest {
    private val backend: Backend = bootApp(signedIn = true)

    @After fun down() = backend.stop()

    /** The launcher's next start with the organisation's settings given: the home screen it opens. */
    private fun homeWith(settings: String): HomeActivity {
        // Earlier started activities are cleared first, so only starts from this launch are
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        loadOrgSettings(backend, settings)
        return openStarted(null, HomeActivity::class.java)
    }

    @Test fun newerTermsAreAskedOnceAndTheAcceptanceIsKept() {
        loginSeededUser(backend)
        // single() fails if the terms dialog is missing or shown more than once.
        val home = homeWith("""{"termsOfUseVersion": 2}""")
        val terms = home.supportFragmentManager.fragments.filterIsInstance<TermsUpdatedDialog>().single()
        terms.requireDialog().findViewById<android.view.View>(R.id.btn_accept).performClick()
        settle()
        // Accepting writes the accepted version, 2, to the user record on the backend.
        assertEquals(2, backend.store.find("users", "_id", "u1")!!.get("termsOfUseVersion").asInt)
        loginSeededUser(backend)  // the next login's answer carries the accepted version
        // The home screen opened after that login shows no terms dialog.
        assertTrue(homeWith("{}").supportFragmentManager.fragments.none { it is TermsUpdatedDialog })
    }

    /** As LoginActivity.goToHome opens the home screen after a Google sign-up that followed a payment. */
    private fun consentIntent(): Intent {
        loginSeededUser(backend)
        loadOrgSettings(backend, """{"marketingConsentRequired": true}""")
        // The stored preference is turned off, so the sheet shown later must come from this
        // launch's settings and extras.
        AppPreferences.getInstance(launcher).setMarketingConsentRequired(false)
        // The extras mark a Google sign-up made right after a payment, heading to the order
        // details tab.
        return Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra("IS_FROM_LOGIN_REGISTER", true).putExtra("IS_SOCIAL_LOGIN", true).putExtra("IS_SIGN_UP", true)
            .putExtra("group", "google").putExtra("IS_POST_PAYMENT", true).putExtra("GO_TO_TAB", "ORDER_DETAILS")
    }

    @Test fun socialSignUpAfterPaymentAsksMarketingConsentOnce() {
        val intent = consentIntent()
        // Built from the intent directly rather than through the launcher, then settled so the
        // dialog can be added.
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get().also { settle() }
        val consent = home.supportFragmentManager.fragments.filterIsInstance<MarketingConsentDialog>().single()
        // The box is checked before continuing, so the answer sent is consent given.
        consent.binding.consentCheckBox.isChecked = true
        consent.binding.continueButton.performClick()
        settle()
        assertTrue(backend.store.find("users", "_id", "u1")!!.get("provideMarketingConsent").asBoolean)
        // A second launch with the identical intent must not ask again.
        val again = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get().also { settle() }
        assertTrue(again.supportFragmentManager.fragments.none { it is MarketingConsentDialog })
    }

    /** The consent sheet is shown again after a rotation recreates the home screen, and still records the answer. */
    @Test fun marketingConsentSheetOutlivesARotation() {
        val intent = consentIntent()
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().also { settle() }
        // recreate destroys and rebuilds the activity, so home.get() afterwards returns the new
        // instance with its restored fragments.
        home.recreate(); settle()
        val consent = home.get().supportFragmentManager.fragments.filterIsInstance<MarketingConsentDialog>().single()
        consent.binding.consentCheckBox.isChecked = true
        consent.binding.continueButton.performClick()
        settle()
        assertTrue(backend.store.find("users", "_id", "u1")!!.get("provideMarketingConsent").asBoolean)
    }

    @Test fun offerBannerOpensTheStorePageItLinksTo() {
        // The offer's url points at package k1 in the backend's store; tapping the banner must
        // open that package's detail page.
        val home = homeWith("""{"androidOptions": {"offerFields": [{"imageUrl": "/offers/pack.png",
            "url": "https://${backend.domain}/store/packages/description/k1"}]}}""")
        home.findViewById<android.view.View>(R.id.offer_image).performClick()
        val shown = openStarted(home, StorePackageDetailActivity::class.java).shownText()
        assertTrue(shown.toString(), "Science Starter Pack" in shown)
    }

    /** An organisation with a scenes space shows it in the community tab: the signed-in user's page, as the server gives it. */
    @Test fun communityTabShowsTheOrganisationsScenesPage() {
        loginSeededUser(backend)
        val home = homeWith("""{"discussion": true, "scenesKey": "demo-space"}""")
        // Setting the selected item does what a tap on the bottom bar does.
        home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.community
        settle()
        val page = home.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        // The loaded url joins the settings' scenesKey with the signed-in user's id.
        assertEquals("https://${backend.domain}/scenes/demo-space?userId=u1",
            shadowOf(page.requireView().findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }

    /** The organisation's "filterview" store theme lists the store's courses under a category choice. */
    @Test fun filterViewStoreListsTheChosenCategorysCourses() {
        val home = homeWith("""{"androidOptions": {"storeTheme": "filterview"}}""")
        val filter = home.findViewById<android.widget.Spinner>(R.id.course_filter_spinner)
        // Selects the position whose item is Languages; first() fails if the spinner lacks that
        // category.
        filter.setSelection((0 until filter.count).first { filter.getItemAtPosition(it) == "Languages" })
        settle()
        val shown = home.shownText()
        // Only the chosen category's courses remain, so Spoken English is shown and Physics Basics
        // is not.
        assertTrue(shown.toString(), "Spoken English" in shown && "Physics Basics" !in shown)
    }

    /** A learner of an organisation that allows it becomes an affiliate from the drawer, after accepting its terms. */
    @Test fun aLearnerBecomesAnAffiliateFromTheDrawer() {
        // The role is set on the user record before login, so the login's answer carries it.
        backend.store.find("users", "_id", "u1")!!.addProperty("role", "student")
        loginSeededUser(backend)
        val home = homeWith("""{"affiliateSettings": {"allowLearnerAsAffiliate": true, "termsConditions": "<p>Earn 10%.</p>"}}""")
        home.supportFragmentManager.fragments.filterIsInstance<DrawerFragment>().first().binding.affiliateText.performClick()
        // The positive button of the latest alert dialog accepts the affiliate terms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(backend.store.find("users", "_id", "u1")!!.get("isAffiliate").asBoolean)
        // Once the server has set isAffiliate, the newest dialog must carry the success message.
        assertEquals(home.getString(R.string.affiliate_success_message),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    /** The server refuses the sign-up (the organisation stopped taking learners meanwhile): no success is shown. */
    @Test fun aRefusedAffiliateSignUpShowsNoSuccess() {
        backend.store.find("users", "_id", "u1")!!.addProperty("role", "student")
        loginSeededUser(backend)
        val home = homeWith("""{"affiliateSettings": {"allowLearnerAsAffiliate": true, "termsConditions": "<p>Earn 10%.</p>"}}""")
        // Changed after home loaded the settings, so the app still offers the sign-up while the
        // server now refuses it.
        backend.store.find("orgs", "_id", "org1")!!.getAsJsonObject("affiliateSettings").addProperty("allowLearnerAsAffiliate", false)
        home.supportFragmentManager.fragments.filterIsInstance<DrawerFragment>().first().binding.affiliateText.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // Searches every dialog shown, not just the latest, so a success message that was later
        // replaced would still fail the test.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().none {
            it is android.app.AlertDialog && shadowOf(it).message?.toString() == home.getString(R.string.affiliate_success_message)
        })
    }

    @Test fun libraryLandingLeavesNoStoreUnderIt() {
        val home = homeWith("""{"androidOptions": {"landingScreen": "mycourses"}}""")
        val tabs = home.supportFragmentManager.fragments
        // The fragment list goes into the failure message to show which tabs were present.
        assertTrue(tabs.toString(), tabs.any { it is LibraryFragment } && tabs.none { it is StoreFragment })
    }
}

/** The shown view whose text is [text]. */
fun android.view.View.findShown(text: String): android.view.View {
    // Depth-first in child order. A view that is not VISIBLE prunes its whole subtree, and only an
    // exact match of the whole text counts.
    fun find(v: android.view.View): android.view.View? = when {
        v.visibility != android.view.View.VISIBLE -> null
        v is android.widget.TextView && v.text?.toString() == text -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    // Fails with an error naming the text when no shown view matches.
    return find(this) ?: error("$text is not shown")
}

/** Taps the shown text [text] as a user does: the nearest view around it that listens for taps. */
fun android.view.View.tapText(text: String) {
    var v = findShown(text)
    // Climbs to the nearest ancestor with a click listener. If none has one, the walk ends in a
    // failed cast at the view root.
    while (!v.hasOnClickListeners()) v = v.parent as android.view.View
    v.performClick()
    // Settles after the click, so whatever the tap starts has run before the caller checks.
    settle()
}
