/*
 * Drives the course screens against a signed-in backend and checks the text they render. Each test
 * either passes an app link to AppUtils.handleAppLinks and builds the activity the launcher
 * started, or builds the screen directly with the extras its caller would pass. Some tests first
 * edit the backend's enrolment records, by archiving or removing one, so that the screen's request
 * gets a different answer. settle() lets replies and posted work finish before shownText()
 * collects the visible strings.
 */
package com.galridex.reader.courses

import android.content.Intent
import android.os.Looper
import android.view.View
import backend.Backend
import com.galridex.reader.activity.ArchiveCoursesActivity
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R
import com.galridex.reader.activity.CourseLandingPageActivity
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.LibraryVideoCategoryActivity
import com.galridex.reader.store.bootApp
import com.galridex.reader.store.launcher
import com.galridex.reader.store.openStarted
import com.galridex.reader.home.activities.HomeActivity
import app.util.AppUtils
import backend.domain
import com.galridex.reader.activity.shownText
import com.galridex.reader.activity.settle
import host.AndroidHostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Course jobs: the signed-in learner's courses and a course's contents, from the stand-in's seeded enrolments. */
@RunWith(AndroidHostRunner::class)
class CourseJobsTest {
    /**
     * Because this is a property initializer and JUnit makes a new instance for each test method,
     * every test gets its own freshly booted, signed-in backend before its body runs.
     */
    private val backend: Backend = bootApp(signedIn = true)

    /**
     * Stops that test's backend after each test, whether the test passed or failed.
     */
    @After fun down() = backend.stop()

    @Test fun myCoursesLinkListsTheLearnersCourses() {
        // The link goes through the app's own link handling, which starts a screen on the
        // launcher, and openStarted then builds the HomeActivity that was started.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/mycourses", false, false)
        val shown = openStarted(launcher, HomeActivity::class.java).shownText()
        println(shown)
        // The assertion message is the whole shown text, so a failure prints everything the screen
        // actually displayed.
        assertTrue(shown.toString(), "Physics Basics" in shown)
    }

    @Test fun archiveListsOnlyTheArchivedCourses() {
        // Marks the c2 enrolment archived in the backend store before the screen loads, so only
        // that course should come back; first() throws if no c2 enrolment exists.
        backend.store.list("enrolments").map { it.asJsonObject }.first { it.get("courseId").asString == "c2" }.addProperty("archived", true)
        // As LibraryFragment's archive button opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), ArchiveCoursesActivity::class.java)
        // setup() takes the activity through create, start and resume, and settle() then lets its
        // course request finish before the text is read.
        val shown = Robolectric.buildActivity(ArchiveCoursesActivity::class.java, intent).setup().get().also { settle() }.shownText()
        println(shown)
        assertTrue(shown.toString(), "Organic Chemistry" in shown)
        assertTrue(shown.toString(), "Physics Basics" !in shown)
    }

    /**
     * Both unhide taps are issued before either request is answered, and neither may be lost.
     */
    @Test fun secondUnarchiveTappedBeforeTheFirstAnswersUnarchivesBoth() {
        // Archives both c1 and c2, so the archive screen starts with two courses.
        backend.store.list("enrolments").map { it.asJsonObject }.filter { it.get("courseId").asString in setOf("c1", "c2") }.forEach { it.addProperty("archived", true) }
        val intent = Intent(RuntimeEnvironment.getApplication(), ArchiveCoursesActivity::class.java)
        val archive = Robolectric.buildActivity(ArchiveCoursesActivity::class.java, intent).setup().get().also { settle() }
        // No settle() runs between the two taps, so the second call starts while the first is
        // still pending.
        archive.onUnhideItem("c1", 0)
        archive.onUnhideItem("c2", 1)
        // Only now are the pending replies and their UI updates let through.
        settle()
        // Both titles must be gone once both replies have landed.
        assertTrue(archive.shownText().toString(), "Physics Basics" !in archive.shownText() && "Organic Chemistry" !in archive.shownText())
    }

    @Test fun courseTocListsTheCourseSections() {
        // As MyCoursesFragment.openCourseToc opens an owned course.
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseTocActivity2::class.java)
            .putExtra("IS_DOWNLOADED", false).putExtra("IS_ITEM_DOWNLOADABLE", false)
            .putExtra("TITLE", "Physics Basics").putExtra("COURSE_ID", "c1").putExtra("COURSE_TYPE", "normal")
            .putExtra("IS_SAMPLE", false).putExtra("VALIDITY_TYPE", "")
        // Course c1 is opened as an owned, not downloaded, non-sample course, and its section
        // titles must appear after loading.
        val shown = Robolectric.buildActivity(CourseTocActivity2::class.java, intent).setup().get().also { settle() }.shownText()
        println(shown)
        assertTrue(shown.toString(), "Getting started" in shown)
        assertTrue(shown.toString(), "Linear equations" in shown)
    }

    @Test fun itemTappedInTheCoursePagesContentsOpensTheCourseAtIt() {
        // u1 holds c1 (a paid order): its store page lists the contents, and an item opens the course at that item.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/courses/description/c1-physics-basics", false, false)
        val page = openStarted(launcher, CourseLandingPageActivity::class.java)
        assertTrue(page.shownText().toString(), "Getting started" in page.shownText() && "Linear equations" in page.shownText())
        fun tap(text: String) {
            // Collects the views under the window whose text matches and takes the first one;
            // first() throws if none matches.
            var v: View? = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()
            // Climbs from the matching text view to the nearest ancestor with a click listener,
            // because the row rather than its label handles the tap; if none exists, v ends null
            // and the !! fails the test.
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            v!!.performClick()
            // Advances the main looper by one second so the work posted by the click runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        tap("Getting started")  // the section opens
        // The handbook item can be tapped only after the section above has been expanded, so the
        // order of the two taps matters.
        tap("Course handbook")
        // Takes the next intent the page started from Robolectric's queue.
        val course = shadowOf(page).nextStartedActivity
        assertEquals(CourseTocActivity2::class.java.name, course.component!!.className)
        // The course must open as c1 at item i1, which is the item tapped as Course handbook.
        assertEquals("c1" to "i1", course.getStringExtra("COURSE_ID") to course.getStringExtra("OPEN_ITEM"))
    }

    @Test fun courseNotOwnedShowsAnErrorInsteadOfContents() {
        // c3 is owned only through the package k1; without that enrolment the server refuses its contents.
        backend.store.list("enrolments").let { all -> all.remove(all.first { it.asJsonObject.get("courseId").asString == "k1" }) }
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseTocActivity2::class.java)
            .putExtra("TITLE", "Spoken English").putExtra("COURSE_ID", "c3").putExtra("COURSE_TYPE", "normal")
        val shown = Robolectric.buildActivity(CourseTocActivity2::class.java, intent).setup().get().also { settle() }.shownText()
        // Reads the expected error through ApplicationLevel's localized-string lookup instead of
        // hard-coding the text.
        val error = ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
        assertTrue(shown.toString(), error in shown)
    }

    @Test fun myVideosListsOnlyTheLearnersVideos() {
        // As HomeScreenActivity's "My Videos" menu entry opens it: every category.
        val intent = Intent(RuntimeEnvironment.getApplication(), LibraryVideoCategoryActivity::class.java)
            .putExtra("ITEM_TITLE", "My Videos").putExtra("QUERY_DATA", "").putExtra("ITEM_LEVEL", 0)
        // An empty query at level 0 opens every category, as the My Videos menu entry does.
        val shown = Robolectric.buildActivity(LibraryVideoCategoryActivity::class.java, intent).setup().get().also { settle() }.shownText()
        // A video the learner has must appear, and a title that is not theirs must not.
        assertTrue(shown.toString(), "Newton's Laws Explained" in shown && "Physics Formula Book" !in shown)
    }
}
