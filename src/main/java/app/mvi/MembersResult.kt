/*
 * Result type for the members request: Idle, a MembersResponse on success, or an ApiError.
 */
package app.mvi

import app.data.model.MembersResponse
import app.data.network.ApiError

sealed class MembersResult {
    object Idle : MembersResult()
    data class Success(val membersResponse: MembersResponse) : MembersResult()
    data class Error(val error: ApiError) : MembersResult()
}
