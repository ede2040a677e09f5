package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.galridex.applicationlevel.ApplicationLevel
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.base.LoginRequiredDialog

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

    fun toPixels(dp: Float): Float = dpToPx(dp)

    fun pxToDp(px: Float): Int = (px / density).toInt()

    fun toWholeNumber(value: Float): Int = value.toInt()

    /** Cover images are 16:9: the height that goes with [width]. */
    fun heightForWidth(width: Int): Int = width * 9 / 16

    fun heightForWidth(width: Float): Float = width * 9f / 16f

    fun getHeightForWidth(width: Float): Float = heightForWidth(width)

    fun scaledHeight(width: Float): Float = heightForWidth(width)

    fun scaledWidth(dp: Float): Float = dpToPx(dp)

    fun getCardWidthFromDp(dp: Float): Float = dpToPx(dp)

    /** A learner count as shown on a card: 950, 1.2K, 3.4M. */
    fun formatCount(count: Float): String = when {
        count >= 1_000_000f -> String.format("%.1fM", count / 1_000_000f)
        count >= 1_000f -> String.format("%.1fK", count / 1_000f)
        else -> count.toInt().toString()
    }

    /** The discount of [price] against [mrp], in percent. */
    fun discountPercent(mrp: Double, price: Double): Double =
        if (mrp <= 0.0) 0.0 else (mrp - price) * 100 / mrp

    /** A first name as shown in greetings: each word capitalised. */
    fun formatName(name: String): String =
        name.trim().split(Regex("\\s+")).joinToString(" ") { w -> w.lowercase().replaceFirstChar { it.titlecase() } }

    /**
     * A guest is asked to log in before a screen that needs an account (LoginRequiredDialog): true
     * when the prompt was shown (the caller stops), false for a signed-in user. Logging in opens
     * the login screen with [goToTab], [source], [sourceId] and [courseWebUrl].
     */
    fun showLoginAlert(activity: FragmentActivity, goToTab: String, message: String, source: String? = null,
                       sourceId: String? = null, courseWebUrl: String? = null): Boolean {
        if (AppPreferences.getInstance(activity).isLoggedIn()) return false
        if (!activity.isFinishing) {
            LoginRequiredDialog().apply {
                arguments = bundleOf("GO_TO_TAB" to goToTab, "MESSAGE" to message, "source" to source,
                    "sourceId" to sourceId, "COURSE_WEB_URL" to courseWebUrl)
            }.show(activity.supportFragmentManager, "login_required")
        }
        return true
    }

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

    /** Shows the organisation's wallet currency label (its org setting walletCurrencyLabel) when it has one. */
    fun setCurrencyLabel(preferences: AppPreferences, activity: Activity, view: android.widget.TextView) {
        val label = preferences.walletCurrencyLabel
        if (label.isNotEmpty()) view.text = label
    }

    /**
     * Glyphs of the outcome icons by the icon names the server sends; the live session page shows
     * them as text. Unknown names fall back to the calendar glyph in OutcomeAdapter.
     */
    fun outcomeIcons(): HashMap<String, String> = hashMapOf(
        "OutlineGeneralCalendar" to "\uD83D\uDCC5"
    )

    /**
     * Uses the system display density, not a Context's. 16 dp at density 2.0 gives 32.0f.
     */
    fun dpToPx(dp: Int): Float {
        val metrics = Resources.getSystem().displayMetrics
        val px = dp * (metrics.density)
        return px
    }

    val Context.orientation: Int
        get() = resources.configuration.orientation
}
