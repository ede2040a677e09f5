package com.galridex.reader.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.store.openStarted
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

/** Redeeming codes (account screen's entry): an access code makes a settled order that the purchase history lists and puts its course in my courses; a wrong credit code gets the server's error. */
@RunWith(AndroidHostRunner::class)
class RedeemCouponActivityTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = signedInStart("ravi@demo.test", "secret34", "u2")  // a learner with no course yet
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
    fun accessCodeOrderIsInThePurchaseHistoryAndItsCourseInMyCourses() {
        redeem("PHY-ACCESS", wallet = false)
        // The dialog's OK opens the Library tab, which lists the course under its store title.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(200)
        val library = openStarted(null, HomeActivity::class.java)
        assertTrue(library.shownText().toString(), "Physics Basics" in library.shownText())
        val history = Robolectric.buildActivity(PurchaseHistoryActivity::class.java).setup().get()
        settle()
        val shown = history.shownText()
        assertTrue(shown.toString(), shown.any { it.startsWith("ac-") })
    }

    @Test
    fun wrongCreditCodeGetsTheServersError() {
        assertEquals("Invalid code", redeem("NOPE", wallet = true))
    }
}
