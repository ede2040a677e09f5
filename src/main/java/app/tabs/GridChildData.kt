package app.tabs

import app.evbenor.models.Participant

/**
 * forceRender is compared in the diff, so flipping it makes every item rebind.
 */
data class GridChildData(
    val participant: Participant, val span: Int, val type: GridChildSize,
    val forceRender: Boolean
)
