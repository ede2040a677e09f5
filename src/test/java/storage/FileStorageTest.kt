/*
 * Exercises FileStorage's per-user, per-book and named-file text storage and its kept push
 * messages, all through a plain Application context. Reads of data that is missing are expected to
 * return an empty string. clear(context) is expected to remove both stored files and push
 * messages. Notifications are read newest first, twelve at a time, from an offset.
 */
package storage

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// FileStorage needs only a Context: the framework's Application stands in while the app's one is still out of the build.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FileStorageTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aWriteReplacesTheUsersDataAndBooksStayApart() {
        FileStorage.write("u1", context, """{"data":{"data":[]}}""")
        // The second write for u1 must replace the first, not append to it.
        FileStorage.write("u1", context, """{"data":{"data":[{"_id":"c1"}]}}""")
        FileStorage.writeBookData("u1", context, """{"data":["b1"]}""")

        assertEquals("""{"data":{"data":[{"_id":"c1"}]}}""", FileStorage.read("u1", context))
        assertEquals("""{"data":["b1"]}""", FileStorage.readBookData("u1", context))
        // A user with nothing written reads as an empty string, not null.
        assertEquals("", FileStorage.read("u2", context))
    }

    @Test
    fun switchingOrganisationLeavesNothingStored() {
        FileStorage.write("u1", context, "library")
        FileStorage.writeFile("book1_toc", context, "toc")

        FileStorage.clear(context)

        assertEquals("", FileStorage.read("u1", context))
        assertEquals("", FileStorage.readFile("book1_toc", context))
    }

    @Test
    fun switchingOrganisationDropsTheKeptPushMessages() {
        FileStorage.insertNotification(context, """{"title":"m1"}""")

        FileStorage.clear(context)

        assertEquals(emptyList<String>(), FileStorage.loadNotifications(context, 0))
    }

    @Test
    fun keptPushMessagesComeNewestFirstInPagesOf12() {
        val ids = (1..13).map { FileStorage.insertNotification(context, """{"title":"m$it"}""") }
        // Ids are expected to grow with each insert.
        assertEquals(ids.sorted(), ids)

        val first = FileStorage.loadNotifications(context, 0)
        assertEquals(12, first.size)
        assertEquals("""{"title":"m13"}""", first[0])
        // Offset 12 skips the twelve newest, m13 down to m2, leaving only m1.
        assertEquals(listOf("""{"title":"m1"}"""), FileStorage.loadNotifications(context, 12))
    }
}
