package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources.DesignTokenHolder
import app.resources.StyleableResources
import ui.theme.BorderRadius
import ui.theme.BorderStyle
import utils.DensityUtils

/**
 * A button of the meeting's control bar: an icon over a label. Subclasses give the default icon and
 * label and may draw their own background; while a toggle is under way a spinner takes the icon's
 * place and the button takes no clicks.
 */
open class DyteControlBarButton : LinearLayout {
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
    }

    private lateinit var iconView: ImageView
    private lateinit var progressView: ProgressBar
    lateinit var labelTextView: TextView
        private set

    /** The icon shown above the label. */
    var iconDrawable: Drawable?
        get() = iconView.drawable
        set(value) {
            iconView.setImageDrawable(value)
        }

    private var processing = false

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val pad = (8 * DensityUtils.density(this)).toInt()
        setPadding(pad, pad, pad, pad)
        isClickable = true

        val a = context.obtainStyledAttributes(attrs, StyleableResources.DyteControlBarButton, defStyleAttr, 0)
        val iconSize: Int
        val icon: Drawable?
        val label: CharSequence?
        val showText: Boolean
        try {
            iconSize = a.getDimensionPixelSize(StyleableResources.DyteControlBarButton_dyte_cbb_iconSize, (24 * DensityUtils.density(this)).toInt())
            icon = a.getDrawable(StyleableResources.DyteControlBarButton_dyte_cbb_icon)
            label = a.getText(StyleableResources.DyteControlBarButton_android_text)
            showText = a.getBoolean(StyleableResources.DyteControlBarButton_dyte_cbb_showText, true)
        } finally {
            a.recycle()
        }

        val iconFrame = FrameLayout(context)
        iconView = ImageView(context)
        progressView = ProgressBar(context).apply { isIndeterminate = true; visibility = View.GONE }
        iconFrame.addView(iconView, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))
        iconFrame.addView(progressView, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))
        addView(iconFrame, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        labelTextView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
            visibility = if (showText) View.VISIBLE else View.GONE
        }
        addView(labelTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        iconDrawable = icon ?: getDefaultIconResId().takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it) }
        if (label != null) labelTextView.text = label
        else getDefaultLabelResId().takeIf { it != 0 }?.let { labelTextView.setText(it) }

        applyDesignTokens(DesignTokenHolder.designTokens)
    }

    /** The icon a button of this kind shows when XML gives none; 0 for none. */
    open fun getDefaultIconResId(): Int = 0

    /** The label a button of this kind shows when XML gives none; 0 for none. */
    open fun getDefaultLabelResId(): Int = 0

    /** The button's background: the bar's shade with the theme's corners, faded when disabled. */
    open fun createBackgroundDrawable(designTokens: BorderStyle): Drawable = GradientDrawable().apply {
        setColor(designTokens.colors.background.shade)
        cornerRadius = designTokens.borderRadius.resolve(BorderRadius.RadiusSize.ONE, DensityUtils.density(this@DyteControlBarButton))
    }

    open fun applyDesignTokens(designTokens: BorderStyle) {
        background = createBackgroundDrawable(designTokens)
        val textColor = designTokens.colors.text.primary.color
        labelTextView.setTextColor(textColor)
        iconView.setColorFilter(textColor)
    }

    /** Shows the spinner in place of the icon and takes no clicks while a toggle is under way. */
    fun setProcessingState(processing: Boolean) {
        this.processing = processing
        progressView.visibility = if (processing) View.VISIBLE else View.GONE
        iconView.visibility = if (processing) View.INVISIBLE else View.VISIBLE
        isClickable = !processing
    }

    fun isProcessing(): Boolean = processing

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.5f
    }
}
