/*
 * Feeds push messages straight to MyFirebaseMessagingService.onMessageReceived and inspects what
 * the NotificationManager shadow records. Each notification's content intent is unwrapped to its
 * saved intents, the last of which starts the router activity. Tests then build the router, or the
 * notification list, to follow what a tap opens. Tests that need server data start a local
 * backend. The analytics test installs a Segment singleton whose source middleware records every
 * track payload.
 */
package com.galridex.reader.services

import android.app.NotificationManager
import android.content.Context
import com.galridex.reader.activity.CourseLandingPageActivity
import com.galridex.reader.activity.NotificationActivity
import com.galridex.reader.activity.loadOrgSettings
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.store.bootApp
import com.galridex.reader.store.openStarted
import com.galridex.reader.store.tapText
import com.targetbatch.courses.R
import com.galridex.reader.activity.NotificationReceiverActivity
import com.galridex.reader.activity.PostDetailActivity
import com.galridex.reader.activity.loginSeededUser
import com.galridex.reader.activity.startBackend
import backend.domain
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.shownText
import com.galridex.applicationlevel.ApplicationLevel
import com.google.firebase.messaging.RemoteMessage
import com.segment.analytics.Analytics
import com.segment.analytics.integrations.TrackPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message delivered to the service shows its notification, opens the router on a tap, and is kept for the notification list; its dismissal and its tap are tracked. */
@RunWith(AndroidHostRunner::class)
class MyFirebaseMessagingServiceTest {
    @Test
    fun pushShowsNotificationAndIsListed() {
        // No backend is started here, so the push alone must produce both the notification and the
        // list entry.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm")
            .addData("title", "New lesson").addData("message", "Chapter 3 is out").addData("category", "HOMEPAGE").build())

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.single()
        // android.title is Notification.EXTRA_TITLE, which holds the push's title.
        assertEquals("New lesson", shown.extras.getString("android.title"))
        // The content intent may wrap several saved intents; the last is the activity a tap
        // starts.
        val tap = shadowOf(shown.contentIntent).savedIntents.last()
        assertEquals(NotificationReceiverActivity::class.java.name, tap.component!!.className)

        // Built after the push, the list must show the message from what the service stored.
        val list = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        settle()
        assertTrue(list.shownText().contains("Chapter 3 is out"))
    }

    @Test
    fun eachNotificationOpensItsOwnPush() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("title", "New course")
            .addData("message", "Physics Basics is open").addData("category", "HOMEPAGE").addData("courseId", "c1").build())
        // Idles the main looper for one second of its clock between the two messages, so work
        // queued by the first push runs before the second arrives.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("title", "New lesson").addData("message", "Chapter 3 is out").build())

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Each tap carries its push as JSON in the data extra. The lookup fails unless exactly one
        // notification has that title.
        fun tapData(title: String) = org.json.JSONObject(shadowOf(shadowOf(manager).allNotifications
            .single { it.extras.getString("android.title") == title }.contentIntent).savedIntents.last().getStringExtra("data")!!)
        assertEquals("Physics Basics is open", tapData("New course").getString("message"))
        // The second push had no courseId, so its tap data must not carry the first push's.
        assertTrue(!tapData("New lesson").has("courseId"))
    }

    @Test
    fun discussionPushOpensThePostWithItsComments() {
        val backend = startBackend()
        // The post is served by the backend, so the seeded user is signed in before the router
        // follows the link.
        loginSeededUser(backend)
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("title", "New reply")
            .addData("message", "Ravi asked a question").addData("category", "DISCUSSION")
            .addData("link", "https://${backend.domain}/s/discussions#p1").build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntents.last()

        // The router chooses its target from the tap data; a discussion link ending in #p1 must
        // lead to the post detail screen.
        val router = Robolectric.buildActivity(NotificationReceiverActivity::class.java, tap).setup().get()
        val opened = shadowOf(router).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, opened.component!!.className)
        // The post screen is built from the intent the router started, then settled so the post
        // and its comments load.
        val post = Robolectric.buildActivity(PostDetailActivity::class.java, opened).setup().get()
        settle()
        val text = post.shownText()
        // any() accepts the post's text inside a longer shown string, while contains() requires
        // the comment as one whole shown string.
        assertTrue(text.toString(), text.any { it.contains("Any tips for #mechanics problems?") } && text.contains("Draw the free-body diagram first."))
        backend.stop()
    }

    @Test
    fun dismissedAndTappedPushAreTracked() {
        val app = RuntimeEnvironment.getApplication()
        // The organisation's Segment key turns analytics on (ApplicationLevel.onCreate); the test watches what the app tracks.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)  // granted at install
        // A copy-on-write list, because the middleware may add payloads from a thread other than
        // the test's.
        val tracked = java.util.concurrent.CopyOnWriteArrayList<TrackPayload>()
        // Only TrackPayloads are recorded; other payload types are ignored by the middleware.
        Analytics.setSingletonInstance(Analytics.Builder(app, "segment-key")
            .useSourceMiddleware { chain -> (chain.payload() as? TrackPayload)?.let { tracked += it } }.build())
        // Analytics is switched on and a user id is set, which every tracked event must carry as
        // userId.
        ApplicationLevel.getInstance().apply { setAnalyticsEnabled(true); setUserId("u1") }
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage.Builder("sender@fcm")
            .addData("title", "New lesson").addData("message", "Chapter 3 is out").addData("category", "NOTIFICATION").build())
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

        // Sending the delete intent does what the system does when the user dismisses the
        // notification.
        shown.deleteIntent.send()
        // The tap is replayed by building the router from the last saved intent.
        Robolectric.buildActivity(NotificationReceiverActivity::class.java, shadowOf(shown.contentIntent).savedIntents.last()).setup()
        settle(1000)
        // Sorted, so the order in which the two events were tracked does not matter; exactly these
        // two are expected.
        assertEquals(listOf("notification_clicked", "notification_deleted"), tracked.map { it.event() }.sorted())
        tracked.forEach { assertEquals(listOf("u1", "New lesson"), listOf(it.properties().getString("userId"), it.properties().getString("notification_title"))) }
    }

    @Test
    fun courseNotificationTappedInTheListOpensTheCoursePage() {
        // The push arrives before the organisation's settings are loaded and before home opens.
        val backend = bootApp(signedIn = true)
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage.Builder("sender@fcm")
            .addData("title", "New course").addData("message", "Physics Basics is open").addData("category", "COURSE")
            .addData("link", "https://${backend.domain}/s/store/courses/description/c1-physics-basics").build())
        loadOrgSettings(backend, "{}")
        val home = openStarted(null, HomeActivity::class.java)
        home.requireViewById<android.view.View>(R.id.ib_notifications).performClick()
        val list = openStarted(home, NotificationActivity::class.java)
        // Tapping the message in the list must open the course page named by the push's link,
        // showing the course title.
        list.window.decorView.tapText("Physics Basics is open")
        val page = openStarted(list, CourseLandingPageActivity::class.java)
        assertTrue(page.shownText().toString(), "Physics Basics" in page.shownText())
        backend.stop()
    }
}
