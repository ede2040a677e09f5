/*
 * Border width options; Default is the only one and is BorderStyle's default.
 */
package ui.theme

sealed class BorderWidth {
    object Default : BorderWidth()
}
