/*
 * Provides a LinearLayoutCompat base for control bars that filters what may become a child and
 * colours itself from design tokens. Construction reads styled attributes and, unless the XML sets
 * android:background, paints the bar from the shared DesignTokenHolder tokens. Every addView
 * overload applies the same type check before delegating, so views added from code or by inflation
 * stay only if they pass it. applyDesignTokens repaints the background and then passes the tokens
 * to each direct button child.
 */
package dyte.io.uikit.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.LinearLayoutCompat
import dyte.io.uikit.view.controlbarbuttons.DyteControlBarButton
import ui.theme.BorderStyle
import app.resources.DesignTokenHolder
import app.resources.StyleableResources
import utils.ViewUtils

/**
 * Control bar that only accepts [DyteControlBarButton]s and [Space]s as children.
 */
open class DyteControlBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    init {
        // Runs in the base constructor, so subclass init blocks that inflate their layouts run
        // after the background is set.
        readAttributes(attrs, defStyleAttr)
    }

    /**
     * Apply background color using provided design tokens.
     */
    private fun applyBackground(designTokens: BorderStyle) {
        setBackgroundColor(designTokens.colors.background.shade)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // A defStyleRes of 0 means values come only from the XML attributes and the theme style
        // named by defStyleAttr.
        val attributes = context.obtainStyledAttributes(
            attrs,
            StyleableResources.DyteControlBarView,
            defStyleAttr,
            0
        )
        try {
            // If background is not provided in attrs, apply it from design tokens
            if (!ViewUtils.hasAttributeValue(attributes, StyleableResources.DyteControlBarView_android_background))
                // An explicit android:background wins; otherwise the shared tokens supply the
                // colour, which applyDesignTokens can later replace.
                applyBackground(DesignTokenHolder.designTokens)
        } finally {
            // Recycled in finally so the TypedArray is released even if the attribute check or
            // colouring throws.
            attributes.recycle()
        }
    }

    // Children other than control bar buttons and spaces are ignored.
    override fun addView(child: View?) {
        // Null is passed on to the superclass rather than dropped, while any other view type is
        // discarded without an exception. All five overloads repeat this check, so each one must
        // keep it in step.
        if (child == null
            || child is DyteControlBarButton
            || child is Space
        ) {
            super.addView(child)
        }
    }

    override fun addView(child: View?, index: Int) {
        if (child == null
            || child is DyteControlBarButton
            || child is Space
        ) {
            super.addView(child, index)
        }
    }

    override fun addView(child: View?, width: Int, height: Int) {
        if (child == null
            || child is DyteControlBarButton
            || child is Space
        ) {
            super.addView(child, width, height)
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == null
            || child is DyteControlBarButton
            || child is Space
        ) {
            super.addView(child, index, params)
        }
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (child == null
            || child is DyteControlBarButton
            || child is Space
        ) {
            super.addView(child, params)
        }
    }

    /**
     * Apply provided design tokens to views.
     */
    open fun applyDesignTokens(designTokens: BorderStyle) {
        applyBackground(designTokens)
        applyDesignTokensToButtons(designTokens)
    }

    /**
     * Walks only direct children and skips Space entries, so only DyteControlBarButton children
     * receive the tokens.
     */
    fun applyDesignTokensToButtons(designTokens: BorderStyle) {
        (0 until childCount).forEach { index ->
            val child = getChildAt(index)
            if (child is DyteControlBarButton) {
                child.applyDesignTokens(designTokens)
            }
        }
    }
}
