/*
 * Groups the chat backend calls into suspend functions, each of which gets a client from
 * ApiClient.instance, creates an ApiService from it and forwards its arguments unchanged to one
 * service method. Each function returns that method's ApiResponse, which carries the body type or
 * an ApiError. Nothing is stored between calls, and the service is created again on every call, so
 * the functions can be called in any order. The Success types of the result classes in this
 * package match the bodies of getBlockedUsers, getChannel, getChannelMain and getMembers.
 */
package app.mvi

import android.util.Log
import app.data.model.BlockedUserList
import app.data.model.ChannelMainResponse
import app.data.model.ChannelModel
import app.data.model.EntitiesResponse
import app.data.model.Link
import app.data.model.Member
import app.data.model.MembersResponse
import app.data.model.MessageMainResponse
import app.data.model.MessageSuggestionsResponse
import app.data.model.RecentFilesMainResponse
import app.data.model.ReportMessageOrUser
import app.data.model.RequestLinkPreview
import app.data.model.UgcReasonsModel
import app.data.network.ApiClient
import app.data.network.ApiError
import app.data.network.ApiResponse
import app.data.network.ApiService
import java.util.ArrayList

/**
 * Every function repeats the client lookup and the create call, so a change in how ApiService is
 * built must be made in each one.
 */
object ChatRepository {

    suspend fun getUserDetails(userId: String): ApiResponse<RecentFilesMainResponse, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .userDetails(userId)


    /**
     * Only this function uses retrofit() with safe calls. If retrofit() returns null,
     * blockedUsers() is never invoked and the whole result is null.
     */
    suspend fun getBlockedUsers(): ApiResponse<BlockedUserList, ApiError>? =
        ApiClient.instance
            .retrofit()
            ?.create(ApiService::class.java)
            ?.blockedUsers()

    suspend fun getChannel(channelId: String, userId: String): ApiResponse<ChannelModel, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .channel(channelId, userId)

    /**
     * limit and offset may be null and are passed to members as they are.
     */
    suspend fun getMembers(
        channelId: String,
        userId: String,
        limit: Long?,
        offset: Long?
    ): ApiResponse<MembersResponse, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .members(channelId, userId, limit, offset)


    /**
     * messageId is optional and source is required, and both go straight to messages.
     */
    suspend fun getMessages(
        channelId: String,
        userId: String,
        messageId: String?,
        source: String
    ): ApiResponse<MessageMainResponse, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .messages(channelId, userId, messageId, source)


    suspend fun getChannelMain(channelId: String): ApiResponse<ChannelMainResponse, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .channelMain(channelId)


    suspend fun getConfig(): ApiResponse<EntitiesResponse, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .config()


    /**
     * Sends the whole RequestLinkPreview and expects a list of Link back.
     */
    suspend fun getMentions(requestLinkPreview: RequestLinkPreview): ApiResponse<ArrayList<Link>, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .mentions(requestLinkPreview)

    suspend fun getMentionMessages(nextPageUrl: String): ApiResponse<MessageMainResponse?, ApiError> {
        // Writes an error-level log line tagged API_Call on every call, before the request is
        // made.
        Log.e("API_Call", "getMentionMessages:Repo")
        return ApiClient.instance.client().create(ApiService::class.java)
            .getMentionMessages(nextPageUrl = nextPageUrl)
    }


    suspend fun getSearchSuggestions(
        searchUrl: String,
        userId: String,
        query: String?
    ): ApiResponse<List<Member>, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .searchMembers(searchUrl, userId, query)


    /**
     * afterCreatedAt and beforeCreatedAt are both nullable, so either bound, both or neither can
     * be sent. timestamp is passed by name.
     */
    suspend fun getMessagesPage(
        channelId: String,
        userId: String,
        afterCreatedAt: String?,
        beforeCreatedAt: String?,
        timestamp: Long?
    ): ApiResponse<MessageMainResponse, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .messagesPage(channelId, userId, afterCreatedAt, beforeCreatedAt, timestamp = timestamp)


    /**
     * Calls messageSuggestions with reportUrl as its first argument and returns a
     * MessageSuggestionsResponse.
     */
    suspend fun getChannelInfo(
        reportUrl: String,
        userId: String,
        query: String?
    ): ApiResponse<MessageSuggestionsResponse, ApiError> =
        ApiClient.instance
            .client()
            .create(ApiService::class.java)
            .messageSuggestions(reportUrl, userId, query)

    suspend fun getSearchMessages(
        platFormUrl: String,
        userId: String,
        query: String?,
        nextPageUrl: String
    ): ApiResponse<MessageMainResponse?, ApiError> {
        // Logs with the same API_Call tag as getMentionMessages.
        Log.e("API_Call", "getSearchMessages:Repo")
        // platFormUrl is passed as the channelId argument. Named arguments keep each value in its
        // place even if the service parameters are reordered.
        return ApiClient.instance.client().create(ApiService::class.java)
            .getSearchMessages(channelId = platFormUrl, userId = userId, query = query, nextPageUrl = nextPageUrl)
    }


    suspend fun getReportMessage(channelId: String): ApiResponse<UgcReasonsModel, ApiError> =
        ApiClient.instance.client().create(ApiService::class.java).getReportMessage(channelId)

    /**
     * Needs a messageId, unlike addReport. Both send the ReportMessageOrUser as query and get
     * UgcReasonsModel back.
     */
    suspend fun getListOfReport(
        channelId: String,
        userId: String,
        messageId:String,
        query: ReportMessageOrUser
    ): ApiResponse<UgcReasonsModel, ApiError> =
        ApiClient.instance.client().create(ApiService::class.java).getReportList(channelId, userId,messageId, query)

    suspend fun addReport(
        channelId: String,
        userId: String,
        query: ReportMessageOrUser
    ): ApiResponse<UgcReasonsModel, ApiError> =
        ApiClient.instance.client().create(ApiService::class.java).addReport(channelId, userId, query)
}
