/*
 * Drives the affiliate screen's sales tab in Robolectric against a local backend that each test
 * starts and stops itself. One test narrows the sales by a course title picked from the filter
 * sheet's suggestions, and the other applies a status and reopens the sheet to read it back. Both
 * tests take the same helper path in order: sign in and load org settings, build the affiliate
 * activity, find its one sales fragment, then open the sheet by its fragment tag.
 */
package com.galridex.reader.activity

import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.Spinner
import app.assessment.AffiliateSalesFragment
import app.assessment.TransactionFilterSheet
import backend.Backend
import com.galridex.reader.home.activities.AffiliateActivity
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
import java.time.Duration

/** The affiliate's sales tab filtered by a course picked from the filter sheet's suggestions: only that course's sales stay. */
@RunWith(AndroidHostRunner::class)
class AffiliateSalesFilterTest {
    @Test
    fun salesFilteredByASuggestedCourse() {
        val backend = startBackend()
        val screen = openAffiliateScreen(backend)
        val sales = salesTab(screen)
        // ord1 is listed before any filter, so its absence at the end can only come from the
        // filter.
        assertTrue(screen.shownText().contains("Order Id : ord1(ANDROID)"))

        val sheet = openFilterSheet(sales)
        val title = sheet.findViewById<AutoCompleteTextView>(R.id.item_title)
        title.setText("chem")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))  // the sheet's typing pause, then its suggestions
        settle()
        title.append("i")  // the next letter filters the suggestions now held
        settle(500)
        // The suggestions are read from the latest popup window the application opened, whose
        // content view is the dropdown list. Row 0 must be the course the typed text matched.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        assertEquals("Organic Chemistry", list.adapter.getItem(0).toString())
        // Clicking row 0 puts that suggestion into the title field before the apply button sends
        // the filter.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        sheet.findViewById<View>(R.id.apply_filter_button).performClick()
        settle()

        assertFalse(screen.shownText().contains("Order Id : ord1(ANDROID)"))
        assertEquals(View.VISIBLE, sales.requireView().findViewById<View>(R.id.txt_error_message).visibility)
        backend.stop()
    }

    @Test
    fun reopenedSheetShowsTheAppliedStatus() {
        val backend = startBackend()
        val screen = openAffiliateScreen(backend)
        val sales = salesTab(screen)
        var sheet = openFilterSheet(sales)
        sheet.findViewById<Spinner>(R.id.status_spinner).setSelection(1)
        settle()
        sheet.findViewById<View>(R.id.apply_filter_button).performClick()
        settle()

        // The sheet is opened a second time from the same sales fragment, so its spinner has to be
        // set from the filter already applied and not from its default.
        sheet = openFilterSheet(sales)
        assertEquals("SUCCESS", sheet.findViewById<Spinner>(R.id.status_spinner).selectedItem.toString())
        backend.stop()
    }

    /** Signs the seeded affiliate in through the login screens and opens the affiliate screen on its sales tab. */
    private fun openAffiliateScreen(backend: Backend): AffiliateActivity {
        // Signs in as the seeded user u2; the activity is built only afterwards, so it starts
        // signed in.
        loginSeededUser(backend, "ravi@demo.test", "secret34", "u2")
        loadOrgSettings(backend, """{"affiliateSettings":{"allowLearnerAsAffiliate":true}}""")
        val screen = Robolectric.buildActivity(AffiliateActivity::class.java).setup().get()
        settle()
        return screen
    }

    /**
     * single() fails the test if the screen holds no sales fragment or more than one.
     */
    private fun salesTab(screen: AffiliateActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<AffiliateSalesFragment>().single()

    private fun openFilterSheet(sales: AffiliateSalesFragment): View {
        sales.requireView().findViewById<View>(R.id.filter_button).performClick()
        settle(300)
        // The cast throws if no fragment carries the tag transaction_filter, so a missing sheet
        // fails here and not at a later lookup.
        return (sales.childFragmentManager.findFragmentByTag("transaction_filter") as TransactionFilterSheet).requireView()
    }
}
