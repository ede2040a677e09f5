package com.galridex.reader.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.base.MembershipPlanSheet
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The community tab's screens besides the chat: the locked community's offer and the forum's trending hashtags. */
@RunWith(AndroidHostRunner::class)
class CommunityScreensTest {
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
        val plans = screen.supportFragmentManager.fragments.filterIsInstance<MembershipPlanSheet>().single().requireView()
        assertTrue(visibleText(plans).toString(), plans.findViewById<TextView>(R.id.txt_benefit_three).text.contains("300"))
        backend.stop()
    }

    @Test
    fun forumsTrendingTabCountsTheHashtagsOfThePosts() {
        val backend = startBackend()
        loginSeededUser(backend)
        loadOrgSettings(backend, """{"discussion":true}""")
        val controller = community()
        val screen = controller.get()
        screen.requireViewById<ViewPager>(R.id.view_pager).currentItem = 1
        settle()
        screen.requireViewById<ViewPager>(R.id.store_home_viewpager).currentItem = 2
        settle()
        val text = screen.shownText()
        assertEquals(text.toString(), listOf("#physics", "2 posts", "#mechanics", "1 posts"),
            text.dropWhile { it != "#physics" }.take(4))
        controller.pause().stop().destroy()
        backend.stop()
    }
}
