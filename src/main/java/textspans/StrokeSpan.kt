/*
 * Converts a Compose DrawStyle into Android TextPaint settings for the text it covers. Stroke sets
 * the stroke style, width, miter, join, cap and path effect, with Compose caps and joins mapped to
 * Paint constants. Fill only switches the paint to fill style. Any other DrawStyle, or a null
 * paint, leaves the paint untouched.
 */
package textspans

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

class StrokeSpan(private val stroke: DrawStyle) : CharacterStyle(), UpdateAppearance {

    /**
     * StrokeCap.Butt and any other unmatched cap fall back to BUTT.
     */
    private fun toCap(cap: StrokeCap): Paint.Cap {
        return when (cap) {
            StrokeCap.Round -> Paint.Cap.ROUND
            StrokeCap.Square -> Paint.Cap.SQUARE
            else -> Paint.Cap.BUTT
        }
    }

    /**
     * StrokeJoin.Miter and any unmatched join fall back to MITER.
     */
    private fun toJoin(join: StrokeJoin): Paint.Join {
        return when (join) {
            StrokeJoin.Round -> Paint.Join.ROUND
            StrokeJoin.Bevel -> Paint.Join.BEVEL
            else -> Paint.Join.MITER
        }
    }

    override fun updateDrawState(textPaint: TextPaint?) {
        val paint = textPaint ?: return
        val style = stroke
        if (style is Stroke) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = style.width
            paint.strokeMiter = style.miter
            paint.strokeJoin = toJoin(style.join)
            paint.strokeCap = toCap(style.cap)
            // A null path effect clears any effect already on the paint.
            paint.pathEffect = style.pathEffect?.asAndroidPathEffect()
        } else if (style == Fill) {
            paint.style = Paint.Style.FILL
        }
    }
}
