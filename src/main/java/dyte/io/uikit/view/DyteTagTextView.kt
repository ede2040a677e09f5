package dyte.io.uikit.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.resources.DesignTokenHolder
import ui.theme.BorderRadius
import utils.DensityUtils

/**
 * A tab's tag above the stage: a rounded chip, filled with the brand colour while selected and
 * with the panel colour otherwise.
 */
class DyteTagTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        gravity = Gravity.CENTER
        isSingleLine = true
        val pad = (8 * DensityUtils.density(this)).toInt()
        setPadding(pad * 2, pad, pad * 2, pad)
        setUnSelected()
    }

    private fun chip(color: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = DesignTokenHolder.designTokens.borderRadius.resolve(BorderRadius.RadiusSize.TWO, DensityUtils.density(this@DyteTagTextView))
    }

    /** Draws the tag as the selected one. */
    fun setSelected() {
        val tokens = DesignTokenHolder.designTokens
        background = chip(tokens.colors.brand.primary)
        setTextColor(tokens.colors.text.primary.color)
    }

    /** Draws the tag as one of the others. */
    fun setUnSelected() {
        val tokens = DesignTokenHolder.designTokens
        background = chip(tokens.colors.background.surface)
        setTextColor(tokens.colors.text.body.secondary)
    }
}
