/*
 * Image button whose background can be swapped for a rounded rectangle sized from theme border
 * tokens. Nothing is applied on construction, so the default background stays until
 * applyDesignTokens is called.
 */
package dyte.io.uikit.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import ui.theme.BorderRadius
import ui.theme.BorderStyle
import utils.DensityUtils

class DyteImageButton : AppCompatImageButton {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  private fun applyBackground(designTokens: BorderStyle) {
    background = createBackground(designTokens.borderRadius)
  }

  /**
   * Resolves the ONE radius size to pixels with this view's density. The value fills all eight
   * outer-radius entries, an x and a y for each corner.
   */
  private fun createBackground(radius: BorderRadius): Drawable {
    val radiusPixels = radius.resolve(BorderRadius.RadiusSize.ONE, DensityUtils.density(this))

    val outerRadii = floatArrayOf(
      // Same radius for all the corners
      radiusPixels, radiusPixels,
      radiusPixels, radiusPixels,
      radiusPixels, radiusPixels,
      radiusPixels, radiusPixels
    )

    // Null inset and null inner radii give a solid rounded rectangle with no cut-out.
    val roundRectShape = RoundRectShape(outerRadii, null, null)
    return ShapeDrawable(roundRectShape)
  }

  fun applyDesignTokens(designTokens: BorderStyle) {
    applyBackground(designTokens)
  }
}
