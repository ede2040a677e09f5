package com.galridex.reader.onboarding.activities

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Shows a message at the bottom of the screen that holds this view. */
fun View.snackBar(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
}
