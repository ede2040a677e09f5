package app.tabs

import app.evbenor.models.Participant

/**
 * forceRender is compared in the diff, so flipping it makes every item rebind.
 */
data class GridChildData(
    val participant: Participant, val span: Int, val type: GridChildSize,
    val forceRender: Boolean
) {
    /** The columns (of the grid's 12) the tile takes. */
    fun spanSize(): Int = span
}
