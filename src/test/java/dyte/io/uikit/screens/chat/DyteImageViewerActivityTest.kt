/*
 * Drives the chat image viewer under Robolectric. The activity is built from the intent that
 * createIntent makes, and its image view and close button are looked up by id. A plain intent for
 * the same activity must then fail during setup with IllegalStateException.
 */
package dyte.io.uikit.screens.chat

import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import app.resources.ViewIds
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The chat's image viewer: opened for an image, closed by its button; it needs the image's address. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DyteImageViewerActivityTest {
    @Test
    fun opensTheImageAndClosesAndRefusesAStartWithoutOne() {
        val intent = DyteImageViewerActivity.createIntent(RuntimeEnvironment.getApplication(), "https://localhost/chat/photo.png")
        // setup() runs create, start and resume, so the layout is inflated before any view is
        // looked up.
        val viewer = Robolectric.buildActivity(DyteImageViewerActivity::class.java, intent).setup().get()
        assertTrue(viewer.findViewById<ImageView>(ViewIds.image_viewer_image_view) != null)
        viewer.findViewById<AppCompatImageButton>(ViewIds.image_viewer_button_close)!!.performClick()
        assertTrue(viewer.isFinishing)

        // Same component but no extras, so the viewer gets no image address.
        val bare = Intent(RuntimeEnvironment.getApplication(), DyteImageViewerActivity::class.java)
        assertThrows(IllegalStateException::class.java) {
            Robolectric.buildActivity(DyteImageViewerActivity::class.java, bare).setup()
        }
    }
}
