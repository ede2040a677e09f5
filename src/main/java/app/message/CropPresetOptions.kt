package app.message

import android.net.Uri
import app.community.ImageUtil
import com.canhub.cropper.CropImageView
import cropping.CropOptionsBuilder

/**
 * CropPresetOptions
 *
 * Provides custom crop configuration options for image cropping.
 * Uses a rectangular crop shape and the camera image from [ImageUtil].
 */
class CropPresetOptions(private val uri: Uri) : (CropOptionsBuilder) -> Unit {

    override fun invoke(builder: CropOptionsBuilder) = configureCropDefaults(builder)

    /**
     * Configures crop settings:
     * - Crop shape: Rectangle
     * - Uri: [uri]
     * - Image: camera uri from [ImageUtil]
     *
     * @param builder The [CropOptionsBuilder] instance used to configure crop preferences.
     */
    private fun configureCropDefaults(builder: CropOptionsBuilder) {
        // Same settings as CropRectOptions except the image, which is read from ImageUtil's shared
        // cameraUri when the builder is applied, not when this object is built.
        builder
            .setCropShape(CropImageView.CropShape.RECTANGLE)
            .setUri(uri)
            .setMode(1)
            .setImageUri(ImageUtil.cameraUri)
    }

}
