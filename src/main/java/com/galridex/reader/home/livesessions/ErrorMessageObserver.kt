/*
 * Dismisses the shared progress dialog whenever an error string arrives, then shows the message
 * only when it is non-empty.
 */
package com.galridex.reader.home.livesessions

import androidx.lifecycle.Observer
import app.util.ProgressDialogHelper
import app.util.DpConverter

object ErrorMessageObserver : Observer<String> {
    override fun onChanged(value: String) {
        ProgressDialogHelper.dismiss()
        if (!value.isNullOrEmpty()) {
            DpConverter.showError(value)
        }
    }
}
