package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The Compose theme of the login screens: white text on the app's blue. */
@Composable
fun NewTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = darkColors(primary = Color(0xFF1565C0), background = Color(0xFF0D47A1), surface = Color(0xFF0D47A1)),
        content = content
    )
}
