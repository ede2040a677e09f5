/*
 * Result type for the channel main request: Idle, a ChannelMainResponse on success, or an
 * ApiError.
 */
package app.mvi

import app.data.model.ChannelMainResponse
import app.data.network.ApiError

sealed class ChannelMainResult {
    object Idle : ChannelMainResult()
    data class Success(val channelMainResponse: ChannelMainResponse) : ChannelMainResult()
    data class Error(val error: ApiError) : ChannelMainResult()
}
