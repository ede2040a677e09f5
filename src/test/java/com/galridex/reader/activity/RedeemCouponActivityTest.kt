package com.galridex.reader.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import backend.domain
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Redeeming codes (account screen's entry): an access code makes a settled order that the purchase history lists; a wrong credit code gets the server's error. */
@RunWith(AndroidHostRunner::class)
class RedeemCouponActivityTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = Backend()
        val domain = backend.start()
        RuntimeEnvironment.getApplication().getSharedPreferences("bankingchronicle", Context.MODE_PRIVATE).edit()
            .putString("galridex_app_org_domain", domain).commit()
        val token = com.google.gson.JsonParser.parseString(
            java.net.URL("https://${backend.domain}/readerapi/login?email=asha@demo.test&password=secret12")
                .openConnection().let { it as java.net.HttpURLConnection }.apply { requestMethod = "POST" }
                .inputStream.bufferedReader().readText()
        ).asJsonObject.get("authToken").asString
        ApplicationLevel.getInstance().setUserId("u1"); ApplicationLevel.getInstance().setSessionAuthToken(token)
    }

    @After
    fun stop() = backend.stop()

    private fun settle(ms: Long = 2500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun redeem(code: String, wallet: Boolean): String {
        val intent = Intent(RuntimeEnvironment.getApplication(), RedeemCouponActivity::class.java)
        if (wallet) intent.putExtra("IS_WALLET", true)
        val screen = Robolectric.buildActivity(RedeemCouponActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.redeemCoupanEditText).setText(code)
        screen.findViewById<View>(R.id.applyCouponButton).performClick()
        settle()
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    @Test
    fun accessCodeOrderIsInThePurchaseHistory() {
        redeem("PHY-ACCESS", wallet = false)
        val history = Robolectric.buildActivity(PurchaseHistoryActivity::class.java).setup().get()
        settle()
        val shown = texts(history.window.decorView)
        assertTrue(shown.toString(), shown.any { it.startsWith("ac-") } && shown.contains("ord1"))
    }

    @Test
    fun wrongCreditCodeGetsTheServersError() {
        assertEquals("Invalid code", redeem("NOPE", wallet = true))
    }
}
