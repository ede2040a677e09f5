/*
 * Outcome of loading the main message response: the response, an ApiError, or MessageMainEmpty.
 */
package app.mvi

import app.data.model.MessageMainResponse
import app.data.network.ApiError

sealed class MessageMainResult {
    data class Success(val messageMainResponse: MessageMainResponse) : MessageMainResult()
    data class Error(val error: ApiError) : MessageMainResult()
    object MessageMainEmpty : MessageMainResult()
}
