package com.galridex.reader.store

import app.base.StoreFragment
import app.base.StoreFeedFragment
import app.util.AppUtils
import backend.Backend
import backend.domain
import com.galridex.reader.activity.loadOrgSettings
import com.galridex.reader.activity.loginSeededUser
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.shownText
import com.galridex.reader.activity.visibleText
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.home.torvobex.AllCategoryViewAllActivity
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity
import com.galridex.reader.models.HomeFeedCategories
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import torvobex.TorvoBexCategoryAdapter

/** The feed store (StoreFeedFragment), which the organisation's home-screen setting picks over StoreFragment. */
@RunWith(AndroidHostRunner::class)
class StoreFeedTest {
    private val backend: Backend = bootApp()

    @After fun down() = backend.stop()

    /** The home screen with the organisation's setting for the feed store (StoreFeedFragment) on. */
    private fun feedHome(): HomeActivity {
        loadOrgSettings(backend, """{"UIConfig": {"mobileHomeScreenV2": true}}""")
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/s/store", false, false)
        return openStarted(launcher, HomeActivity::class.java).also { settle() }
    }

    @Test fun homeScreenV2SettingShowsTheFeedStore() {
        val home = feedHome()
        assertTrue(home.supportFragmentManager.fragments.any { it is StoreFeedFragment } &&
            home.supportFragmentManager.fragments.none { it is StoreFragment })
        val shown = home.shownText()
        println(shown)
        assertTrue(shown.toString(), "Science" in shown && "Spoken English" in shown)
    }

    @Test fun feedCategoryOpensItsCourses() {
        val home = feedHome()
        home.window.decorView.tapText("Languages")
        val shown = openStarted(home, TorvoBexCourseViewAllActivity::class.java).shownText()
        println(shown)
        assertTrue(shown.toString(), "Spoken English" in shown && "Physics Basics" !in shown)
    }

    /** With the organisation's torvobex flag, a category link opens the feed's course list, whose chips narrow it. */
    @Test fun categoryLinkOpensTheFeedsCourseListAndItsChips() {
        loadOrgSettings(backend, """{"torvobex": true}""")
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/s/store/courses/Languages", false, false)
        val list = openStarted(launcher, TorvoBexCourseViewAllActivity::class.java)
        assertTrue(list.shownText().toString(), listOf("English", "French", "Spoken English").all { it in list.shownText() })
        list.window.decorView.tapText("French")
        assertTrue(list.shownText().toString(), "French for Beginners" in list.shownText() && "Spoken English" !in list.shownText())
    }

    /** A chip whose sub-category fetch fails (the server out of reach) closes the progress and is not left selected. */
    @Test fun failedSubCategoryFetchLeavesTheCategoryAsItWas() {
        loadOrgSettings(backend, """{"torvobex": true}""")
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/s/store/courses/Languages", false, false)
        val list = openStarted(launcher, TorvoBexCourseViewAllActivity::class.java)
        backend.stop()
        list.window.decorView.tapText("French")
        val french = list.window.decorView.findShown("French") as android.widget.TextView
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true && french.currentTextColor == list.getColor(R.color.colorNeutral30))
    }

    /** The sub-category row starts with All, a copy of the selected category: the category keeps its own title. */
    @Test fun subCategoryChipsKeepTheCategorysTitle() {
        loadOrgSettings(backend, """{"torvobex": true}""")
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/s/store/courses/Languages", false, false)
        val list = openStarted(launcher, TorvoBexCourseViewAllActivity::class.java)
        val french = StoreCategoryEntity().apply { title = "French"; breadCrum = arrayListOf("French"); level = 2 }
        list.selectCategoryWithList(french, 2, listOf(StoreCategoryEntity().apply { title = "Grammar" }))
        settle()
        assertTrue(french.title, "All" in visibleText(list.binding.subCategoryList) && french.title == "French")
    }

    /** A feed category whose course list is empty (a count of 0) gets its card, with the default cover. */
    @Test fun feedCategoryWithoutCoursesShowsItsCard() {
        val home = feedHome()
        val list = androidx.recyclerview.widget.RecyclerView(home)
        list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(home, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false)
        list.adapter = TorvoBexCategoryAdapter(home, arrayListOf(HomeFeedCategories("Music", 0, emptyList())), backend.domain)
        home.setContentView(list)
        settle()
        assertTrue(visibleText(list).toString(), "Music" in visibleText(list))
    }

    @Test fun feedViewAllCategoriesListsEveryCategory() {
        val home = feedHome()
        val title = home.window.decorView.findShown("All categories")
        (title.parent as android.view.View).findViewById<android.view.View>(R.id.view_more).performClick()
        val shown = openStarted(home, AllCategoryViewAllActivity::class.java).shownText()
        println(shown)
        assertTrue(shown.toString(), listOf("Science", "Languages", "Physics Basics").all { it in shown })
    }

    /** Each curated section asks the store for its own order: popular by learners, free only the free courses. */
    @Test fun feedSectionsListTheCoursesInTheirOwnOrder() {
        val home = feedHome()
        val feed = home.supportFragmentManager.fragments.first { it is StoreFeedFragment }.requireView()
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        /** Scrolls the feed as a user does until the section titled [title] shows: the texts of its courses, in order. */
        fun section(title: Int): List<String> {
            val name = home.getString(title)
            repeat(20) { if (runCatching { home.window.decorView.findShown(name) }.isFailure) { feed.scrollBy(0, 300); settle(300) } }
            settle()
            return visibleText((home.window.decorView.findShown(name).parent.parent as android.view.View).findViewById(R.id.list))
        }
        val popular = section(R.string.popular_courses_title_torvobex).also(::println)
        assertTrue(popular.toString(), popular.indexOf("French for Beginners") in 0 until popular.indexOf("Organic Chemistry"))
        val free = section(R.string.available_free_title_torvobex).also(::println)
        assertTrue(free.toString(), "Spoken English" in free && "Physics Basics" !in free)
    }

    /** Signed in, the feed opens with the learner's newest enrolment (continue watching) above the store's categories. */
    @Test fun signedInFeedShowsTheLearnersCourseAndTheStore() {
        loginSeededUser(backend)
        val home = feedHome()
        val shown = home.shownText()
        println(shown)
        assertTrue(shown.toString(), listOf("Your courses", "Science Starter Pack", "0%", "All categories", "Science", "Languages").all { it in shown })
        home.window.decorView.tapText("Science Starter Pack")  // the course's card takes the tap
        assertEquals("k1", shadowOf(home).nextStartedActivity.getStringExtra("COURSE_ID"))
    }
}
