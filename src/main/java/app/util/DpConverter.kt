package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.Subscription
import java.text.DecimalFormat
import kotlin.math.roundToInt

/**
 * Small screen helpers shared by the screens: dp to px, toasts and alerts with the app's texts,
 * the keyboard, and the number formats of prices and discounts.
 */
object DpConverter {

    private var pendingRedirect: String? = null

    @JvmStatic
    fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = toPx(dp)

    private fun toast(message: String?, length: Int) {
        if (message.isNullOrEmpty()) return
        Toast.makeText(ApplicationLevel.getInstance(), message, length).show()
    }

    @JvmStatic
    fun showToast(message: String?) = toast(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showShortMessage(message: String?) = toast(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showMessage(message: String?) = toast(message, Toast.LENGTH_LONG)

    @JvmStatic
    fun showLongToast(message: String?) = toast(message, Toast.LENGTH_LONG)

    @JvmStatic
    fun showError(message: String?) = toast(message, Toast.LENGTH_LONG)

    @JvmStatic
    fun showErrorToast(message: String?) = toast(message, Toast.LENGTH_LONG)

    @JvmStatic
    fun showAlert(context: Context, title: String?, message: String?) {
        if (context is Activity && context.isFinishing) return
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    /** An error reply as a dialog; with no message, the app's "something went wrong". */
    @JvmStatic
    fun showErrorDialog(context: Context, message: String?) {
        val app = ApplicationLevel.getInstance()
        showAlert(
            context, app.getLocalizedString(com.targetbatch.courses.R.string.error, "error"),
            if (message.isNullOrEmpty()) app.getLocalizedString(com.targetbatch.courses.R.string.somethingwentwrong, "somethingwentwrong") else message
        )
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View?) {
        val target = view ?: activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(target.windowToken, 0)
    }

    @JvmStatic
    fun closeKeyboard(activity: Activity) = hideKeyboard(activity, null)

    /** Hands the screen's result back to the one that opened it (it then finishes). */
    @JvmStatic
    fun navigateBack(activity: Activity) {
        hideKeyboard(activity, null)
        activity.setResult(Activity.RESULT_OK)
    }

    @JvmStatic
    fun setPendingRedirect(url: String?) {
        pendingRedirect = url
    }

    /** The membership plan a guest chose; the home screen checks it out once the user is signed in. */
    private var pendingMembership: Subscription? = null

    @JvmStatic
    fun getPendingMembership(): Subscription? = pendingMembership

    @JvmStatic
    fun setPendingMembership(membership: Subscription?) {
        pendingMembership = membership
    }

    /** Two decimals: 12.5 -> "12.50". */
    @JvmStatic
    fun formatDecimal(value: Double?): String = DecimalFormat("0.00").format(value ?: 0.0)

    /** Up to two decimals, none when whole: 12.0 -> "12", 12.5 -> "12.5". */
    @JvmStatic
    fun formatNumber(value: Double?): String = DecimalFormat("0.##").format(value ?: 0.0)

    @JvmStatic
    fun formatAmount(value: Double?): String = formatNumber(value)

    /** A price per period: whole rupees/dollars when whole, else two decimals. */
    @JvmStatic
    fun formatPrice(value: Double?): String {
        val v = value ?: 0.0
        return if (v == Math.floor(v)) DecimalFormat("0").format(v) else formatDecimal(v)
    }
}
