package cropping

import android.net.Uri
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

/**
 * Collects a crop request (the image to crop, where the result goes, the crop shape and the
 * screen's mode) and hands it to the cropper library as [CropImageContractOptions].
 */
class CropOptionsBuilder {
    var cropShape: CropImageView.CropShape = CropImageView.CropShape.RECTANGLE
        private set
    var uri: Uri? = null
        private set
    var mode: Int = 0
        private set
    var imageUri: Uri? = null
        private set

    fun setCropShape(shape: CropImageView.CropShape): CropOptionsBuilder = apply { cropShape = shape }

    /** Where the cropped image is written. */
    fun setUri(uri: Uri?): CropOptionsBuilder = apply { this.uri = uri }

    fun setMode(mode: Int): CropOptionsBuilder = apply { this.mode = mode }

    /** The image to crop. */
    fun setImageUri(uri: Uri?): CropOptionsBuilder = apply { imageUri = uri }

    fun build(): CropImageContractOptions {
        val options = CropImageOptions()
        options.cropShape = cropShape
        options.customOutputUri = uri
        return CropImageContractOptions(imageUri, options)
    }
}
