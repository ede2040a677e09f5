/*
 * Keeps at most one progress dialog in a shared field, so showProgress and dismiss act on the same
 * instance. showProgress builds and shows a dialog only while the field is empty, and dismiss
 * closes it and clears the field. setDialogWidth separately sizes any AppCompatDialog to a
 * fraction of the screen width. The held dialog references its activity until dismiss runs.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialog
import com.targetbatch.courses.R

object ProgressDialogHelper {
    private var progressDialog: Dialog? = null

    /**
     * The reference is cleared even if dismiss throws (its activity already gone), so the next
     * showProgress call shows a new dialog.
     */
    fun dismiss() {
        progressDialog?.let {
            try {
                if (it.isShowing)
                    it.dismiss()

            } catch (exception: Exception) {
            }
            progressDialog = null
        }
    }

    fun AppCompatDialog.setDialogWidth(widthPercentage: Float) {
        val window = this.window ?: return
        val width =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val metrics = Point()
                @Suppress("DEPRECATION")
                window.windowManager.defaultDisplay.getSize(metrics)
                metrics.x
            } else {
                val metrics = window.windowManager.currentWindowMetrics
                val insets = metrics.bounds
                insets.width()
            }

        window.setLayout(
            (width * widthPercentage).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    @SuppressLint("InflateParams")
    fun showProgress(activity: Activity, fullScreen: Boolean? = false) {
        // A dialog can't be attached to a finishing activity, so nothing is shown or stored.
        if (activity.isFinishing) return
        // While a dialog is held, further calls do nothing, even with another activity or
        // fullScreen value.
        if (progressDialog == null) {
            try {
                progressDialog = Dialog(activity)
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_progress_light, null)
                progressDialog?.let { dialog ->
                    dialog.setContentView(view)
                    dialog.setCancelable(false)
                    dialog.window!!.setBackgroundDrawable(
                        ColorDrawable(Color.TRANSPARENT)
                    )
                    dialog.show()

                    val reloadLayout = view.findViewById<RelativeLayout>(R.id.reload_progress_layout)!!

                    // Full screen stretches the window to fill its parent and tints the layout
                    // with progress_background. Otherwise, resource 0 removes the layout's
                    // background so only its content shows on the transparent window.
                    if (fullScreen!!) {
                        dialog.window!!.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        reloadLayout.setBackgroundResource(R.color.progress_background)
                        dialog.window!!.setBackgroundDrawable(
                            ColorDrawable(Color.TRANSPARENT)
                        )
                    } else {
                        reloadLayout.setBackgroundResource(0)
                    }
                }
            } catch (exception: Exception) {
                // Failures are only printed, never thrown to the caller.
                exception.printStackTrace()
            }
        }
    }
}
