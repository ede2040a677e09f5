package sizing

/**
 * A corner radius scaled by the theme's radius intensity (1 keeps it, 0 squares it off).
 */
fun scaleRadius(radius: Float, intensity: Float): Float = radius * intensity.coerceAtLeast(0f)
