/*
 * Checks the store's screens from outside the app. Each test boots it against a fresh Backend,
 * opens a screen by link or by building SearchActivity directly, and asserts on shown text,
 * started Intents, toasts or the records the backend keeps. The review tests sign in first with
 * loginSeededUser, then read backend.store's reviews list to see what the server was sent. The
 * printed texts make a failing run easier to read, while each assertion carries the shown text as
 * its message as well.
 */
package com.galridex.reader.store

import android.content.Intent
import android.view.MotionEvent
import app.assessment.AddReviewBottomSheet
import app.util.AppUtils
import backend.Backend
import backend.domain
import com.galridex.reader.activity.SearchActivity
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.shownText
import com.galridex.reader.activity.CourseLandingPageActivity
import com.galridex.reader.activity.ReviewDetailActivity
import com.targetbatch.courses.R
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.activity.StoreCategoryActivity
import com.galridex.reader.activity.StorePackageDetailActivity
import host.AndroidHostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Store jobs: the store's lists, search and item pages, from the stand-in's seeded catalogue. */
@RunWith(AndroidHostRunner::class)
class StoreJobsTest {
    /**
     * A new instance per test method gives each test its own booted app and backend.
     */
    private val backend: Backend = bootApp()

    @After fun down() = backend.stop()

    @Test fun storeLinkOpensTheStoreWithTheCatalogue() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/s/store", false, false)
        // The /s/store link lands on HomeActivity, which holds the store.
        val shown = openStarted(launcher, HomeActivity::class.java).shownText()
        println(shown)
        // Either a course or a category name is enough to show the catalogue loaded.
        assertTrue(shown.toString(), shown.any { it.contains("Physics Basics") || it.contains("Science") })
    }

    /** A guest switches organisation from the home drawer: the organisation's settings go and its choice opens. */
    @Test fun guestSwitchesOrganisationFromTheDrawer() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/s/store", false, false)
        val home = openStarted(launcher, HomeActivity::class.java)
        // The click goes straight to the drawer fragment's binding, so the drawer does not need to
        // be opened first.
        home.supportFragmentManager.fragments.filterIsInstance<app.base.DrawerFragment>().first().binding.switchOrgButton.performClick()
        // Home itself starts the switch screen, so its own shadow holds the Intent.
        val next = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
        assertEquals(com.galridex.reader.activity.SwitchOrgActivity::class.java.name, next.component!!.className)
        // Home finishes as it leaves and marks the switch screen as opened from home.
        assertTrue(home.isFinishing && next.getBooleanExtra("IS_FROM_HOME", false))
        // After the switch the stored organisation JSON is expected to be empty.
        assertEquals("", app.util.AppPreferences.getInstance(home).getOrgJson())
    }

    @Test fun searchShowsTheMatchingStoreCourses() {
        // StoreFeedFragment opens the search; a query preset by the caller shows its result tabs.
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("PRE_SEARCH_QUERY", "chem")
        // Built from an explicit Intent rather than a link; settle lets the preset query's results
        // arrive before the text is read.
        val shown = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get().also { settle() }.shownText()
        println(shown)
        // The query chem matches one seeded course title and not the other, so both checks are
        // needed to show filtering.
        assertTrue(shown.toString(), "Organic Chemistry" in shown)
        assertTrue(shown.toString(), "Physics Basics" !in shown)
    }

    @Test fun typingSuggestsMatchingTitlesOrSaysNothingFound() {
        // No preset query here, so any results come only from typing into the box.
        val search = Robolectric.buildActivity(SearchActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)).setup().get()
        val box = search.findViewById<android.widget.EditText>(R.id.edt_search)
        // Each setText is followed by settle so the suggestions for that text have answered before
        // the assertion.
        box.setText("chem"); settle()
        assertTrue(search.shownText().toString(), "Organic Chemistry" in search.shownText())
        box.setText("zzz"); settle()
        val none = com.galridex.applicationlevel.ApplicationLevel.getInstance().getLocalizedString(R.string.no_results_found, "no_results_found")
        // A query matching nothing must show the localized no_results_found text, and the earlier
        // suggestion must be gone.
        assertTrue(search.shownText().toString(), none in search.shownText() && "Organic Chemistry" !in search.shownText())
    }

    @Test fun categoryLinkListsThatCategorysCourses() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/s/store/courses/Languages", false, false)
        // With the organisation settings bootApp loads, this category link opens
        // StoreCategoryActivity.
        val shown = openStarted(launcher, StoreCategoryActivity::class.java).shownText()
        println(shown)
        assertTrue(shown.toString(), "Spoken English" in shown)
        // A course of another category must not show, so the list is that category's alone.
        assertTrue(shown.toString(), "Physics Basics" !in shown)
    }

    @Test fun courseLinkShowsTheCourseAndItsReviews() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/courses/description/c1-physics-basics", false, false)
        val page = openStarted(launcher, CourseLandingPageActivity::class.java)
        val shown = page.shownText()
        println(shown)
        // The rating text must appear as a whole entry exactly as 4.5 (2) for the seeded reviews.
        assertTrue(shown.toString(), "Physics Basics" in shown && "4.5 (2)" in shown)
        page.findViewById<android.view.View>(R.id.landing_reviews_button).performClick()
        val reviews = openStarted(page, ReviewDetailActivity::class.java).shownText()
        println(reviews)
        assertTrue(reviews.toString(), "Clear and well paced." in reviews)
    }

    /** A signed-in learner rates and reviews a course from its reviews page; a review with no text is refused first. */
    @Test fun aLearnerPostsAReviewFromTheCoursesReviews() {
        // Posting a review needs a signed-in learner.
        com.galridex.reader.activity.loginSeededUser(backend)
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/courses/description/c2-organic-chemistry", false, false)
        val page = openStarted(launcher, CourseLandingPageActivity::class.java)
        page.findViewById<android.view.View>(R.id.landing_reviews_button).performClick()
        val reviews = openStarted(page, ReviewDetailActivity::class.java)
        val stars = reviews.findViewById<android.view.View>(R.id.add_user_rating_bar)
        // The bar is split into five equal parts, each 0.2 of its width; 0.7 of the width falls in
        // the fourth part (0.6 to 0.8), which is why a rating of 4 is expected below.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)  // a tap on the fourth of five stars
            .forEach { stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, stars.width * 0.7f, 1f, 0)) }
        settle()
        val post = reviews.findViewById<android.view.View>(R.id.btn_post_review)
        post.performClick()
        // The first click has a rating but no text, and must be refused with this literal toast.
        assertEquals("Please add a review", ShadowToast.getTextOfLatestToast())
        reviews.findViewById<android.widget.EditText>(R.id.et_write_a_review).setText("Good worked examples.")
        post.performClick(); settle()
        // single fails on zero or several matches, so exactly one review must be stored for c2.
        val mine = backend.store.list("reviews").map { it.asJsonObject }.single { it.get("courseId").asString == "c2" }
        assertEquals(4, mine.get("rating").asInt)
        assertTrue(reviews.shownText().toString(), "Good worked examples." in reviews.shownText())
    }

    /** The review sheet keeps its course when a rotation recreates the screen under it, and posts the review for it. */
    @Test fun theReviewSheetKeepsItsCourseAcrossARotation() {
        com.galridex.reader.activity.loginSeededUser(backend)
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/courses/description/c2-organic-chemistry", false, false)
        val page = openStarted(launcher, CourseLandingPageActivity::class.java)
        page.findViewById<android.view.View>(R.id.landing_reviews_button).performClick()
        // The controller is kept instead of using openStarted, because recreate below needs it.
        val reviews = Robolectric.buildActivity(ReviewDetailActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        // The sheet is given course c2 directly, without going through the page's own button.
        AddReviewBottomSheet("c2").show(reviews.get().supportFragmentManager, "review"); settle()
        // Recreating destroys and rebuilds the Activity; the fragment manager brings the sheet
        // back under its tag.
        reviews.recreate(); settle()
        // Looked up again by tag, since the sheet after recreation is a new instance.
        val sheet = reviews.get().supportFragmentManager.findFragmentByTag("review") as AddReviewBottomSheet
        // A listener that does nothing; the test judges the post only by what the backend stores.
        sheet.setReviewListener(object : AddReviewBottomSheet.ReviewListener {
            override fun onReviewPosted() {}
            override fun onReviewDismissed() {}
        })
        // Sets the rating directly on the view instead of by touch.
        sheet.requireView().findViewById<com.idlestar.ratingstar.RatingStarView>(R.id.add_user_rating_bar).rating = 4f
        sheet.requireView().findViewById<android.widget.EditText>(R.id.add_review_edit_text).setText("Good worked examples.")
        sheet.requireView().findViewById<android.view.View>(R.id.post_review_button).performClick(); settle()
        // A rating of 4 stored against c2 shows the restored sheet still knew its course.
        assertEquals(4, backend.store.list("reviews").map { it.asJsonObject }.single { it.get("courseId").asString == "c2" }.get("rating").asInt)
    }

    @Test fun packageLinkShowsThePackage() {
        // k1 is the seeded package whose tabs are checked below.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/packages/description/k1", false, false)
        val page = openStarted(launcher, StorePackageDetailActivity::class.java)
        assertTrue(page.shownText().toString(), "Science Starter Pack" in page.shownText())
        // Its tabs list what the package holds: its two courses (not its eBook), its video.
        val tabs = page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs)
        // Finds the tab by its label and clicks its view; first throws if no tab has that label.
        fun open(tab: String) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == tab }.view.performClick().also { settle() }
        open("Courses")
        assertTrue(page.shownText().toString(), "Physics Basics" in page.shownText() && "Organic Chemistry" in page.shownText())
        open("Videos")
        assertTrue(page.shownText().toString(), "Newton's Laws Explained" in page.shownText())
    }

    @Test fun packagePagesSearchOpensOnlyTheSearch() {
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/store/packages/description/k1", false, false)
        val page = openStarted(launcher, StorePackageDetailActivity::class.java)
        val shadow = org.robolectric.Shadows.shadowOf(page)
        shadow.clickMenuItem(R.id.store_search)
        assertEquals(SearchActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        // After the search Intent is taken the queue is empty, so the menu item started exactly
        // one Activity.
        assertEquals(null, shadow.nextStartedActivity) // no share sheet after it
    }
}
