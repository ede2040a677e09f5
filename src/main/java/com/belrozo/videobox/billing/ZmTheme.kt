package com.belrozo.videobox.billing

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The meeting screens' Material theme: blue brand colour on a light or dark background after the
 * system setting.
 */
@Composable
fun ZmTheme(content: @Composable () -> Unit) {
    val colors = if (isSystemInDarkTheme()) {
        darkColorScheme(primary = Color(0xFF0E72ED), background = Color(0xFF242424), onBackground = Color.White)
    } else {
        lightColorScheme(primary = Color(0xFF0E72ED), background = Color.White, onBackground = Color(0xFF232333))
    }
    MaterialTheme(colorScheme = colors, content = content)
}

/** The subscription dialog with sample text, for the previews. */
@Composable
fun ZmCustomDialogPreview() {
    ZmCustomDialog(
        activity = null,
        title = "Subscription required",
        message = "Subscribe to keep recording clips.",
        okButton = "Subscribe",
        cancelButton = "Not now",
        onDismissClicked = {},
        onOkClicked = {},
        setShowDialog = {}
    )
}
