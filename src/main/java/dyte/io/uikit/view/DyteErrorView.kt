/*
 * Full-screen error panel: every constructor inflates the error layout into this view, binds the
 * message and retry views and colors them from the design tokens, and showError then fills in an
 * exception's message and a retry action.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import dyte.io.uikit.view.button.DyteButton
import app.resources.DesignTokenHolder
import app.resources.LayoutResources
import app.resources.ViewIds
import ui.theme.BorderStyle

internal class DyteErrorView : LinearLayout {
    private lateinit var tvMessage: TextView
    private lateinit var btnRetry: DyteButton

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews()
    }

    fun showError(
        e: Exception,
        onRetryClicked: () -> Unit
    ) {
        // A null localized message leaves the text empty.
        tvMessage.text = e.localizedMessage
        // Each call replaces the previous retry listener, so only the latest callback runs.
        btnRetry.setOnClickListener {
            onRetryClicked()
        }
    }

    private fun initViews() {
        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        inflate(context, LayoutResources.full_screen_error, this)
        tvMessage = findViewById(ViewIds.tvErrorMessage)
        btnRetry = findViewById(ViewIds.btnRetry)

        tvMessage.setTextColor(DesignTokenHolder.designTokens.colors.error.primary)
        setBackgroundColor(DesignTokenHolder.designTokens.colors.background.base)
        styleRetryButton(DesignTokenHolder.designTokens)
    }

    private fun styleRetryButton(designTokens: BorderStyle) {
        btnRetry.applyDesignTokens(designTokens)
    }
}
