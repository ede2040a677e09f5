/*
 * Styles a button from design tokens unless XML already supplied the background or text colour.
 * init reads the XML flags before the first styling. applyDesignTokens checks those flags each
 * time, so restyling later with other tokens also leaves XML values alone. b simply forwards to
 * applyDesignTokens.
 */
package dyte.io.uikit.view.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.ColorUtils
import app.resources.DesignTokenHolder
import app.resources.StyleableResources
import ui.theme.BorderRadius
import ui.theme.BorderStyle
import utils.DensityUtils

/**
 * The meeting screens' button: the brand colour with the theme's corners and light text. A
 * background or text colour given in XML is kept.
 */
open class DyteButton : AppCompatButton {
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
    }

    private var backgroundSet = false
    private var textColorSet = false

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        isAllCaps = false
        // Reads only whether android:background and android:textColor were given. The typed array
        // is recycled in finally, even if reading throws.
        val a = context.obtainStyledAttributes(attrs, StyleableResources.DyteButton, defStyleAttr, 0)
        try {
            backgroundSet = a.hasValue(StyleableResources.DyteButton_android_background)
            textColorSet = a.hasValue(StyleableResources.DyteButton_android_textColor)
        } finally {
            a.recycle()
        }
        // Must run after the two flags are set, or XML values would be overwritten.
        applyDesignTokens(DesignTokenHolder.designTokens)
    }

    /** Restyles the button with other tokens (the polls screen's name for applyDesignTokens). */
    fun b(designTokens: BorderStyle) = applyDesignTokens(designTokens)

    open fun applyDesignTokens(designTokens: BorderStyle) {
        if (!backgroundSet) {
            val radius = designTokens.borderRadius.resolve(BorderRadius.RadiusSize.ONE, DensityUtils.density(this))
            background = GradientDrawable().apply {
                cornerRadius = radius
                // The first matching state wins. A disabled button matches the first entry and
                // gets the brand colour at alpha 0x80 (128 of 255, about half opacity). An enabled
                // button fails it and falls to the wildcard, the full brand colour.
                color = ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_enabled), StateSet.WILD_CARD),
                    intArrayOf(
                        ColorUtils.setAlphaComponent(designTokens.colors.brand.primary, 0x80),
                        designTokens.colors.brand.primary
                    )
                )
            }
        }
        if (!textColorSet) {
            setTextColor(designTokens.colors.text.primary.color)
        }
    }
}
