/*
 * Outcome of loading message suggestions: a response that may itself be null, an ApiError, or
 * SuggestionsEmpty.
 */
package app.mvi

import app.data.model.MessageSuggestionsResponse
import app.data.network.ApiError

sealed class SuggestionsResult {
    data class Success(val messageSuggestions: MessageSuggestionsResponse?) : SuggestionsResult()
    data class Error(val error: ApiError) : SuggestionsResult()
    object SuggestionsEmpty : SuggestionsResult()
}
