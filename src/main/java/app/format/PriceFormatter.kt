package app.format

import java.text.DecimalFormat

/** Formats an amount for the cart footer: up to two decimals, e.g. 149.5 -> "149.5", 100.0 -> "100". */
object PriceFormatter {
    @JvmStatic
    fun format(amount: Float): String = DecimalFormat("0.##").format(amount.toDouble())
}
