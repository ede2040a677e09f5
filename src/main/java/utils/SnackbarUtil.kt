package utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Short messages at the bottom of a meeting screen, and dp sizes in pixels. */
object SnackbarUtil {
    @JvmStatic
    fun showSnackbar(context: Context, view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
