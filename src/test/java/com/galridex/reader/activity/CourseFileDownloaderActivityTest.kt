package com.galridex.reader.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.Backend
import backend.domain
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
        backend = Backend()
        val domain = backend.start()
        RuntimeEnvironment.getApplication().getSharedPreferences("bankingchronicle", Context.MODE_PRIVATE).edit()
            .putString("galridex_app_org_domain", domain).commit()
    }

    @After
    fun stop() = backend.stop()

    private fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun download(userId: String, token: String): Pair<Int, String> {
        ApplicationLevel.getInstance().setUserId(userId); ApplicationLevel.getInstance().setSessionAuthToken(token)
        val screen = Robolectric.buildActivity(CourseFileDownloaderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CourseFileDownloaderActivity::class.java)
                .putExtra("ALLOW_DISCUSSION", false).putExtra("ITEM_TITLE", "Formula sheet").putExtra("ITEM_ID", "p3")
                .putExtra("COURSE_ID", "c2").putExtra("IS_SAMPLE", false).putExtra("IS_COMPLETED", false).putExtra("INDEX", "3"))
            .setup().get()
        settle()
        screen.findViewById<View>(R.id.download_button).performClick()
        val view = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // What the browser the intent opens gets from that address.
        val http = java.net.URL(view.dataString).openConnection() as java.net.HttpURLConnection
        return http.responseCode to (if (http.responseCode == 200) http.inputStream else http.errorStream).bufferedReader().readText()
    }

    @Test
    fun fileItemDownloadsWithTheSession() {
        val token = com.google.gson.JsonParser.parseString(
            java.net.URL("https://${backend.domain}/readerapi/login?email=asha@demo.test&password=secret12")
                .openConnection().let { it as java.net.HttpURLConnection }.apply { requestMethod = "POST" }
                .inputStream.bufferedReader().readText()
        ).asJsonObject.get("authToken").asString
        assertEquals(200 to "v = d / t\nSI units: metre, kilogram, second.", download("u1", token))
    }

    @Test
    fun aStaleSessionIsRefused() {
        assertEquals(401, download("u1", "expired").first)
    }
}
