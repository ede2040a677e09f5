package app.util

import android.widget.Toast

/** Prices as the checkout screens show them, and their short messages. */
object PriceFormatter {
    /** Whole amounts without decimals, others with two: 499.0 gives "499", 12.5 gives "12.50". */
    fun formatPrice(value: Double?): String = DpConverter.formatPrice(value)

    /** A price held as text, e.g. "₹499.0": its number part formatted as [formatPrice], the rest kept. */
    fun formatPrice(value: String?): String {
        if (value == null) return ""
        val number = Regex("[0-9]+(\\.[0-9]+)?").find(value) ?: return value
        return value.replaceRange(number.range, formatPrice(number.value.toDouble()))
    }

    fun showToast(message: String?) = Toast.makeText(AnalyticsTracker.mApp, message, Toast.LENGTH_SHORT).show()
}
