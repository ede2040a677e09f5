/*
 * Drives the account menu, community feed, settings and home drawer screens through Robolectric
 * against a local Backend. Each test starts its own backend and stops it at the end. It acts
 * through view clicks, lets pending work run with settle, then checks the backend store, the next
 * started Intent, toasts, dialog fragments or text on screen. The helpers here pick a popup menu
 * entry by title, find a view by the text it shows, and open a feed post's overflow menu.
 */
package com.galridex.reader.activity

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dialog.DeleteProfileSheet
import app.util.AppPreferences
import app.util.LocaleHelper
import app.base.DrawerFragment
import app.dialog.DeleteRequestDialog
import app.util.AppUtils
import backend.Backend
import backend.domain
import com.galridex.reader.fragments.ReferNEarnActivity
import com.galridex.reader.home.activities.AffiliateActivity
import com.galridex.reader.home.activities.BlockedUsersActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.home.activities.SettingsActivity
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account's menu (AccountFragment in ProfileActivity, as HomeScreenActivity opens it), settings and the home drawer's pages. */
@RunWith(AndroidHostRunner::class)
class AccountJobsTest {
    /**
     * A getter, so each use reads the current application rather than one captured when the test
     * class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Picks [title] in the popup menu shown last (the app's androidx PopupMenu). */
    private fun pickFromPopup(title: String) {
        val content = shadowOf(app).latestPopupWindow.contentView
        // The popup's content is either a ListView itself or a ViewGroup with one as a direct
        // child; first() throws if neither holds.
        val list = content as? ListView ?: (0 until (content as ViewGroup).childCount).map { content.getChildAt(it) }.filterIsInstance<ListView>().first()
        // Clicks the adapter row whose MenuItem title equals the given title exactly; first()
        // throws NoSuchElementException when no row matches.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }, 0)
    }

    /**
     * Depth-first search, children in index order, returning the first TextView whose text
     * contains the given text, or null.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString().contains(text) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** The forum page of the community screen, the post starting with [text] (by default Ravi's; the newest, Asha's own, shows first) scrolled to, its overflow menu open. */
    private fun postMenu(backend: Backend, text: String = "Any tips for"): CommunityActivity {
        loginSeededUser(backend)
        loadOrgSettings(backend, """{"discussion":true}""")
        val feed = Robolectric.buildActivity(CommunityActivity::class.java, Intent(app, CommunityActivity::class.java)).setup().get()
        // Moves the pager to its second page, the forum, before letting it load.
        feed.requireViewById<ViewPager>(R.id.view_pager).currentItem = 1
        settle()
        var list = feed.window.decorView.withText("Sharing my #physics notes")!!
        // Walks up from a known post's text to the enclosing RecyclerView, so the search below
        // stays inside the feed list.
        while (list !is RecyclerView) list = list.parent as View
        // If the wanted post is not bound yet, scrolls 2000 pixels once and searches again; !!
        // fails the test if it is still missing.
        var row = list.withText(text) ?: run { list.scrollBy(0, 2000); list.withText(text)!! }
        // Walks up to the ancestor that holds a drop_down_icon, which is the post's own row.
        while (row.findViewById<View>(R.id.drop_down_icon) == null) row = row.parent as View
        row.findViewById<View>(R.id.drop_down_icon).performClick()
        return feed
    }

    @Test
    fun reportedAuthorIsRecordedWithTheReason() {
        val backend = startBackend()
        val feed = postMenu(backend)
        pickFromPopup(app.getString(R.string.reportuser))
        // generateSequence stops at the first null, so first() throws if the report screen was
        // never started; earlier intents are skipped.
        val open = generateSequence { shadowOf(feed).nextStartedActivity }.first { it.component?.className == ReportBlockActivity::class.java.name }
        // Building the activity from the captured Intent keeps whatever extras the feed put on it.
        val report = Robolectric.buildActivity(ReportBlockActivity::class.java, open).setup().get()
        report.requireViewById<View>(R.id.btn_submit).performClick()
        // Submitting before a reason is picked shows the please_select_reason toast.
        assertEquals(app.getString(R.string.please_select_reason), ShadowToast.getTextOfLatestToast())

        report.requireViewById<View>(R.id.rv_report_block).withText("Harassment or bullying")!!.performClick()
        report.requireViewById<View>(R.id.btn_submit).performClick()
        settle()
        val stored = backend.store.list("reports").last().asJsonObject
        // The stored report names kind users, the post's author u2 and the reason picked from the
        // list.
        assertEquals(listOf("users", "u2", "Harassment or bullying"), listOf("kind", "targetId", "reason").map { stored.get(it).asString })
        // The success dialog is the last DialogFragment attached to the report screen.
        val done = report.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        assertEquals(app.getString(R.string.member_reported_success), done.requireView().findViewById<TextView>(R.id.txt_title).text.toString())
        backend.stop()
    }

    @Test
    fun ownPostIsDeletedFromItsMenu() {
        val backend = startBackend()
        val feed = postMenu(backend, "Sharing my #physics notes")
        pickFromPopup(app.getString(R.string.delete_post))
        settle()
        // p2 is the logged-in user's own post, and find returns null once it is removed.
        assertEquals(null, backend.store.find("posts", "_id", "p2"))
        // Gone from the feed it was deleted in (the All page, beside Ravi's post).
        var all = feed.window.decorView.withText("Any tips for")!!
        while (all !is RecyclerView) all = all.parent as View
        assertEquals(null, all.withText("Sharing my #physics notes"))
        backend.stop()
    }

    @Test
    fun ownCommentIsDeletedFromItsMenu() {
        val backend = startBackend()
        val thread = openCommentThread(backend)
        var row = thread.window.decorView.withText("Draw the free-body diagram first.")!!
        while (row.findViewById<View>(R.id.drop_down_icon) == null) row = row.parent as View
        row.findViewById<View>(R.id.drop_down_icon).performClick()
        pickFromPopup(app.getString(R.string.delete_comment))
        settle()
        // After deletion the comments collection is empty and the text is gone from the thread
        // screen.
        assertEquals(0, backend.store.list("comments").size())
        assertEquals(null, thread.window.decorView.withText("Draw the free-body diagram first."))
        backend.stop()
    }

    @Test
    fun blockedAuthorIsListedInSettings() {
        val backend = startBackend()
        val feed = postMenu(backend)
        pickFromPopup(app.getString(R.string.block_user))
        settle(300)
        val confirm = feed.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        // The confirm dialog is the last DialogFragment on the feed, and its title names the
        // author about to be blocked.
        assertEquals("Block Ravi Kumar", confirm.requireView().findViewById<TextView>(R.id.txt_title).text.toString())
        confirm.requireView().findViewById<View>(R.id.btn_submit).performClick()
        settle()
        // single() also checks that exactly one block was stored.
        assertEquals("u2", backend.store.list("blocks").single().asJsonObject.get("userId").asString)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.requireViewById<View>(R.id.blocked_accounts_text).performClick()
        // The blocked list is then built from the same Intent settings started.
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(BlockedUsersActivity::class.java.name, opened.component!!.className)
        val blocked = Robolectric.buildActivity(BlockedUsersActivity::class.java, opened).setup().get()
        settle()
        assertTrue(blocked.shownText().toString(), blocked.shownText().contains("Ravi Kumar"))
        backend.stop()
    }

    @Test
    fun settingsOpenTheOrganisationsTermsOfUse() {
        val backend = startBackend()
        val settings = openAccountItem(backend, R.id.txt_settings, SettingsActivity::class.java)
        settings.requireViewById<View>(R.id.terms_of_use_text).performClick()
        // No browser with custom tabs here: the app's own web screen.
        val page = shadowOf(settings).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        // The terms page is built on the backend's own domain.
        assertEquals("https://${backend.domain}/termsofuse?mobile", page.getStringExtra("URL"))
        backend.stop()
    }

    @Test
    fun chosenLanguageIsSavedBeforeTheAppRestartsInIt() {
        // The framework's own selection (Robolectric's default hands the listener no row view, which a device always gives).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val backend = startBackend()
        val settings = openAccountItem(backend, R.id.txt_settings, SettingsActivity::class.java, """{"canChooseLang":true}""")
        val languages = settings.requireViewById<Spinner>(R.id.language_spinner)
        assertEquals("English", languages.selectedItem)
        // Row 5 is expected to save the code hi, both through LocaleHelper and in AppPreferences.
        languages.setSelection(5)
        settle(300)
        // A second later the app ends its process to restart in it (not run here): the next start reads what was saved.
        assertEquals("hi", LocaleHelper.getCurrentLanguage(app))
        assertEquals("hi", AppPreferences.getInstance(app).userDefaultLang)
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // A fresh SettingsActivity reads the saved code back and preselects the same entry.
        assertEquals(settings.hindi(), reopened.requireViewById<Spinner>(R.id.language_spinner).selectedItem)
        backend.stop()
        // Cleared after the run so the real-selection mode does not reach other tests.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    @Test
    fun logoutShowsTheOrganisationsMessageThenEndsTheSession() {
        val backend = startBackend()
        val message = "https://${backend.domain}/s/pages/see-you-soon"
        val page = openAccountItem(backend, R.id.txt_logout, LoginLogoutWebViewActivity::class.java,
            """{"showMsgBeforeLogout":true,"msgBeforeLogout":"$message"}""")
        val web = page.requireViewById<android.webkit.WebView>(R.id.webview)
        // With showMsgBeforeLogout set, the logout screen loads msgBeforeLogout, and the user
        // stays logged in until the page finishes.
        assertEquals(message, shadowOf(web).lastLoadedUrl)
        assertTrue(AppPreferences.getInstance(app).isLoggedIn)
        shadowOf(web).webViewClient.onPageFinished(web, message)  // the page has run in the browser
        assertFalse(AppPreferences.getInstance(app).isLoggedIn)
        // Ending the session also finishes the logout screen.
        assertTrue(page.isFinishing)
        backend.stop()
    }

    @Test
    fun deletingTheAccountRecordsTheRequest() {
        val backend = startBackend()
        val settings = openAccountItem(backend, R.id.txt_settings, SettingsActivity::class.java)
        settings.requireViewById<View>(R.id.delete_account_text).performClick()
        settle(300)
        val sheet = settings.supportFragmentManager.findFragmentByTag("delete_tag") as DeleteProfileSheet
        sheet.requireView().findViewById<View>(R.id.btn_delete).performClick()
        settle()
        // The request is recorded on the user's own document as deletionRequest.isValid.
        assertTrue(backend.store.find("users", "_id", "u1")!!.getAsJsonObject("deletionRequest").get("isValid").asBoolean)
        // The confirmation is found by its tag, and its message is checked through its binding.
        val done = settings.supportFragmentManager.findFragmentByTag("account_delete") as DeleteRequestDialog
        assertEquals(app.getString(R.string.delete_request_confirmed_message), done.binding.descriptionText.text.toString())
        backend.stop()
    }

    @Test
    fun referAndEarnSharesTheUsersCodeAndTheOrganisationsReward() {
        val backend = startBackend()
        val screen = openAccountItem(backend, R.id.refer_and_earn_view, ReferNEarnActivity::class.java,
            """{"learnerWallet":true,"referralMarketing":true,"creditsAlias":"coins",
            "referEarnSettings":{"maxReferralCount":5,"newSignup":{"referrer":"100","referee":"50"}},"walletSettings":{}}""")
        // The code shown belongs to the logged-in user.
        assertEquals("ASHA50", screen.requireViewById<TextView>(R.id.refral_code).text.toString())
        // The terms fill referEarnSettings in with creditsAlias as the unit: 5 friends, 100 coins
        // for the referrer, 50 for the referee.
        val terms = shadowOf(screen.requireViewById<android.webkit.WebView>(R.id.webview)).lastLoadDataWithBaseURL.data
        assertTrue(terms, terms.contains("You can refer up to 5 friends.") && terms.contains("you get 100 coins, your friend gets 50 coins."))

        screen.requireViewById<View>(R.id.more_options_button).performClick()
        // The share button starts an Intent whose EXTRA_TEXT carries the code and only the
        // referee's 50-coin reward.
        val share = shadowOf(screen).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(share, share.startsWith("Use my referral code ASHA50 to join") && share.contains("You get 50 coins when you sign up."))
        backend.stop()
    }

    @Test
    fun affiliateDashboardListsSalesLinksAndCodes() {
        val backend = startBackend()
        // Logs in as u2 with learners allowed as affiliates, so the dashboard shows that user's
        // sales, links and codes.
        val screen = openAccountItem(backend, R.id.txt_affiliate, AffiliateActivity::class.java,
            """{"affiliateSettings":{"allowLearnerAsAffiliate":true}}""", "ravi@demo.test", "secret34", "u2")
        val text = screen.shownText()
        assertTrue(text.toString(), text.contains("Asha Rao | 9876543210") && text.contains("Order Id : ord1(ANDROID)"))
        // Affiliate links end in the course's store path with the user's code as affCode.
        assertTrue(text.toString(), text.any { it.endsWith("/s/store/courses/description/c1--c1-physics-basics?affCode=RAVI7") })
        assertTrue(text.toString(), text.contains("RAVI10"))
        backend.stop()
    }

    @Test
    fun cancellingASubscriptionSchedulesItsCancellation() {
        val backend = startBackend()
        val screen = openAccountItem(backend, R.id.subscription_view, MySubscriptionsActivity::class.java)
        // Before cancelling, the list shows the course and an active status.
        assertTrue(screen.shownText().toString(), screen.shownText().containsAll(listOf("Physics Basics", app.getString(R.string.active))))
        screen.requireViewById<View>(R.id.stop_subscription_icon).performClick()
        pickFromPopup(app.getString(R.string.cancel_subscription))
        settle()
        assertEquals(app.getString(R.string.subscription_will_be_canceled_on_next_billing_date), ShadowToast.getTextOfLatestToast())
        // Cancelling does not end s1 at once: its status becomes Schedule for cancellation, which
        // the row then shows too.
        assertEquals("Schedule for cancellation", backend.store.find("subscriptions", "_id", "s1")!!.get("status").asString)
        assertTrue(screen.shownText().toString(), screen.shownText().contains(app.getString(R.string.schedule_for_cancellation)))
        backend.stop()
    }

    @Test
    fun drawerOpensTheOrganisationsAboutFaqAndContactPages() {
        val backend = startBackend()
        loginSeededUser(backend)
        // contactus set to url with contactusURL sends the contact entry to that outside address
        // rather than to a page on the backend.
        loadOrgSettings(backend, """{"contactus":"url","contactusURL":"https://help.demoacademy.example/ask"}""")
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        settle()
        val drawer = home.supportFragmentManager.fragments.filterIsInstance<DrawerFragment>().first().binding
        // Clears earlier intents, clicks the entry, builds whichever activity it started from that
        // Intent, and returns the URL its WebView loaded.
        fun pageOf(entry: View): String {
            shadowOf(home).clearNextStartedActivities()
            entry.performClick()
            val open = shadowOf(home).nextStartedActivity
            // Class.forName on the started component lets one helper open whatever activity each
            // drawer entry starts.
            val page = Robolectric.buildActivity(Class.forName(open.component!!.className).asSubclass(Activity::class.java), open).setup().get()
            return shadowOf(page.requireViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl
        }
        assertEquals("https://${backend.domain}/aboutus?mobile", pageOf(drawer.aboutUsText))
        assertEquals("https://${backend.domain}/faqs?mobile", pageOf(drawer.faqsText))
        assertEquals("https://help.demoacademy.example/ask", pageOf(drawer.contactUsText))
        backend.stop()
    }
}
