/*
 * Abstract base for labelled device pickers: init inflates a layout holding a spinner and a label
 * into this view and sets the label from the dyte_ds_label attribute. Subclasses fill the spinner
 * in bindLocalUser. applyDesignTokens builds a label color list and a spinner background that both
 * depend on the enabled state, so disableLabel switches the label to its disabled color.
 */
package dyte.io.uikit.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import drawables.StatefulDrawable
import helpers.ViewMetrics
import app.evbenor.models.SelfParticipant
import app.resources.LayoutResources
import app.resources.StyleableResources
import app.resources.ViewIds
import ui.theme.BorderRadius
import ui.theme.BorderStyle

abstract class DyteDeviceSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var spinner: AppCompatSpinner
    var labelTv: TextView

    init {
        val a =
            context.obtainStyledAttributes(
                attrs,
                StyleableResources.DyteDeviceSelector,
                defStyleAttr,
                0
            )
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LayoutResources.dyte_device_selector, this, true)
        spinner = findViewById(ViewIds.spinner)
        labelTv = findViewById(ViewIds.dyte_ds_label)
        try {
            val label = a.getString(StyleableResources.DyteDeviceSelector_dyte_ds_label)
            // A missing attribute gives null, leaving the label empty for subclasses to fill.
            labelTv.text = label
        } finally {
            a.recycle()
        }
    }

    fun applyDesignTokens(designTokens: BorderStyle) {
        val textColors = createTextColors(designTokens)
        labelTv.setTextColor(textColors)
        spinner.background = createBackground(spinner, designTokens)
    }

    private fun createTextColors(designTokens: BorderStyle): ColorStateList {
        // A ColorStateList uses the first entry whose states match, so the disabled entry must
        // come before the wildcard that matches everything.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled), // disabled state
            StateSet.WILD_CARD
        )

        val colors = intArrayOf(
            ColorUtils.setAlphaComponent(designTokens.colors.text.body.secondary, 0x80), // disabled: half-transparent
            designTokens.colors.text.body.quaternary // all other states
        )

        return ColorStateList(states, colors)
    }

    private fun createBackground(
        view: View,
        designTokens: BorderStyle
    ): Drawable {
        val background = StatefulDrawable()
        // One radius, from the spinner's current size, is shared by both state shapes.
        val radius = designTokens.borderRadius.resolve(
            BorderRadius.RadiusSize.ONE,
            ViewMetrics.sizeOf(view),
        )
        val disabledState = GradientDrawable().apply {
            setColor(ColorUtils.setAlphaComponent(designTokens.colors.background.strong, 0x80))
            cornerRadius = radius
        }
        // The disabled shape is added before the wildcard, mirroring the order of the text colors.
        background.addState(
            intArrayOf(-android.R.attr.state_enabled),
            disabledState
        )
        val enabledState = GradientDrawable().apply {
            setColor(designTokens.colors.background.surface)
            cornerRadius = radius
        }
        background.addState(StateSet.WILD_CARD, enabledState)
        return background
    }

    fun disableLabel() {
        // Only the label turns disabled; the spinner stays enabled and keeps its enabled
        // background.
        labelTv.isEnabled = false
    }

    /**
     * Implementations fill spinner from the participant and handle selection changes.
     */
    abstract fun bindLocalUser(localUser: SelfParticipant)
}
