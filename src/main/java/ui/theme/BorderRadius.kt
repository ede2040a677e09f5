/*
 * Turns a border style and a size step into a corner radius. Rounded maps ZERO to 0, ONE to 4, TWO
 * to 8 and THREE to 12, then scales that value by intensity with scaleRadius. Sharp always returns
 * 0 whatever the intensity.
 */
package ui.theme

import sizing.scaleRadius

sealed class BorderRadius {

    object Rounded : BorderRadius() {
        override fun resolve(size: RadiusSize, intensity: Float): Float {
            val radius = when (size) {
                RadiusSize.ZERO -> 0f
                RadiusSize.ONE -> 4f
                RadiusSize.TWO -> 8f
                RadiusSize.THREE -> 12f
            }
            return scaleRadius(radius, intensity)
        }
    }

    object Sharp : BorderRadius() {
        override fun resolve(size: RadiusSize, intensity: Float): Float = 0f
    }

    abstract fun resolve(size: RadiusSize, intensity: Float): Float

    enum class RadiusSize { ZERO, ONE, TWO, THREE }
}
