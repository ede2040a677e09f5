/*
 * Turns each ChannelAction into a coroutine in viewModelScope that calls ChatRepository and copies
 * the answer into a private ChannelViewState, which update pushes to the screens. All three report
 * actions write ugcReasonsResult, so the latest one replaces the earlier; recent files have their
 * own field.
 */
package app.mvi

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.community.AppConfig
import app.data.model.UgcReasonsModel
import app.data.network.ApiResponse
import kotlinx.coroutines.launch

/** Runs the channel screens' actions against the community server and keeps their view state. */
class ChannelViewModel(application: Application) : MviViewModel<ChannelViewState, ChannelAction>(application) {

    /**
     * Results are copied onto this latest state, so each action changes only its own field and
     * keeps the other.
     */
    private var state = ChannelViewState()

    private fun update(newState: ChannelViewState) {
        state = newState
        setViewState(newState)
    }

    fun dispatch(action: ChannelAction) = processEvent(action)

    override fun processEvent(event: ChannelAction) {
        super.processEvent(event)
        // Read once as the action arrives, before the coroutine runs; without a signed-in user the
        // calls get an empty id.
        val userId = AppConfig.userId ?: ""
        viewModelScope.launch {
            when (event) {
                is ChannelAction.ReportType ->
                    update(state.copy(ugcReasonsResult = reasons(ChatRepository.getReportMessage(event.type))))
                is ChannelAction.ReportMessage ->
                    update(state.copy(ugcReasonsResult = reasons(ChatRepository.getListOfReport(
                        event.channelUuid ?: "", userId, event.messageUuid ?: "", event.report))))
                is ChannelAction.ReportUser ->
                    update(state.copy(ugcReasonsResult = reasons(ChatRepository.addReport(event.channelUuid ?: "", userId, event.report))))
                is ChannelAction.LoadRecentFiles -> {
                    // A null channel id is sent as an empty string; a success whose results are
                    // null or empty becomes RecentFilesEmpty rather than a success with no rows.
                    val result = when (val response = ChatRepository.getUserDetails(event.channelId ?: "")) {
                        is ApiResponse.Success ->
                            if (response.body.getResults().isNullOrEmpty()) RecentFilesResult.RecentFilesEmpty
                            else RecentFilesResult.RecentFilesSuccess(response.body)
                        is ApiResponse.Failure -> RecentFilesResult.RecentFilesFailure(response.error ?: networkError())
                    }
                    update(state.copy(recentFiles = result))
                }
            }
        }
    }

    private fun reasons(response: ApiResponse<UgcReasonsModel, app.data.network.ApiError>): UgcReasonsResult = when (response) {
        is ApiResponse.Success -> UgcReasonsResult.UgcReasonsSuccess(response.body)
        is ApiResponse.Failure -> UgcReasonsResult.UgcReasonsFailure(response.error ?: networkError())
    }

    /**
     * Used wherever a failure carries no error, so a failure never reaches the screens without
     * one.
     */
    private fun networkError() = app.data.network.ApiError(app.data.network.ApiError.Detail("Could not reach the server"))
}
