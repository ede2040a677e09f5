package formatting

import java.text.DecimalFormat

/** Formats a discount percentage for the store's price labels: whole numbers, e.g. 49.95 -> "50". */
object PercentFormatter {
    @JvmStatic
    fun format(value: Double): String = DecimalFormat("0").format(value)
}
