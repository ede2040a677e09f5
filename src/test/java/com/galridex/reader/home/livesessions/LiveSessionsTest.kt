/*
 * Exercises the live-session screens: the view-all list with its upcoming and past chips, a
 * session's landing page, the library's My live sessions fragment and the post-payment sign-in
 * sheet. On the landing page the tests cover registering, hosts and testimonials, the notes
 * download, paid checkout and cleanup of the download receiver. Each test boots its own backend,
 * signed in or signed out, and down stops it. Every click is followed by settle() so that backend
 * replies and posted UI work finish before the checks run. Assertions read adapter items, view
 * bindings, the fragment manager and Robolectric shadows, and do not rely only on rendered text.
 */
package com.galridex.reader.home.livesessions

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import backend.Backend
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.shownText
import com.galridex.reader.activity.visibleText
import com.galridex.reader.store.bootApp
import com.galridex.reader.store.openStarted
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
import org.robolectric.annotation.Config

/** The live sessions: the lists from the stand-in's sessions, and registering for one. */
@RunWith(AndroidHostRunner::class)
@Config(qualifiers = "h2400dp")  // a tall screen, so that every session card of a list is laid out
class LiveSessionsTest {
    /**
     * lateinit because each test assigns it on its first line, and the registration tests need a
     * signed-out boot.
     */
    private lateinit var backend: Backend

    @After fun down() = backend.stop()

    /** The store feed's "view all" of its live sessions: upcoming ones first, past ones on the other chip. */
    private fun viewAll(): ViewAllLiveSessionsActivity = Robolectric.buildActivity(ViewAllLiveSessionsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ViewAllLiveSessionsActivity::class.java)).setup().get().also { settle() }

    @Test fun viewAllListsUpcomingThenPastSessions() {
        backend = bootApp(signedIn = true)
        val all = viewAll()
        // Before any chip is touched, the adapter holds only the upcoming sessions, in this order.
        assertEquals(listOf("Algebra live doubt class", "Physics: motion basics"), all.adapter!!.items.map { it.title })
        assertTrue(all.shownText().toString(), "Algebra live doubt class" in all.shownText())
        // Tapping the past chip reloads the same adapter with the past sessions, which here is
        // one.
        all.binding.pastChipLayout.performClick(); settle()
        assertEquals(listOf("Chemistry revision"), all.adapter!!.items.map { it.title })
    }

    @Test fun claimingAFreeSeatRegistersAndMyLiveSessionsListIt() {
        backend = bootApp(signedIn = true)
        val all = viewAll()
        // Position 0 is the first upcoming card, the algebra session listed above.
        all.binding.list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = openStarted(all, LiveSessionsLandingPageActivity::class.java)
        // Before registering, the registered label is hidden and the button offers a free seat.
        assertEquals(View.GONE, page.binding.registeredLabel.visibility)
        assertEquals("Claim free seat", page.binding.registerBtn.text.toString())
        page.binding.registerBtn.performClick(); settle()
        assertEquals(View.VISIBLE, page.binding.registeredLabel.visibility)
        // The seat's order, shown in the sheet that now offers to join the class.
        val done = page.supportFragmentManager.fragments.filterIsInstance<RegistrationBottomSheet>().single()
        val sheet = visibleText(done.requireView())
        // any() lets the order reference sit inside a longer line, while Join now must be a whole
        // visible string.
        assertTrue(sheet.toString(), sheet.any { "LS-ls1-u1" in it } && "Join now" in sheet)

        // The library tab's "My live sessions" lists the sessions the learner registered for.
        val host = Robolectric.buildActivity(com.galridex.reader.home.activities.BaseActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so it exists before settle() lets its
        // list load.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MyLiveSessionsFragment()).commitNow()
        settle()
        val mine = host.supportFragmentManager.fragments.filterIsInstance<MyLiveSessionsFragment>().single().listAdapter!!.items.map { it.title }
        // Only the session just registered for is listed as the learner's.
        assertEquals(listOf("Algebra live doubt class"), mine)
    }

    @Test fun theSessionsPageShowsItsHostsAndTestimonials() {
        backend = bootApp(signedIn = true)
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveSessionsLandingPageActivity::class.java).putExtra("ITEM_ID", "ls1")
        val page = Robolectric.buildActivity(LiveSessionsLandingPageActivity::class.java, intent).setup().get().also { settle() }
        // visibleText returns the slider's visible strings in order: name, role, then description.
        assertEquals(listOf("Ravi Kumar", "Maths teacher", "Teaches algebra."), visibleText(page.binding.hostsSlider))
        assertEquals(listOf("My algebra doubts were cleared live.", "Meera Das", "Class 10 learner"), visibleText(page.binding.testimonialSlider))
    }

    @Test fun anEndedSessionsNotesDownloadFromItsPage() {
        backend = bootApp(signedIn = true)
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveSessionsLandingPageActivity::class.java).putExtra("ITEM_ID", "ls3")
        val page = Robolectric.buildActivity(LiveSessionsLandingPageActivity::class.java, intent).setup().get().also { settle() }
        // On the ended session ls3, the second button starts the notes download rather than a
        // registration.
        page.binding.registerBtn2.performClick(); settle()
        // Two seconds on the main looper let the posted work enqueue the download.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val downloads = page.getSystemService(android.app.DownloadManager::class.java)
        // Reads the id from the first row of the download manager's query, which is the request
        // just enqueued; use closes the cursor.
        val id = downloads.query(android.app.DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(android.app.DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(downloads).getRequest(id))
        // Checks both the remote file and the local file name it is saved under.
        assertEquals("https://localhost/notes/ls3.zip" to "ls3notes.zip", request.uri.toString() to request.destination.lastPathSegment)
        // The download manager's word that it is done reaches the page's view model.
        request.status = android.app.DownloadManager.STATUS_SUCCESSFUL
        page.sendBroadcast(Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id)); settle(500)
        // The page's view model must move to DownloadCompleted once it receives that broadcast.
        assertEquals(app.download.state.DownloadState.DownloadCompleted.INSTANCE, page.getViewModel().downloadState.value)
    }

    @Test fun aPaidSessionInTheOrgsCurrencyChecksOutOnItsGatewayWhereTheLearnersCountryPaysInAnother() {
        backend = bootApp(signedIn = true)
        // Puts the learner in the US, whose entry in the org settings below names a different
        // currency and gateway.
        com.galridex.applicationlevel.ApplicationLevel.getInstance().prefs.setCountryCodeAndCurrency("US")
        // The org's own gateway and INR are the defaults, with multi-currency enabled and a US
        // mapping to USD on another gateway.
        com.galridex.reader.activity.loadOrgSettings(backend, """{"paymentGateway":"razorpay","razorpayKeyId":"rzp_k","currencyCode":"INR","multipleCurrencySupportEnabled":true,
            "multiCurrencySupport":true,"multiCurrencyValues":{"US":{"currencyCode":"USD","currency":"$","paymentGateway":"stripe"}}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveSessionsLandingPageActivity::class.java).putExtra("ITEM_ID", "ls3")
        val page = Robolectric.buildActivity(LiveSessionsLandingPageActivity::class.java, intent).setup().get().also { settle() }
        // Clears intents started during setup, so the next started activity is the one the
        // register tap opens.
        shadowOf(page).clearNextStartedActivities()
        page.binding.registerBtn.performClick(); settle()
        val checkout = shadowOf(page).nextStartedActivity
        // Checkout must use the org's gateway and INR rather than the US entry's; the safe calls
        // let a missing intent fail the comparison instead of throwing.
        assertEquals(listOf(com.galridex.reader.activity.OrderDetailsActivity::class.java.name, "razorpay", "INR"),
            listOf(checkout?.component?.className, checkout?.getStringExtra("PAYMENT_GATEWAY"), checkout?.getStringExtra("currency_code")))
    }

    @Test fun aClosedSessionsPageLeavesNoDownloadReceiverBehind() {
        backend = bootApp(signedIn = true)
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveSessionsLandingPageActivity::class.java).putExtra("ITEM_ID", "ls1")
        // Runs the page through its whole lifecycle down to destroy.
        Robolectric.buildActivity(LiveSessionsLandingPageActivity::class.java, intent).setup().also { settle() }.pause().stop().destroy()
        // No receiver for download-complete broadcasts may remain registered on the application.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size)
    }

    @Test fun signedOutRegisteringAsksToSignInFirst() {
        // With no arguments the backend boots signed out.
        backend = bootApp()
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveSessionsLandingPageActivity::class.java).putExtra("ITEM_ID", "ls2")
        val page = Robolectric.buildActivity(LiveSessionsLandingPageActivity::class.java, intent).setup().get().also { settle() }
        page.binding.registerBtn.performClick(); settle()
        assertTrue(page.supportFragmentManager.fragments.any { it is RegistrationSheet })
        // The sign-in sheet appears instead, and no registration record is written.
        assertEquals(0, backend.store.list("liveRegistrations").size())
    }

    @Test fun postPaymentSheetTurnedWithTheScreenStaysOneSheetThatStillSignsIn() {
        backend = bootApp()
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveSessionsPostPaymentActivity::class.java).putExtra("ITEM_ID", "ls2")
            .putExtra("USER_JSON", """{"email":"asha@example.com","userName":"Asha"}""").putExtra("show_bottom_sheet", true)
        // recreate() rebuilds the activity as a configuration change would, before the check for a
        // single sheet.
        val screen = Robolectric.buildActivity(LiveSessionsPostPaymentActivity::class.java, intent).setup().recreate().also { settle() }.get()
        // single() fails if recreation left two sheets in the fragment manager.
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<RegistrationSheet>().single()
        // The sheet restored after recreation must still respond to its registration_google button
        // by starting LoginActivity.
        sheet.requireView().findViewById<View>(R.id.registration_google).performClick()
        assertEquals(com.galridex.reader.onboarding.activities.LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
