/*
 * Gives the header the theme's base background colour unless the XML set android:background, and
 * makes the same choice whenever new design tokens are applied. Each constructor reads the styled
 * attributes once through initStyle, which records whether a background was given.
 */
package dyte.io.uikit.view.headers

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.DesignTokenHolder
import app.resources.StyleableResources
import ui.theme.BorderStyle

/** The bar at the top of a meeting screen; a background given in XML is kept. */
open class DyteHeaderView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initStyle(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyle(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initStyle(attrs, defStyleAttr)
    }

    /**
     * Set once in initStyle. When true, the colour from the design tokens never replaces the XML
     * background.
     */
    private var backgroundSet = false

    private fun initStyle(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(attrs, StyleableResources.DyteHeaderView, defStyleAttr, 0)
        try {
            // Only the presence of the attribute is recorded, not its value.
            backgroundSet = a.hasValue(StyleableResources.DyteHeaderView_android_background)
        } finally {
            // The TypedArray is returned to the pool even if the read throws.
            a.recycle()
        }
        if (!backgroundSet) setBackgroundColor(DesignTokenHolder.designTokens.colors.background.base)
    }

    open fun applyDesignTokens(designTokens: BorderStyle) {
        if (!backgroundSet) setBackgroundColor(designTokens.colors.background.base)
    }
}
