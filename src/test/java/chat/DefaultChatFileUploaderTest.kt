package chat

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import app.network.PresignedUrlApiService
import app.platform.AndroidPlatform
import backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Meeting chat attachments: a file the user picks is read and uploaded where the room's peers can fetch it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultChatFileUploaderTest {
    private val backend = Backend()
    private val domain = backend.start()

    @After fun stop() = backend.stop()

    /** A document provider like the system picker hands a content:// address from. */
    class Picked : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf("notes.txt", 11L)) }
        // Matches the content type the fetched upload is expected to carry.
        override fun getType(uri: Uri) = "text/plain"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun aPickedFileIsUploadedAndCanBeFetched() = runBlocking {
        Robolectric.setupContentProvider(Picked::class.java, "picker")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picked = Uri.parse("content://picker/doc/1")
        // The resolver serves these bytes when the Uri is opened, while the provider only answers
        // metadata.
        shadowOf(activity.contentResolver).registerInputStream(picked, "chapter one".byteInputStream())
        val file = AndroidPlatform(activity).getPlatformFile(picked)!!
        assertEquals("notes.txt", file.name)

        val uploader = DefaultChatFileUploader("room-42", PresignedUrlApiService("https://$domain"))
        // The cast fails the test with a ClassCastException if the upload returns anything but
        // Success.
        val result = uploader.uploadFile(file) as ChatFileUploader.UploadResult.Success

        // The room id passed to the uploader appears in the upload path.
        assertTrue(result.url.contains("/chat-files/room-42/"))
        val fetched = java.net.URL(result.url).openConnection() as javax.net.ssl.HttpsURLConnection
        assertEquals("text/plain", fetched.contentType)
        assertArrayEquals("chapter one".toByteArray(), fetched.inputStream.readBytes())
    }

    @Test
    fun withoutARoomNothingIsUploaded() = runBlocking {
        val uploader = DefaultChatFileUploader(" ", PresignedUrlApiService("https://$domain"))
        val file = app.platform.PlatformFile("a.png", ByteArray(3), 3, "image/png")
        // A room id of a single space counts as no room and yields exactly this Error value.
        assertEquals(ChatFileUploader.UploadResult.Error("Failed to upload file"), uploader.uploadFile(file))
    }
}
