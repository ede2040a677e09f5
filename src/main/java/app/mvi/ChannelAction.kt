package app.mvi

import app.data.model.ReportMessageOrUser

/** What the channel screens ask of ChannelViewModel. */
sealed class ChannelAction {
    /** Load the reasons a "user" or a "message" may be reported for. */
    data class ReportType(val type: String) : ChannelAction()
    data class ReportMessage(
        val entityUuid: String?,
        val channelUuid: String?,
        val messageUuid: String?,
        val report: ReportMessageOrUser
    ) : ChannelAction()
    data class ReportUser(val entityUuid: String?, val channelUuid: String?, val report: ReportMessageOrUser) : ChannelAction()
    data class LoadRecentFiles(val channelId: String?) : ChannelAction()
}
