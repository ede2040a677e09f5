/*
 * Outcome of a message main state load: a MessageMainResponse, an ApiError, or the
 * MessageMainStateEmpty marker.
 */
package app.mvi

import app.data.model.MessageMainResponse
import app.data.network.ApiError

sealed class MessageMainStateResult {
    data class Success(val messageMainResponse: MessageMainResponse) : MessageMainStateResult()
    data class Error(val error: ApiError) : MessageMainStateResult()
    object MessageMainStateEmpty : MessageMainStateResult()
}
