/*
 * Result type for the channel request; Success's channelModel is a var, so it can be reassigned.
 */
package app.mvi

import app.data.model.ChannelModel
import app.data.network.ApiError

sealed class ChannelResult {
    object Idle : ChannelResult()
    data class Success(var channelModel: ChannelModel) : ChannelResult()
    data class Error(val error: ApiError) : ChannelResult()
}
