/*
 * Keeps a fit-centre base matrix and a separate zoom matrix, and draws the image with their
 * product once a pinch starts. The running scale decides whether touches go to the pinch detector
 * and whether the parent may intercept them.
 */
package com.community.activities

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/** An image the user can pinch to zoom (1x to 4x) around the fingers. */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val zoom = Matrix()
    private var scale = 1f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // The total scale is clamped to 1..4, and the zoom matrix gets only the step from the
            // old total. For example, 2x with a factor of 3 gives 4x, a step of 2.
            val next = (scale * d.scaleFactor).coerceIn(1f, 4f)
            zoom.postScale(next / scale, next / scale, d.focusX, d.focusY)
            scale = next
            // Back at 1x, any translation left by scaling about different focus points is dropped,
            // so the image sits centred again.
            if (scale == 1f) zoom.reset()
            imageMatrix = Matrix(imageMatrix).apply { set(baseMatrix()); postConcat(zoom) }
            return true
        }
    })

    private fun baseMatrix(): Matrix {
        val m = Matrix()
        val d = drawable ?: return m
        val s = minOf(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight)
        m.setScale(s, s)
        m.postTranslate((width - d.intrinsicWidth * s) / 2, (height - d.intrinsicHeight * s) / 2)
        return m
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount > 1 || scale > 1f) {
            scaleType = ScaleType.MATRIX
            detector.onTouchEvent(event)
            parent?.requestDisallowInterceptTouchEvent(scale > 1f)
            return true
        }
        return super.onTouchEvent(event) || event.actionMasked == MotionEvent.ACTION_DOWN
    }
}
