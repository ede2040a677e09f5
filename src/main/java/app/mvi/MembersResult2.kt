/*
 * Outcome of loading members: a Member list, an ApiError, or MembersEmpty.
 */
package app.mvi

import app.data.model.Member
import app.data.network.ApiError

sealed class MembersResult2 {
    data class Success(val membersList: List<Member>) : MembersResult2()
    data class Error(val error: ApiError) : MembersResult2()
    object MembersEmpty : MembersResult2()
}
