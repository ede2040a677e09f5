/*
 * Image view that styles itself with the shared default design tokens when it is built. Content is
 * scaled down to fit, centred, and tinted with the primary text colour. applyTokens can be called
 * later to restyle it with other tokens.
 */
package dyte.io.uikit.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.resources.DesignTokenHolder
import ui.theme.BorderStyle

class DyteImageView : AppCompatImageView {

  constructor(context: Context) : super(context) {
    applyDefaultTokens()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    applyDefaultTokens()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    applyDefaultTokens()
  }

  fun applyDefaultTokens() {
    applyTokens(DesignTokenHolder.designTokens)
  }

  /**
   * Runs after the superclass has read XML attributes, so it overrides any scaleType or tint set
   * there.
   */
  fun applyTokens(uiTokens: BorderStyle) {
    scaleType = ImageView.ScaleType.CENTER_INSIDE
    imageTintList = ColorStateList.valueOf(uiTokens.colors.text.primary.color)
  }
}
