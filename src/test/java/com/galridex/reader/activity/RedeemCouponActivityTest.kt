package com.galridex.reader.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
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
import org.robolectric.shadows.ShadowDialog

/** Redeeming codes (account screen's entry): an access code makes a settled order that the purchase history lists; a wrong credit code gets the server's error. */
@RunWith(AndroidHostRunner::class)
class RedeemCouponActivityTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = signedInStart()
    }

    @After
    fun stop() = backend.stop()

    private fun redeem(code: String, wallet: Boolean): String {
        val intent = Intent(RuntimeEnvironment.getApplication(), RedeemCouponActivity::class.java)
        if (wallet) intent.putExtra("IS_WALLET", true)
        val screen = Robolectric.buildActivity(RedeemCouponActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.redeemCoupanEditText).setText(code)
        screen.findViewById<View>(R.id.applyCouponButton).performClick()
        settle()
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun accessCodeOrderIsInThePurchaseHistory() {
        redeem("PHY-ACCESS", wallet = false)
        val history = Robolectric.buildActivity(PurchaseHistoryActivity::class.java).setup().get()
        settle()
        val shown = history.shownText()
        assertTrue(shown.toString(), shown.any { it.startsWith("ac-") } && shown.contains("ord1"))
    }

    @Test
    fun wrongCreditCodeGetsTheServersError() {
        assertEquals("Invalid code", redeem("NOPE", wallet = true))
    }
}
