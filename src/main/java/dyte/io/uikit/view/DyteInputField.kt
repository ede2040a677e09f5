/*
 * Text input that styles itself from the shared default design tokens when built. It gets a border
 * in the background base colour with the theme radius, primary text and hint colours, and fixed
 * padding.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import app.resources.DesignTokenHolder
import ui.theme.BorderStyle
import utils.SnackbarUtil
import utils.ViewUtils

class DyteInputField : TextInputEditText {
  constructor(context: Context) : super(context) {
    applyDefaultTokens()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    applyDefaultTokens()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    applyDefaultTokens()
  }

  private fun applyDefaultTokens() {
    applyTokens(DesignTokenHolder.designTokens)
  }

  fun applyTokens(uiTokens: BorderStyle) {
    ViewUtils.applyBorder(this, uiTokens.borderRadius, uiTokens.colors.background.base)
    setTextColor(uiTokens.colors.text.primary.color)
    setHintTextColor(uiTokens.colors.text.primary.hint)
    // Sets 16dp horizontal and 8dp vertical padding, converted to pixels. This replaces any
    // padding given in XML.
    setPadding(SnackbarUtil.dpToPx(16), SnackbarUtil.dpToPx(8), SnackbarUtil.dpToPx(16), SnackbarUtil.dpToPx(8))
  }
}
