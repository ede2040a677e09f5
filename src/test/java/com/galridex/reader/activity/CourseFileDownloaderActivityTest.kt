/*
 * Opens CourseFileDownloaderActivity for one file item of a course with a signed-in session, then
 * clicks download. It follows the ACTION_VIEW intent's address over HTTP to see what the server
 * returns. Each test gets a fresh signed-in backend in start() and stops it in stop(). One test
 * expects the file's text with status 200; the other swaps in an expired token and expects 401.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.view.View
import backend.Backend
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A course's file item opened as the course contents open it: its download hands the learner's session to the stand-in, which sends the file. */
@RunWith(AndroidHostRunner::class)
class CourseFileDownloaderActivityTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = signedInStart()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Returns the HTTP status paired with the body text. The extras match what the course contents
     * pass for item p3 of course c2.
     */
    private fun download(): Pair<Int, String> {
        val screen = Robolectric.buildActivity(CourseFileDownloaderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CourseFileDownloaderActivity::class.java)
                .putExtra("ALLOW_DISCUSSION", false).putExtra("ITEM_TITLE", "Formula sheet").putExtra("ITEM_ID", "p3")
                .putExtra("COURSE_ID", "c2").putExtra("IS_SAMPLE", false).putExtra("IS_COMPLETED", false).putExtra("INDEX", "3"))
            .setup().get()
        // Runs before the click so the screen's pending work is done first.
        settle()
        screen.findViewById<View>(R.id.download_button).performClick()
        val view = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // What the browser the intent opens gets from that address.
        val http = java.net.URL(view.dataString).openConnection() as java.net.HttpURLConnection
        // HttpURLConnection throws on inputStream for error statuses, so any status other than 200
        // is read from errorStream instead.
        return http.responseCode to (if (http.responseCode == 200) http.inputStream else http.errorStream).bufferedReader().readText()
    }

    @Test
    fun fileItemDownloadsWithTheSession() {
        // Status and body are compared as one pair, so a wrong status and a wrong body both fail
        // the same assertion.
        assertEquals(200 to "v = d / t\nSI units: metre, kilogram, second.", download())
    }

    @Test
    fun aStaleSessionIsRefused() {
        // The token is replaced before download() builds the screen, so the download is made with
        // "expired" and the server answers 401.
        ApplicationLevel.getInstance().setSessionAuthToken("expired")
        assertEquals(401, download().first)
    }
}
