package com.galridex.reader.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.viewpager.widget.ViewPager
import backend.Backend
import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import com.galridex.applicationlevel.ApplicationLevel
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowToast

/** The older home shell (HomeScreenActivity), started as the host starts a declared Activity, and its tabs, drawer and rows. */
@RunWith(AndroidHostRunner::class)
class HomeScreenShellTest {
    private val backend: Backend = signedInStart()

    @After fun down() = backend.stop()

    /** HomeScreenActivity started by an explicit Intent with the tab it opens on. */
    private fun shell(tab: String): HomeScreenActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity::class.java).putExtra("GO_TO_TAB", tab)
        return Robolectric.buildActivity(HomeScreenActivity::class.java, intent).setup().get().also { settle() }
    }

    /** Taps the row that shows [text] (its nearest clickable view). */
    private fun HomeScreenActivity.tap(text: String, root: View = window.decorView) {
        var v: View? = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        settle(1000)
    }

    private fun <T : android.app.Activity> next(from: android.app.Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing was started")
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    @Test fun storeTabListsTheStoresCourses() {
        val shown = shell("Store").shownText()
        assertTrue(shown.toString(), "Physics Basics" in shown && "Organic Chemistry" in shown)
    }

    @Test fun heldBookOpensInItsReaderFromMyEBooks() {
        backend.store.add("storeItems", JsonParser.parseString("""{"_id": "b2", "type": "eBooks", "galridex:resource": {"id": "b2",
            "galridex:title": "Optics Notes", "galridex:format": "epub", "galridex:bookUrl": "b2-optics-notes", "galridex:price": 99}}""").asJsonObject)
        backend.store.add("bookContents", JsonParser.parseString("""{"bookId": "b2", "toc": [{"id": "o1", "label": "Light"}],
            "chapterIds": ["o1"], "sampleSectionIds": [], "chapters": {"o1": "Light travels in straight lines."}}""").asJsonObject)
        backend.store.add("library", JsonParser.parseString("""{"userId": "u1", "itemId": "b2"}""").asJsonObject)
        val home = shell("My eBooks")
        home.findViewById<ViewPager>(R.id.organizationLibraryViewPager).currentItem = 2  // All eBooks
        settle()
        val shown = home.shownText()
        assertTrue(shown.toString(), "Optics Notes" in shown && "Physics Formula Book" in shown)
        var row: View = ArrayList<View>().also { home.window.decorView.findViewsWithText(it, "Optics Notes", View.FIND_VIEWS_WITH_TEXT) }.first()
        while (row.findViewById<View>(R.id.library_button_read) == null) row = row.parent as View
        row.findViewById<View>(R.id.library_button_read).performClick()
        val reader = next(home, ReflowReaderActivity::class.java)
        val page = shadowOf(reader.findViewById<android.webkit.WebView>(R.id.reader_webview)).lastLoadDataWithBaseURL?.data ?: ""
        assertTrue(page, "Light travels in straight lines." in page)
    }

    @Test fun myAssessmentsOpensASubjectsChaptersAndAChaptersTests() {
        val home = shell("My Assessments")
        home.findViewById<ViewPager>(R.id.organizationLibraryViewPager).currentItem = 1  // All Assessments
        settle()
        home.tap("Mathematics")
        val chapters = next(home, AssessmentChaptersActivity::class.java)
        assertTrue(chapters.shownText().toString(), "Linear equations" in chapters.shownText())
        var v: View? = ArrayList<View>().also { chapters.window.decorView.findViewsWithText(it, "Linear equations", View.FIND_VIEWS_WITH_TEXT) }.first()
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        val detail = next(chapters, AssessmentDetailActivity::class.java)
        assertTrue(detail.shownText().toString(), "Linear Equations Test" in detail.shownText())
    }

    @Test fun myAssessmentsAsksForAVerifiedEmailWhereTheOrganisationWantsOne() {
        loadOrgSettings(backend, """{"userEmailVerify": true}""")
        val home = shell("My Assessments")
        assertEquals(VerifyEmailActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test fun myVideosListsTheLearnersVideos() {
        val videos = next(shell("My Videos"), LibraryVideoCategoryActivity::class.java)
        assertTrue(videos.shownText().toString(), "Newton's Laws Explained" in videos.shownText())
    }

    @Test fun drawersMyCoursesEntryListsTheLearnersCourses() {
        loadOrgSettings(backend, """{"library-courses": true}""")
        val home = shell("Store")
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
        settle(500)
        home.tap(ApplicationLevel.getInstance().getLocalizedString(R.string.mycourses, "mycourses"), home.findViewById(R.id.nav_view))
        settle()
        assertEquals("My Courses", home.currentTab)
        assertTrue(home.shownText().toString(), "Algebra Basics" in home.shownText())
    }

    @Test fun withoutAConnectionTheStoreTabShowsTheNoConnectionPage() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val home = shell("Store")
        assertTrue(home.supportFragmentManager.fragments.any { it is app.assessment.NoConnectionFragment })
        assertEquals("Store", home.title.toString())
    }

    @Test fun emptyCartTappedSaysTheCartIsEmpty() {
        val home = shell("Store")
        home.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.store_cart_item).actionView!!.performClick()
        assertEquals(home.getString(R.string.cartnoitems), ShadowToast.getTextOfLatestToast())
    }
}
