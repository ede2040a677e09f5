/*
 * Declares the server calls as suspend functions whose results ApiResponseCallAdapterFactory turns
 * into ApiResponse values, so none of them throws on an HTTP error. Fixed paths resolve against
 * the base address that ApiClient gives Retrofit. The functions marked @GET with no path take
 * their whole address from their @Url argument.
 */
package app.data.network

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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The community server's calls (ChatRepository), relative to the app's server address. */
interface ApiService {
    /**
     * Fetches RecentFilesMainResponse from the files path, with userId filling the channel slot.
     */
    @GET("community/channels/{userId}/files")
    suspend fun userDetails(@Path("userId") userId: String): ApiResponse<RecentFilesMainResponse, ApiError>

    @GET("community/blocked")
    suspend fun blockedUsers(): ApiResponse<BlockedUserList, ApiError>

    @GET("community/channels/{channelId}")
    suspend fun channel(@Path("channelId") channelId: String, @Query("userId") userId: String): ApiResponse<ChannelModel, ApiError>

    /**
     * Retrofit leaves a null limit or offset out of the query.
     */
    @GET("community/channels/{channelId}/members")
    suspend fun members(
        @Path("channelId") channelId: String,
        @Query("userId") userId: String,
        @Query("limit") limit: Long?,
        @Query("offset") offset: Long?
    ): ApiResponse<MembersResponse, ApiError>

    /**
     * messageId is optional and is dropped from the query when null; source is always sent.
     */
    @GET("community/channels/{channelId}/messages")
    suspend fun messages(
        @Path("channelId") channelId: String,
        @Query("userId") userId: String,
        @Query("messageId") messageId: String?,
        @Query("source") source: String
    ): ApiResponse<MessageMainResponse, ApiError>

    /**
     * The channelId argument fills the {entityId} path segment.
     */
    @GET("community/entities/{entityId}/channels")
    suspend fun channelMain(@Path("entityId") channelId: String): ApiResponse<ChannelMainResponse, ApiError>

    @GET("community/config")
    suspend fun config(): ApiResponse<EntitiesResponse, ApiError>

    /**
     * Posts a RequestLinkPreview and gets the previews back as a list of Link.
     */
    @POST("community/links/preview")
    suspend fun mentions(@Body request: RequestLinkPreview): ApiResponse<ArrayList<Link>, ApiError>

    /**
     * nextPageUrl is used as the whole request address, such as a MessageMainResponse.next value;
     * the body may come back null.
     */
    @GET
    suspend fun getMentionMessages(@Url nextPageUrl: String): ApiResponse<MessageMainResponse?, ApiError>

    @GET
    suspend fun searchMembers(
        @Url searchUrl: String,
        @Query("userId") userId: String,
        @Query("search") query: String?
    ): ApiResponse<List<Member>, ApiError>

    /**
     * Pages messages by created-at bounds; each null bound or timestamp is left out of the query.
     */
    @GET("community/channels/{channelId}/messages")
    suspend fun messagesPage(
        @Path("channelId") channelId: String,
        @Query("userId") userId: String,
        @Query("afterCreatedAt") afterCreatedAt: String?,
        @Query("beforeCreatedAt") beforeCreatedAt: String?,
        @Query("timestamp") timestamp: Long?
    ): ApiResponse<MessageMainResponse, ApiError>

    @GET
    suspend fun messageSuggestions(
        @Url reportUrl: String,
        @Query("userId") userId: String,
        @Query("search") query: String?
    ): ApiResponse<MessageSuggestionsResponse, ApiError>

    /**
     * channelId here is the request address itself, and nextPageUrl is sent as the page query
     * value.
     */
    @GET
    suspend fun getSearchMessages(
        @Url channelId: String,
        @Query("userId") userId: String,
        @Query("search") query: String?,
        @Query("page") nextPageUrl: String
    ): ApiResponse<MessageMainResponse?, ApiError>

    /**
     * channelId is sent as the type query of the reasons lookup.
     */
    @GET("community/report/reasons")
    suspend fun getReportMessage(@Query("type") channelId: String): ApiResponse<UgcReasonsModel, ApiError>

    /**
     * Reports one message; all three ids are path segments and the report goes in the body.
     */
    @POST("community/channels/{channelId}/users/{userId}/messages/{messageId}/report")
    suspend fun getReportList(
        @Path("channelId") channelId: String,
        @Path("userId") userId: String,
        @Path("messageId") messageId: String,
        @Body query: ReportMessageOrUser
    ): ApiResponse<UgcReasonsModel, ApiError>

    /**
     * Reports a member of the channel; unlike the message report, userId is a query value here.
     */
    @POST("community/channels/{channelId}/members/report")
    suspend fun addReport(
        @Path("channelId") channelId: String,
        @Query("userId") userId: String,
        @Body query: ReportMessageOrUser
    ): ApiResponse<UgcReasonsModel, ApiError>
}
