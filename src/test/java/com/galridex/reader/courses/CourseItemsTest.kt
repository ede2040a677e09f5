package com.galridex.reader.courses

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.util.AppUtils
import backend.Backend
import backend.domain
import com.galridex.reader.activity.CoursePdfPlayerActivity
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.activity.WebviewActivity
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
import java.io.File
import java.net.URL
import java.time.Duration

/** Part 3: a course's items opened from its contents, reached from the launcher through my courses. */
@RunWith(AndroidHostRunner::class)
class CourseItemsTest {
    private val backend: Backend = bootApp(signedIn = true)

    @After fun down() = backend.stop()

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Taps the row that shows [text], as a finger on its label does, a moment after the screen showed. */
    private fun Activity.tap(text: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        var v: View? = window.decorView.withText(text) ?: error("$text not shown")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        settle()
    }

    private fun openCourse(title: String = "Algebra Basics"): CourseTocActivity2 {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/mycourses", false, false)
        val home = openStarted(launcher, HomeActivity::class.java)
        home.tap(title)
        return openStarted(home, CourseTocActivity2::class.java)
    }

    @Test fun pdfItemDownloadsAndOpensInThePdfPlayer() {
        // Physics Primer is read online only: its pdfs are fetched when opened.
        val toc = openCourse("Physics Primer")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        toc.tap("Units and measures")
        // The device's download manager fetches what the app enqueued and reports it done.
        val downloads = toc.getSystemService(DownloadManager::class.java)
        val id = downloads.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
        val manager = shadowOf(downloads)
        val request = shadowOf(manager.getRequest(id))
        File(request.destination.path!!).apply { parentFile!!.mkdirs(); writeBytes(URL(request.uri.toString()).readBytes()) }
        request.status = DownloadManager.STATUS_SUCCESSFUL
        toc.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        settle()
        val player = openStarted(toc, CoursePdfPlayerActivity::class.java)
        println(player.shownText())
        assertTrue(player.shownText().toString(), "Units and measures" in player.shownText())
        assertTrue(String(File(player.intent.getStringExtra("PATH")!!).readBytes()).contains("SI units: metre, kilogram, second."))
    }

    @Test fun videoItemPlaysTheCourseStream() {
        val toc = openCourse()
        toc.tap("Graphing lines")
        val player = openStarted(toc, ExoPlayerActivity::class.java)
        println(player.shownText())
        val media = player.findViewById<GraphyStyledPlayerView>(R.id.player_view).player!!.currentMediaItem!!
        assertEquals("/readerapi/v1/courses/c1/videos/i5/index.m3u8", media.localConfiguration!!.uri.path)
        assertTrue(player.shownText().toString(), "Graphing lines" in player.shownText())
    }

    @Test fun articleItemShowsItsText() {
        val toc = openCourse()
        toc.tap("How to study algebra")
        val page = openStarted(toc, WebviewActivity::class.java)
        val shown = shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL
        assertTrue(shown?.data, shown!!.data.contains("Practise a little every day."))
    }
}
