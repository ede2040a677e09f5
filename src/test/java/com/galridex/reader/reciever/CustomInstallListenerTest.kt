/*
 * Sends the install-referrer broadcast to this app's own package and runs the main looper so the
 * receiver handles it. It then reads back the utm_source the receiver saved in AppPreferences, for
 * two referrer forms.
 */
package com.galridex.reader.reciever

import android.content.Intent
import android.os.Looper
import app.util.AppPreferences
import host.AndroidHostRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The store's install referrer, as the manifest's receiver gets it: its utm_source is kept for the sign-up. */
@RunWith(AndroidHostRunner::class)
class CustomInstallListenerTest {
    private fun install(referrer: String): String {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName).putExtra("referrer", referrer))
        // Broadcast receivers run on the main looper, so it must be idled before the saved
        // preference can be read.
        shadowOf(Looper.getMainLooper()).idle()
        return AppPreferences.getInstance(app).getUtmSource()
    }

    @Test
    fun utmSourceIsKeptInEitherPairForm() {
        // This referrer is percent-encoded, and its source value is encoded once more, so the kept
        // value must be decoded down to a plain space.
        assertEquals("spring news", install("utm_medium%3Demail%26utm_source%3Dspring%2520news"))
        assertEquals("partner", install("utm_campaign-x&utm_source-partner"))
    }
}
