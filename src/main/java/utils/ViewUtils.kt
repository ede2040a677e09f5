package utils

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.github.razir.progressbutton.ProgressParams
import com.github.razir.progressbutton.hideProgress as hideButtonProgress
import com.github.razir.progressbutton.showProgress as showButtonProgress
import ui.theme.BorderRadius

/**
 * View helpers of the meeting screens: visibility, touch and emphasis, screen shape, attribute
 * checks, token-drawn backgrounds, and a button's progress spinner (on the progressbutton library).
 */
object ViewUtils {
    /** Layout kinds getLayoutType answers: a phone, or a tablet (smallest width 600dp and up). */
    const val LAYOUT_PHONE = 1
    const val LAYOUT_TABLET = 2

    @JvmStatic fun show(view: View?) { view?.visibility = View.VISIBLE }
    @JvmStatic fun hide(view: View?) { view?.visibility = View.GONE }
    @JvmStatic fun showView(view: View?) = show(view)
    @JvmStatic fun hideView(view: View?) = hide(view)

    @JvmStatic fun enableTouch(view: View) { view.isClickable = true; view.isEnabled = true; view.alpha = 1f }
    @JvmStatic fun disableTouch(view: View) { view.isClickable = false; view.alpha = 0.5f }

    /** Dims a control that can't be used yet; highlight gives it its full strength back. */
    @JvmStatic fun dim(view: View) { view.alpha = 0.4f }
    @JvmStatic fun highlight(view: View) { view.alpha = 1f }

    @JvmStatic fun orientation(context: Context): Int = context.resources.configuration.orientation

    @JvmStatic fun getLayoutType(context: Context): Int =
        if (context.resources.configuration.smallestScreenWidthDp >= 600) LAYOUT_TABLET else LAYOUT_PHONE

    @JvmStatic fun hasAttributeValue(attributes: TypedArray, index: Int): Boolean = attributes.hasValue(index)
    @JvmStatic fun isBackgroundSet(attributes: TypedArray, index: Int): Boolean = attributes.hasValue(index)
    @JvmStatic fun isTextColorSet(attributes: TypedArray, index: Int): Boolean = attributes.hasValue(index)

    private fun rounded(view: View, radius: BorderRadius, color: Int) = GradientDrawable().apply {
        cornerRadius = radius.resolve(BorderRadius.RadiusSize.TWO, view.resources.displayMetrics.density)
        setColor(color)
    }

    /** A filled background in the token colour with the theme's corner radius. */
    @JvmStatic fun applyTheme(view: View, radius: BorderRadius, color: Int) { view.background = rounded(view, radius, color) }
    @JvmStatic fun applyBorderStyle(view: View, radius: BorderRadius, color: Int) = applyTheme(view, radius, color)

    /** A 1dp outline in the token colour with the theme's corner radius. */
    @JvmStatic fun applyBorder(view: View, radius: BorderRadius, color: Int) {
        view.background = GradientDrawable().apply {
            cornerRadius = radius.resolve(BorderRadius.RadiusSize.TWO, view.resources.displayMetrics.density)
            setStroke(view.resources.displayMetrics.density.toInt().coerceAtLeast(1), color)
        }
    }

    @JvmStatic fun showProgress(button: TextView, params: ProgressParams.() -> Unit) = button.showButtonProgress(params)
    @JvmStatic fun hideProgress(button: TextView, label: String) = button.hideButtonProgress(label)
}
