/*
 * Bundles a colour scheme with a border width and a radius style, which default to Default and
 * Rounded.
 */
package ui.theme

open class BorderStyle(
    open val colors: ColorScheme,
    private val borderWidth: BorderWidth = BorderWidth.Default,
    open val borderRadius: BorderRadius = BorderRadius.Rounded
)
