/*
 * Drives the course screens of a signed-in app end to end on the host. Tests edit the backend's
 * store where a case needs extra data, open screens through deep links and taps, and assert on
 * shown text, started activities and the store afterwards. Taps find views by exact text and climb
 * to the nearest clickable ancestor. Popup menus are reached through every window's root view, and
 * nested sheets through the fragment tree flattened by all. Downloads are completed by hand: the
 * test writes the requested file and broadcasts completion.
 */
package com.galridex.reader.courses

import android.Manifest
import com.galridex.reader.activity.EmptyActivity
import androidx.test.platform.app.InstrumentationRegistry
import androidx.browser.customtabs.CustomTabsIntent
import android.content.ComponentName
import android.content.IntentFilter
import android.app.PendingIntent
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.assessment.AddBookmarkSheet
import app.assessment.CaptionsSheet
import app.assessment.CourseDescriptionFragment
import app.assessment.OptionsSheet
import app.assessment.QualitySheet
import app.assessment.SpeedSheet
import app.assessment.TitleDialogFragment
import com.galridex.reader.fragments.BookmarksActivity
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.util.AppUtils
import com.galridex.applicationlevel.ApplicationLevel
import fragments.FilterSheetFragment
import backend.Backend
import backend.domain
import com.galridex.reader.activity.AnnotationsActivity2
import com.galridex.reader.activity.ArchiveCoursesActivity
import com.galridex.reader.activity.CourseAssignmentActivity
import com.galridex.reader.activity.CoursePdfPlayerActivity
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.activity.LibrarySearchActivity
import com.galridex.reader.activity.MyPackageCoursesActivity
import com.galridex.reader.activity.ReflowReaderActivity
import com.galridex.reader.activity.ScormActivity
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.activity.YouTubePlayerActivity2
import com.galridex.reader.activity.YtLiveActivity
import com.galridex.reader.activity.ZoomLiveClassActivity
import com.galridex.reader.activity.LiveClassActivity
import com.galridex.reader.activity.DyteLiveClassActivity
import com.galridex.reader.activity.DyteMeetingActivity
import dyte.core.until
import setup.SetupFragment
import com.galridex.reader.activity.CourseItemDiscussionActivity
import com.galridex.reader.activity.CourseLandingPageActivity
import com.galridex.reader.activity.PreviewIntermediateActivity
import com.galridex.reader.activity.StartDiscussionActivity
import com.galridex.reader.activity.loadOrgSettings
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.shownText
import com.galridex.reader.customviews.GraphyStyledPlayerView
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.store.bootApp
import com.galridex.reader.store.launcher
import com.galridex.reader.store.openStarted
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

/** A course's items opened from its contents, reached from the launcher through my courses. */
@RunWith(AndroidHostRunner::class)
class CourseItemsTest {
    /**
     * JUnit builds a new instance for every test method, so every test gets its own signed-in app
     * and backend, which down stops afterwards.
     */
    private val backend: Backend = bootApp(signedIn = true)

    // The learner allowed storage when the app asked for it before a first download.
    init { shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) }

    @After fun down() = backend.stop()

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. Children are
     * searched in index order, the first match wins, and the result is null when nothing matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Collects every fragment followed by its own child fragments, recursively, so dialogs and
     * sheets hosted inside other fragments are found too.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /** Taps the row that shows [text], as a finger on its label does, a moment after the screen showed. */
    private fun Activity.tap(text: String) {
        // Advances the main looper's clock by two seconds so delayed posts run before the lookup.
        // A missing label fails the test, naming the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        var v: View? = window.decorView.withText(text) ?: error("$text not shown")
        // The label is often not the clickable view, so the walk climbs to the nearest ancestor
        // with a click listener. If no ancestor has one, v ends null and the !! throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        settle()
    }

    /**
     * Reaches a course's contents as a learner does: the my-courses link opens HomeActivity, and
     * tapping the title starts CourseTocActivity2, which is returned.
     */
    private fun openCourse(title: String = "Physics Basics"): CourseTocActivity2 {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/mycourses", false, false)
        val home = openStarted(launcher, HomeActivity::class.java)
        home.tap(title)
        return openStarted(home, CourseTocActivity2::class.java)
    }

    /** The device's download manager fetches what the app enqueued, reports it done, and the pdf player opens. */
    private fun downloadedPdfPlayer(toc: Activity): CoursePdfPlayerActivity {
        val downloads = toc.getSystemService(DownloadManager::class.java)
        // Takes the id of the first row the download manager lists, which is the app's request
        // when it is the only download so far.
        val id = downloads.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(downloads).getRequest(id))
        // Writes the bytes fetched from the request's own URI to its destination path, creating
        // missing folders, so the file exists before completion is reported.
        File(request.destination.path!!).apply { parentFile!!.mkdirs(); writeBytes(URL(request.uri.toString()).readBytes()) }
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // The completion broadcast carries the same id. After settle, the pdf player started in
        // response is returned by openStarted.
        toc.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        settle()
        return openStarted(toc, CoursePdfPlayerActivity::class.java)
    }

    @Test fun pdfItemDownloadsAndOpensInThePdfPlayer() {
        // Organic Chemistry is read online only: its pdfs are fetched when opened.
        val toc = openCourse("Organic Chemistry")
        // Tapping the first unit enqueues its download, which downloadedPdfPlayer then completes.
        toc.tap("Units and measures")
        val player = downloadedPdfPlayer(toc)
        assertTrue(player.shownText().toString(), "Units and measures" in player.shownText())
        // The PATH extra points at the file written from the backend's bytes, so its text shows
        // the served pdf is the one opened.
        assertTrue(String(File(player.intent.getStringExtra("PATH")!!).readBytes()).contains("SI units: metre, kilogram, second."))
    }

    @Test fun controlledFlowKeepsTheNextItemLockedUntilTheFirstIsDone() {
        val toc = openCourse("Organic Chemistry")
        toc.tap("Motion")
        // Motion comes after the unfinished first unit, so tapping it shows the localized locked
        // message as a toast.
        assertEquals(ApplicationLevel.getInstance().getLocalizedString(R.string.locked_item_msg, "locked_item_msg"), ShadowToast.getTextOfLatestToast())
    }

    @Test fun itemCompletedInAControlledFlowOpensTheNextOne() {
        val toc = openCourse("Organic Chemistry")
        toc.tap("Units and measures")
        // The player's complete-and-continue row is found by its localized label.
        downloadedPdfPlayer(toc).tap(ApplicationLevel.getInstance().getLocalizedString(R.string.complete_and_continue, "complete_and_continue"))
        // The c2 enrolment must now list exactly p1 as completed.
        assertEquals("[\"p1\"]", enrolment("c2").get("completed").toString())
        // Motion, locked until then, is fetched to be opened.
        val fetched = toc.getSystemService(DownloadManager::class.java).query(DownloadManager.Query()).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)) else null }.toList() }
        assertTrue(fetched.toString(), fetched.any { "/pdfs/p2/" in it })
    }

    /** BookmarksActivity as LibraryFragment's bookmarks button opens it, on its pdfs tab. */
    private fun pdfBookmarks(): BookmarksActivity =
        Robolectric.buildActivity(BookmarksActivity::class.java, Intent(RuntimeEnvironment.getApplication(), BookmarksActivity::class.java))
            .setup().get().apply { findViewById<ViewPager>(R.id.blogs_view_pager).currentItem = 1; settle() }

    @Test fun bookmarksListTheLearnersQuestionsWithTheirNotes() {
        // u1's bookmark carries notes. u2's bookmark is there to show that another learner's
        // bookmarks are left out.
        backend.store.add("questionBookmarks", JsonParser.parseString("""{"userId": "u1", "assessmentId": "a1",
            "question": "<p>Solve 2x + 3 = 7</p>", "notes": "Subtract 3 first"}""").asJsonObject)
        backend.store.add("questionBookmarks", JsonParser.parseString("""{"userId": "u2", "assessmentId": "a1", "question": "<p>Name a noble gas</p>"}""").asJsonObject)
        // LibraryFragment's bookmarks button opens the questions tab first.
        val shown = Robolectric.buildActivity(BookmarksActivity::class.java, Intent(RuntimeEnvironment.getApplication(), BookmarksActivity::class.java))
            .setup().get().also { settle() }.shownText().map { it.trim() }
        // Texts are compared trimmed, so padding around a row's text doesn't matter.
        assertTrue(shown.toString(), "Solve 2x + 3 = 7" in shown && "Subtract 3 first" in shown && "Name a noble gas" !in shown)
    }

    /** Picks [entry] in the overflow menu of the course row showing [title] (the menu's list, in the window the popup adds). */
    private fun Activity.rowMenu(title: String, entry: String) {
        // Climbs from the title's view to the first ancestor holding an archive icon, which is the
        // row, and clicks that row's own icon.
        var row = window.decorView.withText(title)!!
        while (row.findViewById<View>(R.id.archive_course_icon) == null) row = row.parent as View
        row.findViewById<View>(R.id.archive_course_icon).performClick()
        settle(500)
        // The popup menu sits in a window of its own, outside the activity's decorView. Its views
        // are found through the root views WindowManagerGlobal keeps, read by reflection on its
        // hidden mViews field.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        var v: View? = roots.filterIsInstance<ViewGroup>().firstNotNullOf { it.withText(entry) }
        // Climbs to the direct child of the menu's ListView, so performItemClick gets the row and
        // its position as a real tap would.
        while (v!!.parent !is ListView) v = v.parent as View
        (v.parent as ListView).let { it.performItemClick(v, it.getPositionForView(v), 0) }
        settle()
    }

    @Test fun certificateOfAnUnfinishedCourseTellsWhatIsLeftAndOfAFinishedOneOpensIt() {
        // Turns on the certificate for Physics Basics in the stored course.
        backend.store.find("courses", "_id", "c1")!!.addProperty("galridex:certificate", true)
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/mycourses", false, false)
        val home = openStarted(launcher, HomeActivity::class.java)
        val certificate = ApplicationLevel.getInstance().getLocalizedString(R.string.download_certificate, "download_certificate")
        home.rowMenu("Physics Basics", certificate)
        // single fails unless exactly one TitleDialogFragment is found anywhere in the fragment
        // tree.
        val dialog = all(home.supportFragmentManager).filterIsInstance<TitleDialogFragment>().single().requireDialog()
        assertEquals("Complete the 7 remaining items of Physics Basics to get its certificate.",
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.dismiss()
        // Adds these ids to the c1 enrolment's completed list. The same menu entry then starts an
        // activity on the course's certificate path.
        enrolment("c1").add("completed", JsonParser.parseString("""["i1","i2","i5","i6","i7","a1","i3","i4"]"""))
        home.rowMenu("Physics Basics", certificate)
        assertEquals("/readerapi/courses/c1/certificate", shadowOf(home).nextStartedActivity.data!!.path)
    }

    /**
     * Finds the first stored enrolment for the course id, whatever its user. With no match, first
     * throws NoSuchElementException.
     */
    private fun enrolment(courseId: String) = backend.store.list("enrolments").map { it.asJsonObject }.first { it.get("courseId").asString == courseId }

    @Test fun courseArchivedFromMyCoursesLeavesThemAndReturnsWhenUnhiddenInTheArchive() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/mycourses", false, false)
        val home = openStarted(launcher, HomeActivity::class.java)
        home.rowMenu("Organic Chemistry", ApplicationLevel.getInstance().getLocalizedString(R.string.add_to_archive, "add_to_archive"))
        // Archiving is written to the c2 enrolment, and the course leaves my courses while Physics
        // Basics stays.
        assertTrue(enrolment("c2").get("archived").asBoolean)
        assertTrue(home.shownText().toString(), "Organic Chemistry" !in home.shownText() && "Physics Basics" in home.shownText())
        // The archive button on home opens ArchiveCoursesActivity, whose own row menu offers
        // unhide.
        home.findViewById<View>(R.id.ib_archive).performClick()
        val archive = openStarted(home, ArchiveCoursesActivity::class.java)
        archive.rowMenu("Organic Chemistry", ApplicationLevel.getInstance().getLocalizedString(R.string.unhide, "unhide"))
        // Unhiding clears the flag and removes the course from the archive list.
        assertTrue(!enrolment("c2").get("archived").asBoolean && "Organic Chemistry" !in archive.shownText())
    }

    @Test fun noteAddedOnABookmarkedPageIsStoredAndListed() {
        // A bookmark on p1's page 1 with empty notes, so the note is written onto an existing
        // bookmark.
        backend.store.add("pdfBookmarks", JsonParser.parseString("""{"userId": "u1", "courseId": "c2", "pdfId": "p1", "pdfPage": 1,
            "notes": "", "createdDate": "2026-12-01T10:00:00.000Z"}""").asJsonObject)
        val list = pdfBookmarks()
        list.tap("Units and measures")
        // Tapping the bookmark's title starts the course contents, whose pdf download is then
        // completed by hand.
        val player = downloadedPdfPlayer(openStarted(list, CourseTocActivity2::class.java))
        player.findViewById<View>(R.id.ib_bookmark).performClick()
        settle()
        val sheet = player.supportFragmentManager.fragments.filterIsInstance<AddBookmarkSheet>().single().requireView()
        sheet.findViewById<EditText>(R.id.add_edit_bookmark_edit_text).setText("Learn the SI table")
        sheet.findViewById<View>(R.id.btn_submit).performClick()
        settle()
        // One bookmark is still stored, now carrying the typed note, so submitting updated it
        // rather than adding another.
        assertEquals(listOf("Learn the SI table"), backend.store.list("pdfBookmarks").map { it.asJsonObject.get("notes").asString })
        // A fresh bookmarks screen reads the list again and shows the note.
        val listed = pdfBookmarks().shownText()
        assertTrue(listed.toString(), "Learn the SI table" in listed)
    }

    /**
     * Opens the Graphing lines video from Physics Basics' contents and returns its player. The
     * player-sheet tests start here.
     */
    private fun openVideo(): ExoPlayerActivity {
        val toc = openCourse()
        toc.tap("Graphing lines")
        return openStarted(toc, ExoPlayerActivity::class.java)
    }

    @Test fun videoItemPlaysTheCourseStream() {
        val player = openVideo()
        val media = player.findViewById<GraphyStyledPlayerView>(R.id.player_view).player!!.currentMediaItem!!
        // The media item plays the HLS playlist for item i5 of course c1.
        assertEquals("/readerapi/v1/courses/c1/videos/i5/index.m3u8", media.localConfiguration!!.uri.path)
        assertTrue(player.shownText().toString(), "Graphing lines" in player.shownText())
        // The description tab under the player shows the video's description.
        val description = all(player.supportFragmentManager).filterIsInstance<CourseDescriptionFragment>().single().requireView()
        // The description reaches the tab's WebView through loadDataWithBaseURL, whose data the
        // shadow records.
        val html = shadowOf(description.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL!!.data
        assertTrue(html, "y = 3x + 1, drawn point by point." in html)
    }

    @Test fun youTubeVideoItemOpensTheYouTubePlayerOnItsVideo() {
        // Gson's asList is a live view of the array. Inserting at index 1 of the first section
        // therefore adds the item to the stored course itself, right after that section's first
        // item.
        backend.store.find("courses", "_id", "c1")!!.getAsJsonArray("galridex:items")[0].asJsonObject.getAsJsonArray("galridex:items").asList()
            .add(1, JsonParser.parseString("""{"_id": "i9", "galridex:title": "Slopes explained", "galridex:type": "video",
                "galridex:videoType": "youtube", "galridex:youtubeLink": "https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42"}"""))
        val toc = openCourse()
        toc.tap("Slopes explained")
        // Only the v parameter of the watch link becomes VIDEO_ID; the t parameter is not part of
        // it.
        assertEquals("dQw4w9WgXcQ", openStarted(toc, YouTubePlayerActivity2::class.java).intent.getStringExtra("VIDEO_ID"))
    }

    @Test fun liveClassItemOpensTheScreenOfItsProvider() {
        val items = backend.store.find("courses", "_id", "c1")!!.getAsJsonArray("galridex:items")[0].asJsonObject.getAsJsonArray("galridex:items").asList()
        // Each call inserts at index 1, so each later item lands ahead of the earlier ones. The
        // titles stay distinct so tap finds each row.
        fun live(id: String, title: String, type: String, link: String) = items.add(1, JsonParser.parseString(
            """{"_id": "$id", "galridex:title": "$title", "galridex:type": "liveclass", "galridex:liveType": "$type", "galridex:link": "$link"}"""))
        live("l1", "Live revision", "youtubelive", "https://www.youtube.com/watch?v=kJQP7kiw5Fk")
        live("l2", "Zoom revision", "zoom", "https://zoom.us/j/84522193?pwd=k7Qx")
        live("l3", "Webinar revision", "webinar", "https://${backend.domain}/live/l3")
        // A graphylive item has an empty link and still opens a screen.
        live("l8", "Studio revision", "graphylive", "")
        val toc = openCourse()
        toc.tap("Live revision")
        // A youtubelive link gives YtLiveActivity its v parameter as the video id.
        assertEquals("kJQP7kiw5Fk", openStarted(toc, YtLiveActivity::class.java).intent.getStringExtra("VIDEO_ID"))
        toc.tap("Zoom revision")
        val zoom = shadowOf(toc).nextStartedActivity
        assertEquals(ZoomLiveClassActivity::class.java.name, zoom.component!!.className)
        // The zoom link's path number becomes the meeting id, and its pwd parameter becomes the
        // password.
        assertEquals(listOf("84522193", "k7Qx"), listOf(zoom.getStringExtra("ZOOM_MEETING_ID"), zoom.getStringExtra("ZOOM_PASSWORD")))
        toc.tap("Webinar revision")
        val page = shadowOf(toc).nextStartedActivity
        // A webinar opens LiveClassActivity with its link passed unchanged as URL.
        assertEquals(LiveClassActivity::class.java.name to "https://${backend.domain}/live/l3", page.component!!.className to page.getStringExtra("URL"))
        toc.tap("Studio revision")
        val studio = shadowOf(toc).nextStartedActivity
        // graphylive opens WebviewActivity with ITEM_TYPE set to the live type.
        assertEquals(WebviewActivity::class.java.name to "graphylive", studio.component!!.className to studio.getStringExtra("ITEM_TYPE"))
    }

    @Test fun customLiveClassOpensItsLinkOnlyInItsWindowAndARecordingItemItsPage() {
        val items = backend.store.find("courses", "_id", "c1")!!.getAsJsonArray("galridex:items")[0].asJsonObject.getAsJsonArray("galridex:items").asList()
        val now = System.currentTimeMillis()
        fun item(json: String) = items.add(1, JsonParser.parseString(json))
        // l4's window opened a minute ago and closes in an hour, so the tap falls inside it. Its
        // learnerLink differs from its link.
        item("""{"_id": "l4", "galridex:title": "Open doubt room", "galridex:type": "liveclass", "galridex:liveType": "customliveclass",
            "galridex:link": "https://meet.example/host-l4", "galridex:learnerLink": "https://meet.example/l4", "galridex:startTime": ${now - 60_000}, "galridex:endTime": ${now + 3_600_000}}""")
        // l5 starts two hours from now and ends an hour after that.
        item("""{"_id": "l5", "galridex:title": "Evening doubt room", "galridex:type": "liveclass", "galridex:liveType": "customliveclass",
            "galridex:link": "https://meet.example/l5", "galridex:startTime": ${now + 7_200_000}, "galridex:endTime": ${now + 10_800_000}}""")
        // The recording item points through liveclassId at the webinar l3.
        item("""{"_id": "r1", "galridex:title": "Revision recording", "galridex:type": "liveclassrecording", "galridex:liveclassId": "l3"}""")
        val toc = openCourse()
        toc.tap("Open doubt room")
        // Inside the window, the learner link rather than the host link is the started activity's
        // data.
        assertEquals("https://meet.example/l4", shadowOf(toc).nextStartedActivity.dataString)
        // Before its window the class waits on the live-class page, counting down to its start.
        toc.tap("Evening doubt room")
        val waiting = shadowOf(toc).nextStartedActivity
        assertEquals(LiveClassActivity::class.java.name, waiting.component!!.className)
        // The start is 7_200_000 ms ahead, which is 7200 s. The extra is in seconds, and the range
        // allows up to 100 s to pass before the tap.
        assertTrue(waiting.getLongExtra("TIME_TO_LIVE", 0) in 7_100..7_200)
        toc.tap("Revision recording")
        val recording = shadowOf(toc).nextStartedActivity
        assertTrue(recording.getBooleanExtra("SHOW_RECORDING", false))
        // The recording page's URL is built from the course, live class and recording ids.
        assertTrue(recording.getStringExtra("URL")!!, "/courses/c1/liveclasses/l3/recordings/r1/index.html" in recording.getStringExtra("URL")!!)
    }

    @Test fun endedLiveClassRecordingPlaysFromItsPage() {
        backend.store.find("courses", "_id", "c1")!!.getAsJsonArray("galridex:items")[0].asJsonObject.getAsJsonArray("galridex:items").asList()
            .add(1, JsonParser.parseString("""{"_id": "l7", "galridex:title": "Last week's class", "galridex:type": "liveclass", "galridex:liveType": "webinar",
            "galridex:endTime": 1700000000000, "galridex:recordingId": "rec7", "galridex:recordingVersion": 1, "galridex:recordingUnderProgress": false,
            "galridex:duration": 1800, "text": "Slopes, worked on the board."}"""))
        val toc = openCourse()
        toc.tap("Last week's class")
        val started = shadowOf(toc).nextStartedActivity
        assertEquals(LiveClassActivity::class.java.name, started.component!!.className)
        // Robolectric records started intents without launching them, so the page is built from
        // that intent. The controller is kept so the page can be closed later.
        val page = Robolectric.buildActivity(LiveClassActivity::class.java, started).setup().also { settle() }
        page.get().findViewById<View>(R.id.view_recording_button).performClick(); settle()
        val player = openStarted(page.get(), ExoPlayerActivity::class.java)
        val media = player.findViewById<GraphyStyledPlayerView>(R.id.player_view).player!!.currentMediaItem!!
        // Closed while its server runs: a started page reports watch time every minute, and would to later tests' servers.
        page.pause().stop().destroy()
        // The recording plays from a path built from the course, the class and its recordingId.
        assertEquals("/readerapi/courses/c1/liveclasses/l7/videos/rec7/index.m3u8", media.localConfiguration!!.uri.path)
    }

    @Test fun meetingLiveClassItemJoinsItsRoomThroughTheWaitingRoom() {
        val items = backend.store.find("courses", "_id", "c1")!!.getAsJsonArray("galridex:items")[0].asJsonObject.getAsJsonArray("galridex:items").asList()
        items.add(1, JsonParser.parseString("""{"_id": "l6", "galridex:title": "Class room revision", "galridex:type": "liveclass",
            "galridex:liveType": "graphyliveV2", "galridex:meetingId": "room-c1-l6"}"""))
        val toc = openCourse()
        toc.tap("Class room revision")
        val waitingRoom = openStarted(toc, DyteLiveClassActivity::class.java)
        val meeting = openStarted(waitingRoom, DyteMeetingActivity::class.java)
        val token = meeting.intent.getStringExtra("DYTE_PARTICIPANT_AUTH_TOKEN")!!
        // The token is a JWT. Its second dot-separated part is decoded as URL-safe Base64 and
        // parsed as JSON to read the claims.
        val claims = JsonParser.parseString(String(java.util.Base64.getUrlDecoder().decode(token.split('.')[1]))).asJsonObject
        // The claims name the item's meetingId and the signed-in user.
        assertEquals("room-c1-l6" to "u1", claims.get("meetingId").asString to claims.get("participantId").asString)
        // The meeting stand-in takes the token: the class's pre-join screen opens.
        until("the pre-join screen") { meeting.supportFragmentManager.fragments.any { it is SetupFragment } }
    }

    /** Taps the row showing [text] in the player's open sheet of type [T]. */
    private inline fun <reified T : Fragment> ExoPlayerActivity.pick(text: String) {
        // The sheet's rows are laid out in the parent of its captions_list view. Only visible
        // children are searched, and the matched text's parent is the row clicked.
        val rows = all(supportFragmentManager).filterIsInstance<T>().single().requireView().findViewById<ViewGroup>(R.id.captions_list).parent as ViewGroup
        ((0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .firstNotNullOf { it.withText(text) }.parent as View).performClick()
        settle()
    }

    @Test fun speedChosenInThePlayersSheetsIsPlayed() {
        val player = openVideo()
        // The settings button opens OptionsSheet, and each pick there opens the next sheet.
        player.findViewById<View>(R.id.exo_settings).performClick()
        settle()
        player.pick<OptionsSheet>(player.getString(R.string.playback_speed))
        player.pick<SpeedSheet>("0.5x")
        // Choosing 0.5x sets the player's playback speed to exactly 0.5.
        assertEquals(0.5f, player.findViewById<GraphyStyledPlayerView>(R.id.player_view).player!!.playbackParameters.speed)
    }

    @Test fun qualityChosenInThePlayersSheetsCapsTheStreamsBitrate() {
        val player = openVideo()
        player.findViewById<View>(R.id.exo_settings).performClick()
        settle()
        player.pick<OptionsSheet>(player.getString(R.string.video_quality))
        // The medium label is looked up localized, as the sheet shows it.
        player.pick<QualitySheet>(ApplicationLevel.getInstance().getLocalizedString(R.string.medium, "medium"))
        // The stand-in's renditions run at 300, 800 and 1500 kbit/s: medium is the middle one.
        assertEquals(800000, player.findViewById<GraphyStyledPlayerView>(R.id.player_view).player!!.trackSelectionParameters.maxVideoBitrate)
    }

    @Test fun captionsTurnedOffInTheCaptionsSheetLeaveThePlayer() {
        val player = openVideo()
        val view = player.findViewById<GraphyStyledPlayerView>(R.id.player_view)
        fun captions() = view.player!!.currentMediaItem!!.localConfiguration!!.subtitleConfigurations.map { it.uri.path }
        // Before the change, the item carries one English vtt caption.
        assertEquals(listOf("/readerapi/publicapis/videos/i5/caption/get/i5-en.vtt"), captions())
        player.findViewById<View>(R.id.exo_settings).performClick()
        settle()
        player.pick<OptionsSheet>(player.getString(R.string.captions))
        player.pick<CaptionsSheet>(ApplicationLevel.getInstance().getLocalizedString(R.string.turn_off_captions, "turn_off_captions"))
        // After captions are turned off, the current media item has no subtitle configurations.
        assertEquals(emptyList<String>(), captions())
    }

    @Test fun articleItemShowsItsText() {
        val toc = openCourse()
        toc.tap("How to study algebra")
        val page = openStarted(toc, WebviewActivity::class.java)
        val shown = shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL
        // The article's text is loaded into the page's WebView with loadDataWithBaseURL.
        assertTrue(shown?.data, shown!!.data.contains("Practise a little every day."))
    }

    @Test fun articlePageGetsTheCameraForItsOwnSiteAlone() {
        val toc = openCourse()
        toc.tap("How to study algebra")
        val chrome = openStarted(toc, WebviewActivity::class.java).findViewById<WebView>(R.id.webview).webChromeClient!!
        // Each call gives the chrome client a video-capture request from the given origin and
        // records whether it was granted or denied.
        fun ask(origin: String) = mutableListOf<String>().also { said -> chrome.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.parse(origin)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { said.add("grant") }
            override fun deny() { said.add("deny") }
        }) }
        // The backend's own origin is granted and another origin is denied, in that order.
        assertEquals(listOf("grant", "deny"), ask("https://${backend.domain}") + ask("https://video.example"))
    }

    @Test fun linkItemOpensInABrowserTabWhoseNextButtonOpensTheNextItem() {
        // A browser on the device, and a web link ahead of the article in Physics Basics.
        val browser = ComponentName("com.android.chrome", "com.android.chrome.Browser")
        // Registers a browser activity that handles browsable http VIEW intents, so the app finds
        // a browser for the custom tab.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply { addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http") }) }
        // Inserts the link item i8 right after the section's first item, ahead of the article.
        backend.store.find("courses", "_id", "c1")!!.getAsJsonArray("galridex:items")[0].asJsonObject.getAsJsonArray("galridex:items").asList()
            .add(1, JsonParser.parseString("""{"_id": "i8", "galridex:title": "Algebra on the web", "galridex:type": "link", "text": "https://maths.example/algebra"}"""))
        val toc = openCourse()
        toc.tap("Algebra on the web")
        // WebviewActivity, opened for a link item, starts the browser tab itself, so the tab's
        // intent is read from that screen.
        val tab = shadowOf(openStarted(toc, WebviewActivity::class.java)).nextStartedActivity
        // The tab shows the link's address, and opening it records i8 as completed. The comparison
        // covers every entry after the enrolment's first one.
        assertEquals("https://maths.example/algebra" to listOf("i8"), tab.dataString to enrolment("c1").getAsJsonArray("completed").drop(1).map { it.asString })
        // The tab's next button: its broadcast, with the clicked id filled in.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.count()
        // Sends the tab's remote-views pending intent with the clicked id set to the next-item
        // label, as the browser does when that view is tapped.
        tab.getParcelableExtra<PendingIntent>(CustomTabsIntent.EXTRA_REMOTEVIEWS_PENDINGINTENT)!!.send(RuntimeEnvironment.getApplication(), 0,
            Intent().putExtra(CustomTabsIntent.EXTRA_REMOTEVIEWS_CLICKED_ID, R.id.next_item_label))
        settle()
        // The broadcast starts EmptyActivity. The intent EmptyActivity then starts is the one
        // handed back to the contents screen.
        val back = shadowOf(openStarted(null, EmptyActivity::class.java)).nextStartedActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))  // a moment on the page
        // The intent is delivered through onNewIntent because the contents screen is already open.
        // The item it then opens is the article.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(toc, back)
        settle()
        val shown = shadowOf(openStarted(toc, WebviewActivity::class.java).findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL
        assertTrue(shown?.data, shown!!.data.contains("Practise a little every day."))
    }

    @Test fun filterSheetKeepsTheChosenCategorysCourses() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/mycourses", false, false)
        val home = openStarted(launcher, HomeActivity::class.java)
        // The filters label on home opens FilterSheetFragment.
        home.tap(ApplicationLevel.getInstance().getLocalizedString(R.string.filters, "filters"))
        val sheet = all(home.supportFragmentManager).filterIsInstance<FilterSheetFragment>().single().requireView()
        // Picks the Mathematics category by its text, then applies it.
        sheet.withText("Mathematics")!!.performClick()
        sheet.findViewById<View>(R.id.btn_apply).performClick()
        settle()
        val shown = home.shownText()
        assertTrue(shown.toString(), "Physics Basics" in shown && "Organic Chemistry" !in shown)
    }

    @Test fun scormItemOpensItsPackageForTheSession() {
        val toc = openCourse()
        toc.tap("Equations workshop")
        val url = shadowOf(openStarted(toc, ScormActivity::class.java).findViewById<WebView>(R.id.webview)).lastLoadedUrl
        // What the WebView fetches: that address, with the cookies the screen set for its host.
        val page = (URL(url).openConnection() as java.net.HttpURLConnection)
            .apply { setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url)) }.inputStream.reader().readText()
        // The page is fetched with the cookies the screen set for that URL, and it must hold the
        // package's text.
        assertTrue(page, "Balance the equation on each card." in page)
    }

    @Test fun assignmentItemShowsItsTask() {
        val toc = openCourse()
        toc.tap("Homework one")
        val shown = openStarted(toc, CourseAssignmentActivity::class.java).shownText()
        // Shown texts are trimmed before the exact match.
        assertTrue(shown.toString(), "Solve ten equations and upload your working." in shown.map { it.trim() })
    }

    @Test fun packageListsOnlyTheCoursesItHolds() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/mycourses", false, false)
        val home = openStarted(launcher, HomeActivity::class.java)
        // Scrolling to position 2 binds the package's row, so tap can find it in the view tree.
        home.findViewById<RecyclerView>(R.id.course_items_list).scrollToPosition(2)
        home.tap("Science Starter Pack")
        val shown = openStarted(home, MyPackageCoursesActivity::class.java).shownText()
        // The package lists its two courses and not Physics Basics.
        assertTrue(shown.toString(), "Spoken English" in shown && "Organic Chemistry" in shown && "Physics Basics" !in shown)
    }

    @Test fun librarySearchListsTheCoursesWhoseTitleMatches() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/mycourses", false, false)
        val home = openStarted(launcher, HomeActivity::class.java)
        home.findViewById<View>(R.id.ib_search).performClick()
        val search = openStarted(home, LibrarySearchActivity::class.java)
        // Types the query and sends the search action, as the keyboard's search key does.
        search.findViewById<EditText>(R.id.p3_library_search_input).apply { setText("organic"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        settle()
        val shown = search.shownText()
        assertTrue(shown.toString(), "Organic Chemistry" in shown && "Physics Basics" !in shown)
    }

    /** The learner's reflowable book "Optics Notes" (b2), opened as LibraryBooksFragment opens a book read online. */
    private fun opticsNotes(): ReflowReaderActivity {
        // Contents for book b2: two chapters, each with a contents entry, and no sample sections.
        backend.store.add("bookContents", JsonParser.parseString("""{"bookId": "b2", "toc": [{"id": "o1", "label": "Light"},
            {"id": "o2", "label": "Lenses"}], "chapterIds": ["o1", "o2"], "sampleSectionIds": [],
            "chapters": {"o1": "Light travels in straight lines.", "o2": "A convex lens brings light together."}}""").asJsonObject)
        // Puts b2 in u1's library.
        backend.store.add("library", JsonParser.parseString("""{"userId": "u1", "itemId": "b2"}""").asJsonObject)
        // Extras as for a book read online: not downloaded and not a sample.
        val intent = Intent(RuntimeEnvironment.getApplication(), ReflowReaderActivity::class.java).putExtra("BOOK_ID_EXIST", "b2")
            .putExtra("BOOK_WEB_URL", "optics-notes").putExtra("BOOK_TITLE", "Optics Notes").putExtra("IS_DOWNLOADED", false).putExtra("IS_SAMPLE", false)
        return Robolectric.buildActivity(ReflowReaderActivity::class.java, intent).setup().get().also { settle() }
    }

    /**
     * Returns the data of the reader WebView's last loadDataWithBaseURL. Before any load it
     * returns an empty string, so the contains checks fail instead of throwing.
     */
    private fun ReflowReaderActivity.page() = shadowOf(findViewById<WebView>(R.id.reader_webview)).lastLoadDataWithBaseURL?.data ?: ""

    @Test fun reflowBookOpensAtItsFirstSectionAndTheContentsJumpToAnother() {
        val reader = opticsNotes()
        // The reader opens at the first chapter, o1.
        assertTrue(reader.page(), "Light travels in straight lines." in reader.page())
        // Tapping Lenses in the contents jumps to o2.
        reader.tap("Lenses")
        assertTrue(reader.page(), "A convex lens brings light together." in reader.page())
    }

    @Test fun bookmarkPickedInTheReadersBookmarksOpensItsSection() {
        backend.store.add("bookActivities", JsonParser.parseString("""{"_id": "m1", "userId": "u1", "bookId": "b2", "type": "bookmark",
            "documentId": "o2", "selected-text": "Convex lenses", "createdDate": {"${'$'}date": "2026-12-01T10:00:00.000Z"}}""").asJsonObject)
        val reader = opticsNotes()
        // The reader's bookmarks menu item opens AnnotationsActivity2.
        shadowOf(reader).clickMenuItem(R.id.p3_reader_bookmarks)
        val marks = openStarted(reader, AnnotationsActivity2::class.java)
        marks.tap("Convex lenses")
        // Results are not routed back here on their own, so the result the annotations screen set
        // is handed to the reader by hand.
        shadowOf(reader).receiveResult(marks.intent, shadowOf(marks).resultCode, shadowOf(marks).resultIntent)
        settle()
        assertTrue(reader.page(), "A convex lens brings light together." in reader.page())
    }

    @Test fun highlightDeletedAsItsScreenClosesLeavesNoCrash() {
        backend.store.add("bookActivities", JsonParser.parseString("""{"_id": "h1", "userId": "u1", "bookId": "b2", "type": "highlight", "documentId": "o1",
            "segments": [], "selected-text": "straight lines", "createdDate": {"${'$'}date": "2026-12-01T10:00:00.000Z"}}""").asJsonObject)
        val marks = Robolectric.buildActivity(AnnotationsActivity2::class.java,
            Intent(RuntimeEnvironment.getApplication(), AnnotationsActivity2::class.java).putExtra("BOOK_ID", "b2")).setup().also { settle() }
        // Switches the pager to its second page, where the delete button is then looked up.
        marks.get().findViewById<ViewPager>(R.id.annotations_pager).currentItem = 1
        settle(500)
        marks.get().findViewById<View>(R.id.annotation_delete_btn).performClick()
        // The learner leaves before the server answers; the answer then finds no screen.
        marks.pause().stop().destroy()
        // No assertion follows: the test passes when nothing throws after the screen is gone.
        settle()
    }

    @Test fun sampleItemPreviewedFromAStoreCoursesPageOpensItsSampleStream() {
        // French for Beginners (c4), which u1 doesn't hold, lets its first lesson be previewed.
        backend.store.add("courses", JsonParser.parseString("""{"_id": "c4", "galridex:title": "French for Beginners", "galridex:courseType": "normal",
            "galridex:items": [{"_id": "s4", "galridex:title": "Greetings", "galridex:type": "label", "galridex:items": [
            {"_id": "f1", "galridex:title": "Saying hello", "galridex:type": "video", "text": "Bonjour means hello."},
            {"_id": "f2", "galridex:title": "Numbers", "galridex:type": "video", "text": "Un, deux, trois."}]}]}""").asJsonObject)
        // Marks c4 in the store as having a sample, limited to item f1.
        backend.store.find("storeItems", "_id", "c4")!!.apply { addProperty("sampleAvailable", true); add("sampleSectionIds", JsonParser.parseString("""["f1"]""")) }
        // A store course link opens the course's landing page.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/courses/description/c4-french-for-beginners", false, false)
        val page = openStarted(launcher, CourseLandingPageActivity::class.java)
        // Tapping the section title shows its items.
        page.tap("Greetings")
        // Finds the preview icon of the titled item by climbing from the title to the first
        // ancestor that contains one.
        fun preview(title: String): View {
            var row = page.window.decorView.withText(title)!!
            while (row.findViewById<View>(R.id.iv_item_preview) == null) row = row.parent as View
            return row.findViewById(R.id.iv_item_preview)
        }
        // Numbers is outside the sample ids, so its preview icon is hidden.
        assertEquals(View.GONE, preview("Numbers").visibility)
        preview("Saying hello").performClick()
        val player = shadowOf(openStarted(page, PreviewIntermediateActivity::class.java)).nextStartedActivity
        // The preview plays from a preview path for c4's f1, not from the enrolled learner's path.
        assertEquals(ExoPlayerActivity::class.java.name to "/readerapi/v1/preview/courses/c4/videos/f1/index.m3u8", player.component!!.className to player.data!!.path)
    }

    @Test fun articlesDiscussionTakesAPostForThatItem() {
        // Turns on course and item discussions in the org settings.
        loadOrgSettings(backend, """{"courseDiscussions":true,"communityCourseItemDiscussions":true}""")
        val toc = openCourse()
        toc.tap("How to study algebra")
        val page = openStarted(toc, WebviewActivity::class.java)
        page.findViewById<View>(R.id.ib_discussions).performClick()
        val discussion = openStarted(page, CourseItemDiscussionActivity::class.java)
        discussion.findViewById<View>(R.id.post_question_container).performClick()
        val start = openStarted(discussion, StartDiscussionActivity::class.java)
        start.findViewById<TextView>(R.id.discussion_input).text = "Is factoring covered in this chapter?"
        start.findViewById<View>(R.id.discussion_post).performClick()
        settle()
        val post = backend.store.list("posts").last().asJsonObject
        // The stored post names course c1 and the article's item id.
        assertEquals(listOf("c1", "i2"), listOf(post.get("courseId").asString, post.get("itemId").asString))
        // The item's page, opened again, counts its discussion.
        toc.tap("How to study algebra")
        // The article's page, opened again, shows a count of 1 for that post.
        assertEquals("1", openStarted(toc, WebviewActivity::class.java).findViewById<TextView>(R.id.txt_discussion_count).text.toString())
    }
}
