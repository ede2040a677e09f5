/*
 * Drives the store's item pages end to end. Each test boots the app against a fresh Backend
 * through bootApp, feeds a store URL to AppUtils.handleAppLinks from the boot's launcher Activity,
 * then builds the Activity the app started with openStarted and reads what it shows. A tap or
 * click on one screen starts the next, so each openStarted call must name the Activity the step
 * before actually started, or its check fails and reports the component that was started instead.
 */
package com.galridex.reader.store

import android.webkit.WebView
import app.util.AppUtils
import backend.Backend
import backend.domain
import com.galridex.reader.activity.CourseLandingPageActivity
import com.galridex.reader.activity.StoreAssessmentDetailActivity
import com.galridex.reader.activity.StoreBookDescriptionDetailActivity
import com.galridex.reader.activity.StoreBookDetailActivity
import com.galridex.reader.activity.StoreBookTocDetailActivity
import com.galridex.reader.activity.StoreEndLevelItemListActivity
import com.galridex.reader.activity.StoreVideoDetailActivity
import com.galridex.reader.activity.shownText
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The store's item pages, opened from a store list (a /store/content/ link lists one type of the stand-in's items). */
@RunWith(AndroidHostRunner::class)
class StoreDetailPagesTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly booted
     * app and backend, and bootApp replaces the shared launcher.
     */
    private val backend: Backend = bootApp()

    @After fun down() = backend.stop()

    /** The store's list of the items of [type] in the Science category, as its link opens it. */
    private fun scienceList(type: String): StoreEndLevelItemListActivity {
        // The host is the backend's domain, which bootApp set as the app's organisation; type
        // chooses which item list of the Science category opens.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/content/$type/Science", false, false)
        return openStarted(launcher, StoreEndLevelItemListActivity::class.java)
    }

    /** A store link's sort (here cheapest first) orders the list it opens; without one the newest come first. */
    @Test fun aStoreLinksSortOrdersItsList() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/content/courses/Science?sortBy=lowprice", false, false)
        // shownText gives the screen's texts as a list, so indexOf below finds a title only as a
        // whole entry.
        val shown = openStarted(launcher, StoreEndLevelItemListActivity::class.java).shownText()
        println(shown)
        // A missing title gives -1, so all >= 0 checks that each title shows; order ==
        // order.sorted() then needs them top to bottom in this order. For example, [2, 5, 9]
        // passes and [2, 9, 5] fails.
        val order = listOf("Physics Basics", "Organic Chemistry", "Science Bundle").map { shown.indexOf(it) }
        assertTrue(shown.toString(), order.all { it >= 0 } && order == order.sorted())
    }

    @Test fun anEbookOfTheListShowsItsPageAndContents() {
        val list = scienceList("eBooks")
        // The tapped row starts the book page from the list Activity, so openStarted reads the
        // list's started Intents, not the launcher's.
        list.window.decorView.tapText("Physics Formula Book")
        val book = openStarted(list, StoreBookDetailActivity::class.java)
        assertTrue(book.shownText().toString(), listOf("Physics Formula Book", "Asha Rao", "₹199").all { it in book.shownText() })
        book.findViewById<android.view.View>(R.id.store_item_detail_toc).performClick()
        // Lets the work the click posted run before the contents screen is looked up.
        com.galridex.reader.activity.settle()
        val toc = openStarted(book, StoreBookTocDetailActivity::class.java).shownText()
        // Joining the entries lets the chapter names match even when they sit inside longer texts.
        assertTrue(toc.toString(), "Kinematics" in toc.joinToString() && "Laws of Motion" in toc.joinToString())
    }

    @Test fun aBookLinkToNoBookSaysSo() {
        // No seeded book has this id; the page still opens, and the test expects the error toast
        // below.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/eBooks/description/no-such-book", false, false)
        val book = openStarted(launcher, StoreBookDetailActivity::class.java)
        // The expected text comes from the same localized lookup by key, so the check follows the
        // app's current wording.
        assertEquals(com.galridex.applicationlevel.ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), ShadowToast.getTextOfLatestToast())
    }

    @Test fun aVideoOfTheListShowsItsPage() {
        val list = scienceList("videos")
        list.window.decorView.tapText("Newton's Laws Explained")
        val shown = openStarted(list, StoreVideoDetailActivity::class.java).shownText()
        // Both must be whole shown entries, the title and the Free label.
        assertTrue(shown.toString(), "Newton's Laws Explained" in shown && "Free" in shown)
    }

    @Test fun anAssessmentOfTheListShowsItsPage() {
        val list = scienceList("assessments")
        list.window.decorView.tapText("Physics Mock Test")
        // The assessment page is started by the list, like the book and video pages.
        val shown = openStarted(list, StoreAssessmentDetailActivity::class.java).shownText()
        println(shown)
        // Its description tab (StoreItemDescriptionFragment) shows the description the stand-in keeps for it.
        assertTrue(shown.toString(), "Physics Mock Test" in shown && shown.any { it.trim() == "30 questions in 45 minutes." })
    }

    @Test fun aCoursesFullDescriptionOpensFromItsPage() {
        // A course link opens CourseLandingPageActivity rather than the book page used for eBooks.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/courses/description/c2-organic-chemistry", false, false)
        val course = openStarted(launcher, CourseLandingPageActivity::class.java)
        course.findViewById<android.view.View>(R.id.landing_description_button).performClick()
        val page = openStarted(course, StoreBookDescriptionDetailActivity::class.java)
        assertTrue(page.shownText().toString(), "Organic Chemistry" in page.shownText())
        // The description HTML does not appear in shownText, so it is read from the WebView
        // shadow's last loadDataWithBaseURL call.
        val html = shadowOf(page.findViewById<WebView>(R.id.book_description_webview)).lastLoadDataWithBaseURL.data
        assertTrue(html, "Organic Chemistry: lessons, notes and tests." in html)
    }
}
