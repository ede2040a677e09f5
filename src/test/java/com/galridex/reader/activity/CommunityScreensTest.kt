/*
 * Drives the community screen under Robolectric against a local test backend. A seeded user is
 * logged in and organisation settings without a community are loaded before the activity is built.
 * The test then clicks the locked screen's action button and checks the membership plan sheet that
 * opens.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.base.MembershipPlanSheet
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The community tab without a community for the organisation: the locked screen offers the membership plans. */
@RunWith(AndroidHostRunner::class)
class CommunityScreensTest {
    /**
     * Builds the activity from an explicit intent and runs it through setup(), so it is created,
     * started and resumed before the test touches its views.
     */
    private fun community() = Robolectric.buildActivity(CommunityActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CommunityActivity::class.java)).setup()

    @Test
    fun lockedCommunityOffersTheMembershipPlans() {
        val backend = startBackend()
        loginSeededUser(backend)
        loadOrgSettings(backend, """{"currencyCode":"INR"}""") // no community for this organisation's members
        val screen = community().get()
        screen.findViewById<View>(R.id.action_button).performClick()
        settle()
        // single() fails the test if the click opened no MembershipPlanSheet, or more than one,
        // once settle() has run.
        val plans = screen.supportFragmentManager.fragments.filterIsInstance<MembershipPlanSheet>().single().requireView()
        // The sheet's visible text is the failure message, so a failed match shows what the sheet
        // held instead of the expected "300".
        assertTrue(visibleText(plans).toString(), plans.findViewById<TextView>(R.id.txt_benefit_three).text.contains("300"))
        backend.stop()
    }
}
