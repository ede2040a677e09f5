package utils

import android.widget.Toast
import app.util.AnalyticsTracker
import java.text.DecimalFormat

/** Amount formatting and short messages of the checkout screens. */
object CommonUtils {
    /** An amount with at most two decimals and no trailing zeros: 499.0 gives "499", 12.5 gives "12.5". */
    fun format(value: Double?): String = DecimalFormat("0.##").format(value ?: 0.0)

    /** A numeric text formatted as [format]; a text that is no number stays as it is. */
    fun formatString(value: String?): String = value?.toDoubleOrNull()?.let { format(it) } ?: (value ?: "")

    fun showToast(message: String?) = Toast.makeText(AnalyticsTracker.mApp, message, Toast.LENGTH_SHORT).show()
}
