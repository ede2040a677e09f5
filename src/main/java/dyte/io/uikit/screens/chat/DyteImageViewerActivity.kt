/*
 * Shows one image full screen: callers build the launch intent with createIntent, and onCreate
 * reads the URL back from that extra, hands it to Coil to load into the layout's image view, and
 * wires the close button to finish the activity.
 */
package dyte.io.uikit.screens.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import coil.Coil
import coil.request.ImageRequest
import app.resources.LayoutResources
import app.resources.ViewIds

internal class DyteImageViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activity_dyte_image_viewer)
        val imageView = findViewById<ImageView>(ViewIds.image_viewer_image_view)!!
        // Throws IllegalStateException when the extra is absent, before any loading starts.
        val imageUrl = extractImageUrl(intent)
        val request = ImageRequest.Builder(imageView.context)
            .data(imageUrl)
            .target(imageView)
            .build()
        // Enqueue loads asynchronously; the image appears in the view once the request completes.
        Coil.imageLoader(imageView.context).enqueue(request)
        findViewById<AppCompatImageButton>(ViewIds.image_viewer_button_close)!!.setOnClickListener { finish() }
    }

    companion object {
        fun createIntent(context: Context, imageUrl: String): Intent {
            return Intent(context, DyteImageViewerActivity::class.java).apply {
                // This key must match the one extractImageUrl reads.
                putExtra("image_url", imageUrl)
            }
        }

        private fun extractImageUrl(intent: Intent): String {
            return checkNotNull(intent.extras?.getString("image_url")) {
                "Image URL must be passed"
            }
        }
    }
}
