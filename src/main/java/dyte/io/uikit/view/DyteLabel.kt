/*
 * Text view that applies the theme's primary text colour unless XML already set android:textColor
 * in the Android namespace; the context-only constructor always applies it.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources.DesignTokenHolder
import ui.theme.BorderStyle

/** A line of text in the meeting screens' text colour. */
open class DyteLabel : AppCompatTextView {
    constructor(context: Context) : super(context) {
        applyDesignTokens(DesignTokenHolder.designTokens)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Keeps a textColor given in XML instead of overwriting it with the token colour.
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            applyDesignTokens(DesignTokenHolder.designTokens)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            applyDesignTokens(DesignTokenHolder.designTokens)
        }
    }

    open fun applyDesignTokens(designTokens: BorderStyle) {
        setTextColor(designTokens.colors.text.primary.color)
    }
}
