/*
 * Drives HomeScreenActivity as a signed-in learner against a backend that is started for each test
 * and stopped after it, and checks what each tab, the drawer and the toolbar cart show or start.
 * Each test builds the shell through shell() with a GO_TO_TAB extra, then waits in settle() so
 * background calls can answer before any view is read. Screens the shell starts are never launched
 * on their own: next() takes the Intent that Robolectric recorded, checks its target class and
 * builds that Activity from it. A chain of taps is therefore followed one screen at a time.
 * Library rows are found by their visible text and then climbed to the view that holds the row's
 * buttons.
 */
package com.galridex.reader.activity

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import app.assessment.LibraryFragment
import app.assessment.LibraryBooksFragment
import app.assessment.NoConnectionFragment
import backend.Backend
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.fragments.ReferNEarnActivity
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
import java.io.File
import java.net.URL

/** The older home shell (HomeScreenActivity), started as the host starts a declared Activity, and its tabs, drawer and rows. */
@RunWith(AndroidHostRunner::class)
class HomeScreenShellTest {
    /**
     * Built when the instance is constructed, and JUnit makes a new instance for every test
     * method, so each test gets its own backend; down() stops it afterwards.
     */
    private val backend: Backend = signedInStart()

    @After fun down() = backend.stop()

    /** HomeScreenActivity started by an explicit Intent with the tab it opens on. */
    private fun shell(tab: String): HomeScreenActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity::class.java).putExtra("GO_TO_TAB", tab)
        // setup() takes the Activity through create, start and resume; the settle() that follows
        // lets the chosen tab's loads answer before a test reads its views.
        return Robolectric.buildActivity(HomeScreenActivity::class.java, intent).setup().get().also { settle() }
    }

    /** Taps the row that shows [text] (its nearest clickable view). */
    private fun Activity.tap(text: String, root: View = window.decorView) {
        // findViewsWithText matches any view whose text contains the search, ignoring case;
        // first() takes the earliest match in tree order and throws when nothing matches.
        var v: View? = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()
        // The text usually sits in a child that has no click listener, so the loop climbs parents
        // until one has a listener; if none has, v ends null and the !! below throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        // One second lets whatever the click set off, such as an Activity start or a load, be
        // queued before the caller checks it.
        settle(1000)
    }

    /** The screen [from] started, built from the Intent it put. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the oldest recorded start, so two calls on the same Activity
        // read two successive starts; null means the tap started nothing.
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing was started")
        // Fails on the class name before building anything when a different screen was started.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    @Test fun storeTabListsTheStoresCourses() {
        val shown = shell("Store").shownText()
        // The shown list is passed as the failure message, so a failed check prints everything
        // that was visible.
        assertTrue(shown.toString(), "Physics Basics" in shown && "Organic Chemistry" in shown)
    }

    /** The learner's reflowable book "Optics Notes" (b2) on the stand-in; the shell opened on My eBooks at its [tab]. */
    private fun opticsNotesIn(tab: String): View {
        // The seeding is guarded by this lookup because the download test calls opticsNotesIn
        // twice, and the second call reuses what the first one added.
        if (backend.store.find("storeItems", "_id", "b2") == null) {
            backend.store.add("storeItems", JsonParser.parseString("""{"_id": "b2", "type": "eBooks", "galridex:resource": {"id": "b2",
                "galridex:title": "Optics Notes", "galridex:format": "epub", "galridex:bookUrl": "b2-optics-notes", "galridex:price": 99, "galridex:mrp": 99, "galridex:authors": {"galridex:author": "Meera Nair"}}}""").asJsonObject)
            backend.store.add("bookContents", JsonParser.parseString("""{"bookId": "b2", "toc": [{"id": "o1", "label": "Light"}],
                "chapterIds": ["o1"], "sampleSectionIds": [], "chapters": {"o1": "Light travels in straight lines."}}""").asJsonObject)
            // Links b2 to user u1 in the library collection; the test expects this link to make
            // the book appear under My eBooks.
            backend.store.add("library", JsonParser.parseString("""{"userId": "u1", "itemId": "b2"}""").asJsonObject)
        }
        val home = shell("My eBooks")
        // The pager's pages are taken to be Recent, Downloaded and All eBooks in that order, so
        // "Downloaded" maps to index 1; a tab outside the list gives -1.
        home.findViewById<ViewPager>(R.id.organizationLibraryViewPager).currentItem = listOf("Recent", "Downloaded", "All eBooks").indexOf(tab)
        settle()
        // Finds the single LibraryFragment in the shell, then the single child
        // LibraryBooksFragment whose currentTab is the requested tab; single() throws if there are
        // none or several.
        val page = home.supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<LibraryBooksFragment>().single { it.currentTab == tab }.requireView()
        var row: View = ArrayList<View>().also { page.findViewsWithText(it, "Optics Notes", View.FIND_VIEWS_WITH_TEXT) }.first()
        // Climbs from the title text to the first ancestor that contains the Read button, which is
        // the row; the cast throws if the root is passed without finding one.
        while (row.findViewById<View>(R.id.library_button_read) == null) row = row.parent as View
        return row
    }

    /**
     * Taps Read on the row, follows the start to ReflowReaderActivity, checks how the book was
     * opened, and returns the HTML the reader loaded into its WebView.
     */
    private fun readerPage(row: View, downloaded: Boolean): String {
        row.findViewById<View>(R.id.library_button_read).performClick()
        val reader = next(row.context as HomeScreenActivity, ReflowReaderActivity::class.java)
        // The default is the opposite of the expected value, so the check fails whenever the
        // IS_DOWNLOADED extra is missing.
        assertEquals(downloaded, reader.intent.getBooleanExtra("IS_DOWNLOADED", !downloaded))
        val page = shadowOf(reader.findViewById<WebView>(R.id.reader_webview)).lastLoadDataWithBaseURL!!
        assertEquals(downloaded, page.baseUrl?.startsWith("file://") == true)
        return page.data
    }

    @Test fun heldBookOpensInItsReaderFromMyEBooks() {
        val row = opticsNotesIn("All eBooks")
        assertTrue(readerPage(row, downloaded = false).contains("Light travels in straight lines."))
    }

    @Test fun downloadedBookOpensFromTheDownloadedList() {
        val row = opticsNotesIn("All eBooks")
        row.findViewById<View>(R.id.library_button_download).performClick()
        // The device's download manager fetches what the app enqueued and reports it done.
        val downloads = row.context.getSystemService(DownloadManager::class.java)
        // The query has no filter, so it returns every enqueued download; the id in the first row
        // is taken to be the one the Download tap enqueued.
        val id = downloads.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(downloads).getRequest(id))
        // Fetches the request's URI from the backend and writes the bytes to the destination path
        // the app asked for, creating the parent directories first.
        File(request.destination.path!!).apply { parentFile!!.mkdirs(); writeBytes(URL(request.uri.toString()).readBytes()) }
        // The status is set before the broadcast, so a receiver that checks the download's status
        // finds it successful.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        row.context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        settle()
        // After the app handles the completion, the same row's download button reads Remove.
        assertEquals("Remove", row.findViewById<Button>(R.id.library_button_download).text.toString())
        // A fresh shell opened on the Downloaded page must now list the book and open it from
        // local storage.
        assertTrue(readerPage(opticsNotesIn("Downloaded"), downloaded = true).contains("Light travels in straight lines."))
    }

    @Test fun myAssessmentsOpensASubjectsChaptersAndAChaptersTests() {
        val home = shell("My Assessments")
        home.findViewById<ViewPager>(R.id.organizationLibraryViewPager).currentItem = 1  // All Assessments
        settle()
        // The subject row starts AssessmentChaptersActivity, and a chapter row there starts
        // AssessmentDetailActivity; each next() builds the started screen so its own rows can be
        // tapped.
        home.tap("Mathematics")
        val chapters = next(home, AssessmentChaptersActivity::class.java)
        chapters.tap("Linear equations")
        val detail = next(chapters, AssessmentDetailActivity::class.java)
        assertTrue(detail.shownText().toString(), "Linear Equations Test" in detail.shownText())
    }

    @Test fun myAssessmentsListsASubjectWhoseTestHasNoQuestionsYet() {
        // A test whose questions array is empty; its subject must still appear next to the seeded
        // Mathematics.
        backend.store.add("assessments", JsonParser.parseString("""{"_id": "a9", "title": "Cells Test", "subject": "Biology",
            "chapter": "Cells", "type": "practice", "questions": []}""").asJsonObject)
        val home = shell("My Assessments")
        home.findViewById<ViewPager>(R.id.organizationLibraryViewPager).currentItem = 1  // All Assessments
        settle()
        assertTrue(home.shownText().toString(), "Biology" in home.shownText() && "Mathematics" in home.shownText())
    }

    @Test fun myAssessmentsAsksForAVerifiedEmailWhereTheOrganisationWantsOne() {
        loadOrgSettings(backend, """{"userEmailVerify": true}""")
        val home = shell("My Assessments")
        // With email verification required, the first screen the shell starts is
        // VerifyEmailActivity.
        assertEquals(VerifyEmailActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test fun myVideosListsTheLearnersVideos() {
        // The My Videos tab is checked through the screen it starts, LibraryVideoCategoryActivity,
        // not through a page inside the shell.
        val videos = next(shell("My Videos"), LibraryVideoCategoryActivity::class.java)
        assertTrue(videos.shownText().toString(), "Newton's Laws Explained" in videos.shownText())
    }

    @Test fun myBookmarksListsTheLearnersBookmarkedQuestions() {
        backend.store.add("questionBookmarks", JsonParser.parseString("""{"userId": "u1", "assessmentId": "a1", "question": "<p>Solve 2x + 3 = 7</p>"}""").asJsonObject)
        val home = shell("My Bookmarks")
        assertEquals("My Bookmarks", home.currentTab)
        // The question is stored as HTML, so a row passes if its text contains the plain sentence.
        assertTrue(home.shownText().toString(), home.shownText().any { "Solve 2x + 3 = 7" in it })
    }

    @Test fun referAndEarnOpensItsScreenAndLeavesTheTabAsItWas() {
        val home = shell("Store")
        home.selectTab("Refer & Earn")
        // Selecting Refer & Earn starts ReferNEarnActivity, while currentTab stays on Store.
        assertEquals(ReferNEarnActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("Store", home.currentTab)
    }

    @Test fun drawersMyCoursesEntryListsTheLearnersCourses() {
        loadOrgSettings(backend, """{"library-courses": true}""")
        val home = shell("Store")
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
        settle(500)
        // The label is looked up through the app's localized strings under the key "mycourses", so
        // the tap searches for the same text the menu shows, and only inside nav_view.
        home.tap(ApplicationLevel.getInstance().getLocalizedString(R.string.mycourses, "mycourses"), home.findViewById(R.id.nav_view))
        settle()
        assertEquals("My Courses", home.currentTab)
        assertTrue(home.shownText().toString(), "Physics Basics" in home.shownText())
    }

    @Test fun withoutAConnectionTheStoreTabShowsTheNoConnectionPage() {
        // With the active network set to null before the shell is built, ConnectivityManager
        // reports no connection for the whole test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val home = shell("Store")
        assertTrue(home.supportFragmentManager.fragments.any { it is NoConnectionFragment })
        assertEquals("Store", home.title.toString())
        assertTrue(home.shownText().toString(), home.getString(R.string.retry) in home.shownText())
    }

    @Test fun emptyCartTappedSaysTheCartIsEmpty() {
        val home = shell("Store")
        // The cart is the action view of the toolbar menu item, so the click is performed on that
        // view itself.
        home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.store_cart_item).actionView!!.performClick()
        assertEquals(home.getString(R.string.cartnoitems), ShadowToast.getTextOfLatestToast())
    }
}
