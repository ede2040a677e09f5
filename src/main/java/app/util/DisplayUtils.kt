package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.galridex.applicationlevel.ApplicationLevel

/** Screen sizes, dp conversion, the keyboard and small display helpers the screens share. */
object DisplayUtils {
    @JvmField
    val instance: DisplayUtils = this

    /** Set when a review was posted or asked for, so that the store pages show the new state. */
    @JvmField
    var refreshNeeded = false

    private var density = Resources.getSystem().displayMetrics.density

    /** Takes the density of the app's own resources (the system's until then). */
    fun init() {
        density = ApplicationLevel.getInstance().resources.displayMetrics.density
    }

    /** The cover version the server sends as text; null when it is absent or not a number. */
    fun formatCoverVersion(version: String?): Int? = version?.trim()?.toIntOrNull()

    fun dpToPx(dp: Float): Float = dp * density

    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun dpToPixels(context: Context, dp: Float): Float = dpToPx(context, dp)

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun screenWidth(context: Context): Int = getScreenWidth(context)

    fun isPresent(value: Any?): Boolean = value != null

    fun hideKeyboard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyBoard(view: View, context: Context?) {
        view.requestFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Shows [html] (bold and the like) in [view]. */
    fun setHtmlText(view: android.widget.TextView, html: String) {
        view.text = androidx.core.text.HtmlCompat.fromHtml(html, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
