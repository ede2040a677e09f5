/*
 * Exercises the community feed, discussion, comment, report, block and blog screens under
 * Robolectric against a local backend. The backend's store is read to check what each action
 * saved. Each test starts its own backend and builds the screen from an intent shaped like the one
 * the app sends. It then drives the screen with clicks and typed text, waits with settle(), and
 * asserts on the text shown and on store collections such as posts, comments, reports and blocks.
 * Screens holding pager tabs are taken through pause, stop and destroy before the backend stops.
 * Each test stops its backend as its last step.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import app.util.AppUtils
import com.galridex.reader.entities.GroupEntity
import backend.domain
import com.galridex.reader.home.activities.BlogActivity
import com.galridex.reader.store.bootApp
import com.galridex.reader.store.launcher
import com.galridex.reader.store.openStarted
import com.galridex.reader.store.tapText
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import com.targetbatch.courses.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment

/** Community jobs: a new discussion shows in the feed, a comment is added to a post, the blog lists the server's posts. */
@RunWith(AndroidHostRunner::class)
class DiscussionsTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun newPostShowsInTheFeed() {
        val backend = startBackend()
        loginSeededUser(backend)
        // The feed adapter's intent: the server's groups behind a synthetic "All" tab.
        val groups = arrayListOf(
            GroupEntity().apply { groupId = ""; groupName = "All" },
            GroupEntity().apply { groupId = "c1"; groupName = "Physics" })
        // The two groups go in as one extra under "groups_data".
        val intent = Intent(app, StartDiscussionActivity::class.java).putExtra("groups_data", groups)
        val start = Robolectric.buildActivity(StartDiscussionActivity::class.java, intent).setup().get()
        start.requireViewById<EditText>(R.id.discussion_input).setText("Who solved problem 7?")
        start.requireViewById<Button>(R.id.discussion_post).performClick()
        settle()
        assertTrue(start.isFinishing)
        // The newest post is taken as the last entry of the posts store. Its circleId must be c1,
        // the real group, not the empty id of the All tab.
        val post = backend.store.list("posts").map { it.asJsonObject }.last()
        assertEquals("c1", post.get("circleId").asString)

        // Discussion is switched on after posting and just before the community screen is built.
        loadOrgSettings(backend, """{"discussion":true}""")
        // HomeActivity's community tab; its second page is the forum.
        val screen = Robolectric.buildActivity(CommunityActivity::class.java, Intent(app, CommunityActivity::class.java)).setup()
        val feed = screen.get()
        // Setting currentItem to 1 moves the pager to the forum page, and settle() lets it fill.
        feed.requireViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
        settle()
        // shownText() doubles as the failure message, so a miss prints what the feed showed.
        assertTrue(feed.shownText().toString(), feed.shownText().any { it.contains("Who solved problem 7?") })
        screen.pause().stop().destroy() // closed before the server stops, so no late load of its tabs answers into the next test
        backend.stop()
    }

    @Test
    fun homeCommunityTabWithoutChatShowsTheForum() {
        val backend = bootApp(signedIn = true)
        loadOrgSettings(backend, """{"discussion":true}""") // no member chat for this organisation
        val home = openStarted(null, com.galridex.reader.home.activities.HomeActivity::class.java)
        home.requireViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.community
        // Advancing the main looper's clock by 300 ms runs the tasks posted with a delay up to
        // that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)) // the tab's delayed open
        settle()
        val community = home.supportFragmentManager.fragments.filterIsInstance<app.base.CommunityFragment>().single().requireView()
        val text = visibleText(community)
        // The first visible text must be the "Community" title, and some line must start with that
        // forum post's text.
        assertTrue(text.toString(), text.first() == "Community" && text.any { it.startsWith("Any tips for #mechanics problems?") })
        backend.stop()
    }

    @Test
    fun courseItemDiscussionShowsOnlyThatItemsPosts() {
        val backend = signedInStart()
        // A post tied to course c2 and item p3 is added straight to the store. The item's
        // discussion then has a post of its own to show.
        backend.store.add("posts", com.google.gson.JsonObject().apply {
            addProperty("userId", "u2"); addProperty("courseId", "c2"); addProperty("itemId", "p3")
            addProperty("text", "Is the SI unit of speed on the sheet?"); addProperty("createdDate", "2026-12-14T12:00:00.000Z")
        })
        // The course's file item, its discussion button as the course contents show it.
        val item = Robolectric.buildActivity(CourseFileDownloaderActivity::class.java, Intent(app, CourseFileDownloaderActivity::class.java)
            .putExtra("ALLOW_DISCUSSION", true).putExtra("ITEM_TITLE", "Formula sheet").putExtra("ITEM_ID", "p3")
            .putExtra("COURSE_ID", "c2").putExtra("IS_SAMPLE", false).putExtra("IS_COMPLETED", false).putExtra("INDEX", "3")).setup().get()
        settle()
        item.requireViewById<android.view.View>(R.id.ib_discussions).performClick()
        val shown = openStarted(item, CourseItemDiscussionActivity::class.java).shownText()
        assertTrue(shown.toString(), shown.any { it.contains("Is the SI unit of speed on the sheet?") })
        // Another post in the store must be absent, so the screen lists only the posts of item p3.
        assertFalse(shown.toString(), shown.any { it.contains("Sharing my #physics notes") })
        backend.stop()
    }

    @Test
    fun trendingTabCountsTheHashtagsOfThePosts() {
        val backend = startBackend()
        loginSeededUser(backend)
        loadOrgSettings(backend, """{"discussion":true}""")
        val screen = Robolectric.buildActivity(CommunityActivity::class.java, Intent(app, CommunityActivity::class.java)).setup()
        val forum = screen.get()
        forum.requireViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
        // This call waits 1000 ms, longer than the plain settle() calls elsewhere.
        settle(1000)
        // A learner's post, made through the feed's "Start a discussion" row and the post screen it opens.
        forum.window.decorView.tapText(app.getString(R.string.start_discussion_label))
        val start = openStarted(forum, StartDiscussionActivity::class.java)
        start.requireViewById<EditText>(R.id.discussion_input).setText("Does anyone have tide tables for March? #tides #physics")
        start.requireViewById<Button>(R.id.discussion_post).performClick()
        settle()
        assertTrue(start.isFinishing)
        // The trending tab sits on a second pager, store_home_viewpager, at index 2.
        forum.requireViewById<androidx.viewpager.widget.ViewPager>(R.id.store_home_viewpager).currentItem = 2
        settle()
        val shown = forum.shownText()
        // The counts include the new post: #physics reads 3 posts and #tides 1 post, and #tides
        // appears only in that post. dropWhile skips every line before "#physics", and take(6)
        // keeps three tag and count pairs.
        assertEquals(shown.toString(), listOf("#physics", "3 posts", "#mechanics", "1 posts", "#tides", "1 posts"),
            shown.dropWhile { it != "#physics" }.take(6))
        // Torn down before the backend stops, for the same reason as in newPostShowsInTheFeed.
        screen.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun commentIsAddedToThePost() {
        val backend = startBackend()
        val screen = openCommentThread(backend)
        assertTrue(screen.shownText().toString(), screen.shownText().any { it.contains("Draw the free-body diagram first.") })

        // The comment is typed and sent from the thread screen itself.
        screen.requireViewById<EditText>(R.id.comment_input).setText("Resolve forces along the incline.")
        screen.requireViewById<Button>(R.id.comment_send).performClick()
        settle()
        assertTrue(screen.shownText().toString(), screen.shownText().any { it.contains("Resolve forces along the incline.") })
        // Post p1 must end with two comments: the one already shown above and the one just sent.
        assertEquals(2, backend.store.list("comments").count { it.asJsonObject.get("postId").asString == "p1" })
        backend.stop()
    }

    @Test
    fun blogListsTheServersPosts() {
        val backend = startBackend()
        val screen = Robolectric.buildActivity(BlogActivity::class.java, Intent(app, BlogActivity::class.java)).setup().get()
        settle()
        val text = screen.shownText()
        // contains on the shown list compares whole entries, so each title must be shown as a line
        // of its own.
        assertTrue(text.toString(), text.contains("Five ways to revise faster") && text.contains("New physics course"))
        backend.stop()
    }

    @Test
    fun emptyPostIsRefusedAndNothingIsPosted() {
        val backend = startBackend()
        loginSeededUser(backend)
        // Counted first, so the check holds whatever number of posts the store starts with.
        val before = backend.store.list("posts").size()
        val start = Robolectric.buildActivity(StartDiscussionActivity::class.java, Intent(app, StartDiscussionActivity::class.java)).setup().get()
        // Text of spaces only is treated as empty. The post is refused with a toast, the screen
        // stays open and the store keeps its count.
        start.requireViewById<EditText>(R.id.discussion_input).setText("   ")
        start.requireViewById<Button>(R.id.discussion_post).performClick()
        settle(500)
        assertEquals(app.getString(R.string.empty_post_alert), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertFalse(start.isFinishing)
        assertEquals(before, backend.store.list("posts").size())
        backend.stop()
    }

    @Test
    fun blogCategoryListsOnlyItsPosts() {
        val backend = startBackend()
        val blogs = Robolectric.buildActivity(BlogActivity::class.java, Intent(app, BlogActivity::class.java)).setup().get()
        settle()
        blogs.requireViewById<androidx.viewpager.widget.ViewPager>(R.id.blogs_view_pager).currentItem = 1 // the Categories tab
        settle()
        // single() fails if the Categories tab did not create exactly one BlogCategoriesFragment.
        val categories = blogs.supportFragmentManager.fragments.filterIsInstance<app.assessment.BlogCategoriesFragment>().single().requireView()
        assertEquals(listOf("Study tips", "2", "News", "1"), visibleText(categories)) // each category with its count of posts
        categories.tapText("Study tips")
        val screen = openStarted(blogs, BlogsCategoryListActivity::class.java)
        val text = screen.shownText()
        // "Study tips" counts 2 posts, and both titles must be listed.
        assertTrue(text.toString(), text.contains("Five ways to revise faster") && text.contains("Exam week checklist"))
        // The "News" post must be left out.
        assertFalse(text.contains("New physics course"))
        backend.stop()
    }

    @Test
    fun blogPostOpensItsPageToReadAndShare() {
        val backend = startBackend()
        val blogs = Robolectric.buildActivity(BlogActivity::class.java, Intent(app, BlogActivity::class.java)).setup().get()
        settle()
        // Clicking row 0 of the blog list opens the detail screen for "Exam week checklist".
        blogs.requireViewById<RecyclerView>(R.id.rss_item_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = openStarted(blogs, NewsDetailActivity::class.java)
        assertEquals("Exam week checklist", detail.supportActionBar!!.title)
        // The page loads the post's address on the backend domain with mobile=true appended. The
        // shared link below leaves that parameter out.
        assertEquals("https://${backend.domain}/blog/exam-week-checklist?mobile=true",
            shadowOf(detail.requireViewById<WebView>(R.id.webview)).lastLoadedUrl)
        shadowOf(detail).clickMenuItem(R.id.news_share)
        // Sharing starts a chooser, so the real share intent is taken from its EXTRA_INTENT.
        val shared = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://${backend.domain}/blog/exam-week-checklist", shared.getStringExtra(Intent.EXTRA_TEXT))
        backend.stop()
    }

    @Test
    fun passwordResetLinkOpensInTheInAppBrowser() {
        val backend = bootApp()
        // The reset link is handed to handleAppLinks with the launcher activity and both flags
        // false.
        AppUtils.handleAppLinks(launcher, "https://${backend.domain}/password/reset?token=t1", false, false)
        val page = openStarted(launcher, NewsLinkActivity::class.java)
        assertEquals(app.getString(R.string.reset_password), page.supportActionBar!!.title)
        // The token query stays as it is, and "&mobile=true" is appended after it.
        assertEquals("https://${backend.domain}/password/reset?token=t1&mobile=true",
            shadowOf(page.requireViewById<WebView>(R.id.webView)).lastLoadedUrl)
        backend.stop()
    }

    @Test
    fun postIsReportedWithThePickedReason() {
        val backend = startBackend()
        loginSeededUser(backend)
        // DiscussionFeedAdapter's intent for "Report post" on a post of the feed.
        val intent = Intent(app, ReportBlockActivity::class.java).putExtra("IS_REPORT_POST", true).putExtra("FEED_ID", "p1")
        val screen = Robolectric.buildActivity(ReportBlockActivity::class.java, intent).setup().get()
        // Submitting with no reason picked gives a toast and writes no report.
        screen.binding.btnSubmit.performClick()
        assertEquals(app.getString(R.string.please_select_reason), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(0, backend.store.list("reports").size())

        // Reason row 1 is picked. The report saved for it has kind "feeds", targetId "p1" and
        // reason "Harassment or bullying".
        screen.binding.rvReportBlock.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        screen.binding.btnSubmit.performClick()
        settle()
        val report = backend.store.list("reports").single().asJsonObject
        assertEquals(listOf("feeds", "p1", "Harassment or bullying"), listOf("kind", "targetId", "reason").map { report.get(it).asString })
        // After the report is saved, a ReportBlockDialog is on screen.
        assertTrue(screen.supportFragmentManager.fragments.any { it is app.assessment.ReportBlockDialog })
        backend.stop()
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp") // a screen tall enough for both posts of the feed
    fun blockedAuthorsPostIsHiddenUntilUnblocked() {
        val backend = startBackend()
        loginSeededUser(backend)
        // A block record by u1 against u2 is added before the feed loads.
        backend.store.add("blocks", com.google.gson.JsonObject().apply { addProperty("by", "u1"); addProperty("userId", "u2") })
        loadOrgSettings(backend, """{"discussion":true}""")
        val screen = Robolectric.buildActivity(CommunityActivity::class.java, Intent(app, CommunityActivity::class.java)).setup()
        val feed = screen.get()
        feed.requireViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
        settle()
        val hidden = ArrayList<android.view.View>()
        // findViewsWithText collects every view in the window whose text contains the hidden-post
        // message.
        feed.window.decorView.findViewsWithText(hidden, app.getString(R.string.post_hidden_msg), android.view.View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, hidden.size) // Ravi's post; Asha's own shows
        // The hidden post's own text must not be shown.
        assertFalse(feed.shownText().any { it.contains("Any tips for #mechanics problems?") })

        // Clicking the hidden notice opens a ReportBlockDialog. Its submit button confirms the
        // unblock, which must remove the block record and show the unblocked toast.
        hidden.single().performClick()
        settle(300)
        val confirm = feed.supportFragmentManager.fragments.filterIsInstance<app.assessment.ReportBlockDialog>().single()
        confirm.requireView().findViewById<android.view.View>(R.id.btn_submit).performClick()
        settle()
        assertEquals(app.getString(R.string.unblocked_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(0, backend.store.list("blocks").size())
        // Torn down before the backend stops, so no late tab load reaches the next test.
        screen.pause().stop().destroy()
        backend.stop()
    }
}
