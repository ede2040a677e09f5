/*
 * Outcome of loading entities: a response on success, an ApiError, or the EntitiesEmpty marker.
 */
package app.mvi

import app.data.model.EntitiesResponse
import app.data.network.ApiError

sealed class EntitiesResult {
    data class Success(val entitiesResponse: EntitiesResponse) : EntitiesResult()
    data class Error(val error: ApiError) : EntitiesResult()
    object EntitiesEmpty : EntitiesResult()
}
