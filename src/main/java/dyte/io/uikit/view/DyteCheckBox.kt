/*
 * Checkbox that styles itself from the shared design tokens in every constructor; applyTokens can
 * be called again later to restyle it with another token set.
 */
package dyte.io.uikit.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import app.resources.DesignTokenHolder
import ui.theme.BorderStyle
import typography.TypographyTokens

internal class DyteCheckBox : AppCompatCheckBox {
    constructor(context: Context) : super(context) {
        applyDefaultTokens()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyDefaultTokens()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyDefaultTokens()
    }

    fun applyDefaultTokens() {
        val uiTokens = DesignTokenHolder.designTokens
        applyTokens(uiTokens)
    }

    fun applyTokens(uiTokens: BorderStyle) {
        buttonTintList = ColorStateList.valueOf(uiTokens.colors.brand.primary)
        setTextColor(uiTokens.colors.text.body.primary)
        val typography = TypographyTokens.bodyText()
        // The Kotlin textSize setter calls setTextSize(float), which treats the value as scaled
        // pixels.
        textSize = typography.fontSize
        // Null shows the label text exactly as set, with no transformation such as all-caps.
        transformationMethod = null
    }
}
