/*
 * Fetches one live session by id, calling getLiveSession only when params.isAuthenticated is
 * exactly true; false or null falls back to getPublicLiveSession with the same id.
 */
package com.galridex.reader.home.livesessions

import app.api.ApiClient
import app.api.ApiError
import app.api.ApiService
import app.api.NetworkResult
import com.galridex.reader.models.LiveSessionModel

object LiveSessionRepository {

    suspend fun fetchLiveSession(params: LiveSessionQuery.Params): NetworkResult<LiveSessionModel, ApiError> {
        val api = ApiClient.getBaseUrl().create(ApiService::class.java)
        return if (params.isAuthenticated == true) {
            api.getLiveSession(params.sessionId)
        } else {
            api.getPublicLiveSession(params.sessionId)
        }
    }
}
