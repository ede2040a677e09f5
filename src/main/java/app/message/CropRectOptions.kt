package app.message

import android.content.Intent
import android.net.Uri
import com.canhub.cropper.CropImageView
import cropping.CropOptionsBuilder

/**
 * CropRectOptions
 *
 * Configures a crop options builder for cropping images
 * with a rectangular crop shape, using the image carried by [intent].
 */
class CropRectOptions(
    private val uri: Uri,
    private val intent: Intent?,
) : (CropOptionsBuilder) -> Unit {

    /**
     * The source image is [intent]'s data Uri, so a null [intent] or null data passes null to
     * setImageUri.
     */
    override fun invoke(builder: CropOptionsBuilder) = configureCrop(builder)

    /**
     * Configures crop settings:
     * - Crop shape: Rectangle
     * - Uri: [uri]
     * - Image: data of [intent]
     *
     * @param builder The [CropOptionsBuilder] instance used to configure crop preferences.
     */
    private fun configureCrop(builder: CropOptionsBuilder) {
        // Shape, output [uri] and mode 1 match CropPresetOptions; only the image source differs.
        builder
            .setCropShape(CropImageView.CropShape.RECTANGLE)
            .setUri(uri)
            .setMode(1)
            .setImageUri(intent?.data)
    }

}
