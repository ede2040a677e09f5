/*
 * Result type for the blocked-users request, holding either a BlockedUserList or an ApiError, or
 * Idle.
 */
package app.mvi

import app.data.model.BlockedUserList
import app.data.network.ApiError

sealed class BlockedUsersResult {
    object Idle : BlockedUsersResult()
    data class Success(val blockedUsersList: BlockedUserList) : BlockedUsersResult()
    data class Error(val error: ApiError) : BlockedUsersResult()
}
