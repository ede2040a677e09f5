/*
 * Holds one user's name, optional icon, rank and test duration as text, with value equality.
 */
package app.assessment

data class LeaderBoardTileData(
    val userName: String,
    val userIcon: String?,
    val rank: Int,
    val durationOfTest: String
)
