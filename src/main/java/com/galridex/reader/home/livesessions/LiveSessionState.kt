package com.galridex.reader.home.livesessions

import app.api.ApiError
import com.galridex.reader.models.LiveSessionModel

/**
 * UI state of a single live-session fetch: Idle before any result, Loading while it runs, then
 * Success or Error.
 */
sealed class LiveSessionState {
    object Idle : LiveSessionState()
    object Loading : LiveSessionState()
    data class Success(val liveSessionModel: LiveSessionModel) : LiveSessionState()
    data class Error(val error: ApiError) : LiveSessionState()
}
