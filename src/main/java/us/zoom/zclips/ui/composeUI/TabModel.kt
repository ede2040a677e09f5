/*
 * Tab name plus an Int click callback; defaults do nothing.
 */
package us.zoom.zclips.ui.composeUI

data class TabModel(
    val name: String = "",
    val onClick: (Int) -> Unit = {}
)
