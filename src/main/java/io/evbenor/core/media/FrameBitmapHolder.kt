package io.evbenor.core.media

import android.graphics.Bitmap

/** One video frame as a bitmap, as the video middlewares receive and return it. */
class FrameBitmapHolder(val bitmap: Bitmap) {
    companion object {
        /** Size of the frames currently captured. */
        var width = 0
            private set
        var height = 0
            private set

        @JvmStatic fun setWidth(width: Int) { this.width = width }
        @JvmStatic fun setHeight(height: Int) { this.height = height }
        @JvmStatic fun create(bitmap: Bitmap): FrameBitmapHolder = FrameBitmapHolder(bitmap)
    }
}
