/*
 * Converts a frame to a bitmap one pixel at a time. The buffer is read as I420, and each pixel's
 * Y, together with the U and V of its 2x2 block, is turned into RGB using studio-range BT.601
 * coefficients. The result is rotated by the sum of the given rotation and the frame's own
 * rotation.
 */
package frames

import android.graphics.Bitmap
import android.graphics.Matrix
import io.webrtc.VideoFrame

/** Turns a video frame's I420 pixels into an ARGB bitmap, rotated by [rotation] degrees. */
class BitmapFrameConverter(private val frame: VideoFrame, private val rotation: Int, val timestampNs: Long) {

    fun toBitmap(): Bitmap? {
        val i420 = frame.buffer.toI420()
        val width = i420.width
        val height = i420.height
        // An empty frame gives null rather than a zero-sized bitmap.
        if (width <= 0 || height <= 0) return null
        val pixels = IntArray(width * height)
        val y = i420.dataY
        val u = i420.dataU
        val v = i420.dataV
        for (row in 0 until height) {
            for (col in 0 until width) {
                // "and 0xFF" reads the byte as unsigned. Y is offset by 16 and U and V by 128, so
                // Y 235 with U = V = 128 gives c = 1.164 × 219, which becomes 254 for each
                // channel, close to white.
                val yy = (y.get(row * i420.strideY + col).toInt() and 0xFF) - 16
                // Chroma planes are half size in both directions, so row and column are halved;
                // the strides are used because rows may be padded.
                val uu = (u.get((row / 2) * i420.strideU + col / 2).toInt() and 0xFF) - 128
                val vv = (v.get((row / 2) * i420.strideV + col / 2).toInt() and 0xFF) - 128
                val c = 1.164f * yy
                val r = (c + 1.596f * vv).toInt().coerceIn(0, 255)
                val g = (c - 0.392f * uu - 0.813f * vv).toInt().coerceIn(0, 255)
                val b = (c + 2.017f * uu).toInt().coerceIn(0, 255)
                // Packs opaque alpha and R, G, B into one ARGB int.
                pixels[row * width + col] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        // The I420 buffer is released only when toI420 returned a buffer other than the frame's
        // own.
        if (i420 !== frame.buffer) i420.release()
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        // For example, rotation 270 and frame rotation 180 give 450 % 360 = 90 degrees.
        val degrees = (rotation + frame.rotation) % 360
        if (degrees == 0) return bitmap
        // A 90 or 270 degree turn swaps width and height in the new bitmap; filtering is on for
        // the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
    }
}
