/*
 * Exercises course downloads end to end under Robolectric against a fresh local backend for each
 * test. A test opens the course screen, taps an item row's download button, runs the
 * DownloadService that the tap queued, and polls the item's stored status. Every opened screen is
 * recorded so @After can destroy any still alive before the backend stops. Assertions read the
 * file on disk, the backend's downloads collection, the per-course device count in preferences,
 * and the notifications the service posted, including where their taps lead.
 */
package com.galridex.reader.reciever

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.AppPreferences
import app.util.DownloadUtils
import backend.Backend
import backend.domain
import com.galridex.reader.activity.CoursePdfPlayerActivity
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.shownText
import com.galridex.reader.activity.signedInStart
import com.targetbatch.courses.R
import host.AndroidHostRunner
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** A course pdf downloaded from its row's download button through DownloadService's fetch queue, then opened offline. */
@RunWith(AndroidHostRunner::class)
class DownloadServiceTest {
    private lateinit var backend: Backend
    private val app = RuntimeEnvironment.getApplication()

    @Before fun start() { backend = signedInStart() }

    /** Each course screen a test opened. One left open would take the next test's download broadcasts
     *  (LocalBroadcastManager outlives the test) and spin its row's ring for ever under Robolectric's clock. */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<CourseTocActivity2>>()

    @After fun stop() {
        // Only screens not yet destroyed are torn down, since some tests destroy their own screen
        // first.
        screens.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    /** The course screen as My courses opens an owned course (MyCoursesFragment.openCourseToc). */
    private fun openCourse(): CourseTocActivity2 = openCourseScreen().get()

    /**
     * The extras mark course c1 as owned and not yet downloaded. setup runs the full create, start
     * and resume sequence. The controller is recorded before settling, so teardown still reaches
     * it if settling throws.
     */
    private fun openCourseScreen() = Robolectric.buildActivity(CourseTocActivity2::class.java,
        Intent(app, CourseTocActivity2::class.java).putExtra("IS_DOWNLOADED", false).putExtra("IS_ITEM_DOWNLOADABLE", true)
            .putExtra("TITLE", "Physics Basics").putExtra("COURSE_ID", "c1").putExtra("COURSE_TYPE", "normal").putExtra("IS_SAMPLE", false)
    ).setup().also { screens += it; settle() }

    /** The row showing the title: the list's child that holds it. */
    private fun Activity.row(title: String): View {
        // Depth-first search in child order for a TextView whose whole text equals the title; the
        // first match wins, and hidden views are searched too.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == title) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(window.decorView) ?: error("no $title in ${shownText()}")
        // Climbs from the matched text to the RecyclerView's direct child, which is the row. A
        // title outside any RecyclerView ends in a failed cast once the parent is no longer a
        // View.
        while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Moves Robolectric's system clock two seconds forward before every tap, so successive taps
     * are always at least that far apart by the clock the app reads. v must not be null.
     */
    private fun tap(v: View?) { ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); v!!.performClick(); settle(1000) }

    private val prefs = AppPreferences.getInstance(app)

    /**
     * A getter, so each read asks the shadow afresh for every notification posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Runs the service the row started, as Android runs it, until the item is downloaded (or its failure notified). */
    private fun runService(itemId: String, until: String = "DOWNLOADED") {
        // Takes the service intent the row's tap started and runs it through create and one start
        // command, as the system would. If the tap started no service, nextStartedService is null
        // and building fails.
        Robolectric.buildService(DownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 20_000
        // Polls by wall-clock time, not Robolectric's clock, settling 100 at a time. It stops when
        // the item's status equals until, when any notification of category err appears, or after
        // 20 seconds. In every case it returns without failing, leaving the caller's assertions to
        // report the outcome.
        while (DownloadUtils.getDownloadStatus(prefs, "c1", itemId) != until && notifications.none { it.category == "err" }
            && System.currentTimeMillis() < end) settle(100)
    }

    /** What the completion notification opens. */
    private fun notified(): Intent = notifications
        .mapNotNull { it.contentIntent }.map { shadowOf(it).savedIntent }.single { it.getBooleanExtra("FROM_NOTIFICATION", false) }

    @Test fun downloadedPdfIsStoredRegisteredAndOpensOffline() {
        val course = openCourse()
        tap(course.row("Course handbook").findViewById<View>(R.id.download_course_imageview))
        runService("i1")

        // Downloads are stored under the download directory as user/course/item/file name, here
        // u1/c1/i1/book.pdf.
        val stored = File(DownloadUtils.getDownloadDirectory(app), "u1/c1/i1/book.pdf")
        // The bytes fetched straight from the backend's pdf endpoint are the reference the stored
        // copy must equal.
        val served = java.net.URL("https://${backend.domain}/readerapi/courses/c1/pdfs/i1/file").readBytes()
        assertArrayEquals(served, stored.readBytes())
        // The stand-in registered this device's download, and the app keeps the course's device count from its answer.
        assertEquals(listOf("c1/i1"), backend.store.list("downloads").map { it.asJsonObject.let { d -> d["courseId"].asString + "/" + d["itemId"].asString } })
        assertEquals(1, prefs.getDownloadedCourseDeviceCount("c1"))
        // The completion notification opens the stored file in the pdf reader.
        assertEquals(CoursePdfPlayerActivity::class.java.name, notified().component?.className)
        assertEquals(stored.path, notified().getStringExtra("PATH"))

        // Offline, the course opens from what the download left, and the item opens from storage.
        backend.stop()
        // With the backend stopped and no active network, this second course screen can only be
        // built from what the download stored.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = openCourse()
        // Tapping the title, not the download button, opens the item; the reader must be handed
        // the stored file's path.
        tap(offline.row("Course handbook").findViewById<View>(R.id.title_container))
        val reader = shadowOf(offline).nextStartedActivity
        assertEquals(CoursePdfPlayerActivity::class.java.name, reader.component?.className)
        assertEquals(stored.path, reader.getStringExtra("PATH"))
    }

    @Test fun videoDownloadTakesTheQualityChosenOnTheSheet() {
        val course = openCourse()
        tap(course.row("Graphing lines").findViewById<View>(R.id.download_course_imageview))
        // A video row opens a quality sheet instead of starting the service. Nothing downloads
        // until a quality is picked and download_video is clicked.
        val sheet = course.supportFragmentManager.findFragmentByTag("DownloadQualityBottomSheet") as app.assessment.DownloadQualitySheet
        // The sizes the stand-in gave for each quality.
        assertEquals(listOf("Low", "39", "High", "40"), listOf(R.id.radio_low, R.id.size_low, R.id.radio_high, R.id.size_high)
            .map { sheet.requireView().findViewById<TextView>(it).text.toString() })
        sheet.requireView().findViewById<View>(R.id.radio_high).performClick()
        sheet.requireView().findViewById<View>(R.id.download_video).performClick()
        runService("i5")

        // The high-quality file, unpacked into the course folder; the stand-in registered that quality.
        val stored = File(DownloadUtils.getDownloadDirectory(app), "u1/c1/i5/i5.mp4")
        // The stored text carries the chosen quality's marker, showing that the high-quality
        // package was the one fetched and unpacked.
        assertEquals("[high] y = 3x + 1, drawn point by point.", stored.readText())
        assertEquals("high", backend.store.list("downloads").single().asJsonObject["quality"].asString)
        // Unlike the pdf, the video's notification carries the file as a Uri in its data rather
        // than as a PATH extra.
        assertEquals(android.net.Uri.fromFile(stored), notified().data)
        assertEquals(ExoPlayerActivity::class.java.name, notified().component?.className)
    }

    @Test fun aUserWhoseDownloadsAreOnAnotherDeviceIsRefused() {
        // Seeds a download record for u1 under a different device id before the course screen
        // opens.
        backend.store.add("downloads", com.google.gson.JsonObject().apply {
            addProperty("userId", "u1"); addProperty("courseId", "c2"); addProperty("itemId", "p1"); addProperty("deviceId", "other-phone")
        })
        val screen = openCourseScreen()
        tap(screen.get().row("Course handbook").findViewById<View>(R.id.download_course_imageview))
        screen.pause().stop().destroy()  // the learner leaves the course screen while the download runs
        runService("i1")
        // The stand-in answered 412: the item is not kept as downloaded, and its failure is notified.
        assertEquals("NONE", DownloadUtils.getDownloadStatus(prefs, "c1", "i1"))
        // Exactly one error notification is posted, and only the seeded record remains in the
        // store.
        assertEquals(1, notifications.count { it.category == "err" })
        assertEquals(1, backend.store.list("downloads").size())
        assertEquals(0, prefs.getDownloadedCourseDeviceCount("c1"))
    }

    @Test fun deletingTheOnlyDownloadedItemRemovesTheCourseFromDeviceAndServer() {
        val course = openCourse()
        // A lambda, so each call finds the row anew rather than holding a view the list may have
        // rebound.
        val button = { course.row("Course handbook").findViewById<View>(R.id.download_course_imageview) }
        tap(button())
        runService("i1")
        // Lets the row take on its downloaded state before it is tapped again.
        settle(500)
        // Tapped again, the downloaded item's sheet offers to delete it.
        tap(button())
        // single() fails if the second tap opened no confirmation sheet or more than one.
        val sheet = course.supportFragmentManager.fragments.filterIsInstance<app.assessment.DownloadConfirmationSheet>().single()
        sheet.requireView().findViewById<View>(R.id.btn_delete).performClick()
        settle()
        assertEquals("NONE", DownloadUtils.getDownloadStatus(prefs, "c1", "i1"))
        // Deleting the only item removes the whole course folder, not just i1's.
        assertTrue(!File(DownloadUtils.getDownloadDirectory(app), "u1/c1").exists())
        assertEquals(0, backend.store.list("downloads").size())
        assertEquals(0, prefs.getDownloadedCourseDeviceCount("c1"))
    }

    @Test fun deleteSheetRecreatedByARotationKeepsItsModeAndItsButtonClosesIt() {
        val screen = openCourseScreen()
        val button = { screen.get().row("Course handbook").findViewById<View>(R.id.download_course_imageview) }
        tap(button())
        runService("i1")
        settle(500)
        tap(button())
        // recreate destroys and rebuilds the activity, so the fragment manager is read from the
        // new instance and the sheet found is the restored one.
        screen.recreate(); settle(500)
        val fm = screen.get().supportFragmentManager
        val sheet = fm.fragments.filterIsInstance<app.assessment.DownloadConfirmationSheet>().single().requireView()
        val title = com.galridex.applicationlevel.ApplicationLevel.getInstance()
            .getLocalizedString(R.string.this_file_is_already_downloaded_on_your_device, "this_file_is_already_downloaded_on_your_device")
        // The title must be the already-downloaded text, which shows the restored sheet kept its
        // delete mode.
        assertEquals(title, sheet.findViewById<TextView>(R.id.txt_title).text.toString())
        sheet.findViewById<View>(R.id.btn_delete).performClick()
        settle(500)
        // After btn_delete, no confirmation sheet of this kind may remain.
        assertTrue(fm.fragments.none { it is app.assessment.DownloadConfirmationSheet })
    }

    @Test fun cancellingARunningDownloadFromItsSheetLeavesNothing() {
        val course = openCourse()
        // Typed as ImageView so that its drawable can be checked at the end.
        val button = { course.row("Graphing lines").findViewById<android.widget.ImageView>(R.id.download_course_imageview) }
        tap(button())
        val quality = course.supportFragmentManager.findFragmentByTag("DownloadQualityBottomSheet") as app.assessment.DownloadQualitySheet
        quality.requireView().findViewById<View>(R.id.radio_low).performClick()
        quality.requireView().findViewById<View>(R.id.download_video).performClick()
        // Polling stops once the item reads DOWNLOADING, leaving the service mid-download when the
        // learner cancels.
        runService("i5", until = "DOWNLOADING")
        settle(300)
        // Tapped while the package still arrives, the item's sheet offers to cancel; the learner confirms.
        tap(button())
        val sheet = course.supportFragmentManager.fragments.filterIsInstance<app.assessment.DownloadConfirmationSheet>().single()
        sheet.requireView().findViewById<View>(R.id.btn_delete).performClick()
        settle(1000)
        assertEquals("NONE", DownloadUtils.getDownloadStatus(prefs, "c1", "i5"))
        // Nothing with i5 in its name may remain in the course folder. list() is null when the
        // folder is gone, and orEmpty turns that into an empty list.
        assertEquals(emptyList<String>(), File(DownloadUtils.getDownloadDirectory(app), "u1/c1").list().orEmpty().filter { "i5" in it })
        assertEquals(0, backend.store.list("downloads").size())
        // The button shows the plain download icon again, as for an item never downloaded.
        assertEquals(R.drawable.ic_download_new, shadowOf(button().drawable).createdFromResId)
    }

    @Test fun aVideoLargerThanTheFreeSpaceIsRefusedWithAWarning() {
        // The video's text, and so each quality's size, outgrows the one free block the storage reports.
        backend.store.find("courses", "_id", "c1")!!.getAsJsonArray("galridex:items")[0].asJsonObject.getAsJsonArray("galridex:items")
            .map { it.asJsonObject }.single { it["_id"].asString == "i5" }.addProperty("text", "x".repeat(2000))
        // Mounted external storage reports 100 blocks, with 1 free and 1 available, for the size
        // check to compare against.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100, 1, 1)
        val course = openCourse()
        tap(course.row("Graphing lines").findViewById<View>(R.id.download_course_imageview))
        val sheet = course.supportFragmentManager.findFragmentByTag("DownloadQualityBottomSheet") as app.assessment.DownloadQualitySheet
        sheet.requireView().findViewById<View>(R.id.radio_low).performClick()
        sheet.requireView().findViewById<View>(R.id.download_video).performClick()
        settle(500)
        assertEquals("Low storage", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).title)
        // No service was started, so the refusal happens before any download is queued.
        assertEquals(null, shadowOf(app).nextStartedService)
        assertEquals("NONE", DownloadUtils.getDownloadStatus(prefs, "c1", "i5"))
    }
}
