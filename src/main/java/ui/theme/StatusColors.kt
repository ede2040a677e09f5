/*
 * Status colours held as colour ints parsed from hex defaults; danger returns the same value as
 * error.
 */
package ui.theme

import android.graphics.Color

class StatusColors(
    val success: Int = Color.parseColor("#83D017"),
    private val warning: Int = Color.parseColor("#FFCD07"),
    val error: Int = Color.parseColor("#FF2D2D")
) {
    val danger: Int get() = error
}
