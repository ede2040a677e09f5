/*
 * Declares the Retrofit endpoints the app calls for sign-up, login, OTP checks, profile, courses,
 * live sessions, search and store content. Suspend methods return a NetworkResult that separates a
 * parsed success body from an error body and from failures. Non-suspend methods return a plain
 * Call that the caller must execute or enqueue. Many login and sign-up methods fill app, deviceId,
 * model and osversion through default arguments. Callers therefore pass only the user-facing
 * values.
 */
package app.api

import app.login.ResetPassword
import app.login.SignUpResponse
import app.login.VerifyEmailPhoneResponse
import app.util.AppUtils
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.MembershipCourseResponse
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.models.ContinueWatchingResponse
import com.galridex.reader.models.DownloadLiveClassNotesResponse
import com.galridex.reader.models.HomeFeedResponse
import com.galridex.reader.models.IPInfo
import com.galridex.reader.models.LibraryFilterModel
import com.galridex.reader.models.LiveClassResponse
import com.galridex.reader.models.LiveSessionModel
import com.galridex.reader.models.LiveSessionsListResponse
import com.galridex.reader.models.SceneCommunityResponse
import com.galridex.reader.models.SubFilterResponse
import com.galridex.reader.models.UpdateTimeResponse
import com.galridex.reader.models.ZoomMeetingResponse
import livesessions.LiveSessionApiModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import search.SearchSuggestionsResponse

/**
 * API Service
 */
interface ApiService {
    /**
     * The user record travels as a single query string rather than a body. The success body comes
     * back as a raw String for the caller to parse.
     */
    @POST("users")
    suspend fun signUp(
        @Query("user")user: String,
        @Query("SendEmail") sendEmail: Boolean = true,
        @Query("deviceId") deviceId: String = AppUtils.getDeviceId(ApplicationLevel.getInstance())
    ):  NetworkResult<String, ApiError>

    /**
     * Only the address is sent. The result arrives as a typed VerifyEmailPhoneResponse rather than
     * raw text.
     */
    @POST("users/emailVerify/sendEmail")
    suspend fun sendEmailVerification(
        @Query("email") email: String,
    ): NetworkResult<VerifyEmailPhoneResponse, ApiError>

    /**
     * Only the code is sent; no email or user id accompanies it in this request.
     */
    @POST("users/emailVerify/verifyCode")
    suspend fun verifyEmailCode(@Query("code") code: String):  NetworkResult<VerifyEmailPhoneResponse, ApiError>

    /**
     * Kotlin evaluates these defaults on every call, so deviceId, model and osversion are read
     * from the current ApplicationLevel instance each time. The credentials go in the form body, the
     * rest in the URL; Retrofit leaves null values out of both, so omitted credentials and UTM fields
     * are not sent at all.
     */
    @FormUrlEncoded
    @POST("login")
    suspend fun login(
        @Field("email") email: String? = null,
        @Field("password") password: String? = null,
        @Query("utm_source") utmSource: String? = null,
        @Query("utm_medium") utmMedium: String? = null,
        @Query("utm_content") utmContent: String? = null,
        @Query("utm_campaign") utmCampaign: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = AppUtils.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().deviceName,
        @Query("osversion") osversion: String? = ApplicationLevel.getInstance().appVersion,
    ): NetworkResult<String, ApiError>

    /**
     * Shares the "login" endpoint with login, login_ and socialLogin. The four differ only in
     * which parameters they send.
     */
    @POST("login")
    suspend fun loginPhone(
        @Query("group") group: String?= null,
        @Query("phone") phone: String? = null,
        @Query("email") email: String? = null,
        @Query("utm_source") utmSource: String? = null,
        @Query("utm_medium") utmMedium: String? = null,
        @Query("utm_content") utmContent: String? = null,
        @Query("utm_campaign") utmCampaign: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = AppUtils.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().deviceName,
        @Query("osversion") osversion: String? = ApplicationLevel.getInstance().appVersion,
    ): NetworkResult<String, ApiError>

    /**
     * Takes the same parameters as login and sends them the same way, but returns a Call instead
     * of suspending. The defaults are still evaluated when the method is called, not when the Call
     * runs.
     */
    @FormUrlEncoded
    @POST("login")
    fun login_(
        @Field("email") email: String? = null,
        @Field("password") password: String? = null,
        @Query("utm_source") utmSource: String? = null,
        @Query("utm_medium") utmMedium: String? = null,
        @Query("utm_content") utmContent: String? = null,
        @Query("utm_campaign") utmCampaign: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = AppUtils.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().deviceName,
        @Query("osversion") osversion: String? = ApplicationLevel.getInstance().appVersion,
    ): Call<String?>


    /**
     * Unlike the login methods, all four UTM values are required here. A null resend leaves that
     * parameter out of the URL entirely.
     */
    @GET("webhook/user/validate/send/otp")
    suspend fun sendPhoneValidationOtp(
        @Query("phone") phone: String,
        @Query("token") token: String,
        @Query("resend") resend: Boolean?,
        @Query("utm_source") utmSource: String,
        @Query("utm_medium") utmMedium: String,
        @Query("utm_content") utmContent: String,
        @Query("utm_campaign") utmCampaign: String
    ): NetworkResult<VerifyEmailPhoneResponse, ApiError>

    /**
     * Everything, including the otp, goes in the query string; the POST has no body.
     */
    @POST("webhook/login/otp/validate")
    suspend fun verifyLoginOtp(
        @Query("phone") phone: String,
        @Query("token") token: String,
        @Query("otp") otp: String,
        @Query("utm_source") utmSource: String,
        @Query("utm_medium") utmMedium: String,
        @Query("utm_content") utmContent: String,
        @Query("utm_campaign") utmCampaign: String
    ):  NetworkResult<VerifyEmailPhoneResponse, ApiError>

    /**
     * Every parameter is optional, and Retrofit sends only the non-null ones. One endpoint can
     * therefore receive different subsets of these fields.
     */
    @POST("v2/signup/mobile/sendotp")
    suspend fun sendOTPPhone(
        @Query("phone") phone: String? = null,
        @Query("token") token: String? = null,
        @Query("email") email: String? = null,
        @Query("password") password: String? = null,
        @Query("country") country: String? = null
    ): NetworkResult<VerifyEmailPhoneResponse, ApiError>

    /**
     * Goes to the same endpoint as login, but sends token-style credentials (id_token, auth_code,
     * userID, accessToken) as query values. Only the ones the caller sets are included.
     */
    @POST("login")
    suspend fun socialLogin(
        @Query("group") group: String? = null,
        @Query("id_token") idToken: String? = null,
        @Query("auth_code") authCode: String? = null,
        @Query("userID") userID: String? = null,
        @Query("accessToken") accessToken: String? = null,
        @Query("utm_source") utmSource: String? = null,
        @Query("utm_medium") utmMedium: String? = null,
        @Query("utm_content") utmContent: String? = null,
        @Query("utm_campaign") utmCampaign: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = AppUtils.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().deviceName,
        @Query("osversion") osversion: String? = ApplicationLevel.getInstance().appVersion,
    ): NetworkResult<String, ApiError>

    /**
     * clientIP is the only parameter with neither a default nor a null option, so the caller must
     * supply it.
     */
    @POST("users/sendEmailOtp")
    suspend fun signUpWithEmailOtp(
        @Query("email") email: String? = null,
        @Query("type") type: String? = null,
        @Query("name") name: String? = null,
        @Query("clientIP") clientIP: String,
        @Query("userData") userData: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = AppUtils.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().deviceName,
        @Query("osversion") osversion: String? = ApplicationLevel.getInstance().appVersion
    ): NetworkResult<String, ApiError>

    /**
     * Unlike signUp, this returns a typed SignUpResponse, so the body is parsed before it reaches
     * the caller.
     */
    @POST("users/verifyEmailOtp")
    suspend fun verifyOTPForEmailSignUp(
        @Query("email") email: String? = null,
        @Query("code") code: String? = null,
        @Query("user") user: String? = null,
        @Query("flowType") flowType: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = AppUtils.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().deviceName,
        @Query("osversion") osversion: String? = ApplicationLevel.getInstance().appVersion
    ):  NetworkResult<SignUpResponse, ApiError>

    /**
     * A null email sends the request with no email parameter at all.
     */
    @POST("users/resetPassword/v2")
    suspend fun resetPassword(
        @Query("email") email: String?
    ): NetworkResult<ResetPassword, ApiError>

    /**
     * Uses the same endpoint as updateUserProfile, as a suspend call. With a Void body, Success
     * tells only that the call succeeded and carries no data.
     */
    @POST("users/{user_id}/profile")
    suspend fun updateUserProfileAsync(
        @Path("user_id") userId: String,
        @Query("userData") userData: String?
    ): NetworkResult<Void, ApiError>

    /**
     * Uses the same endpoint as getUserById and sends no id, so the user is identified by the
     * request alone.
     */
    @GET("user/getById")
    suspend fun getCurrentUser(): NetworkResult<String, ApiError>

    /**
     * A blocking-style twin of updateUserProfileAsync, with the user data again passed as a query
     * string.
     */
    @POST("users/{user_id}/profile")
    fun updateUserProfile(
        @Path("user_id") userId: String,
        @Query("userData") userData: String?
    ): Call<Void?>

    /**
     * Takes no parameters, and its Void result carries no data.
     */
    @POST("users/becomeAffiliate")
    fun becomeAffiliate(): Call<Void?>

    @GET("user/getByRefercode")
    fun getUserByReferCode(@Query("referCode") referCode: String?): Call<String?>

    /**
     * The Kotlin name is couponCode, but the value is sent under the query key "code".
     */
    @POST("creditcodes/redeem")
    fun redeemCreditCode(@Query("code") couponCode: String?): Call<String?>

    @GET("content/users/courses")
    fun getContinueWatching(): Call<ContinueWatchingResponse?>

    /**
     * Each map entry becomes one query parameter. Retrofit rejects a null map, or a null value
     * inside it, when the call is built.
     */
    @GET("users/wallet/transactions/get")
    fun getWalletTransactions(@QueryMap params: Map<String, String>?): Call<String?>

    /**
     * The course id fills the path, and the map adds any extra query parameters.
     */
    @GET("courses/description/{courseId}")
    fun getCourseDescription(
        @Path("courseId") courseId: String?, @QueryMap params: Map<String, String>?
    ): Call<String?>

    /**
     * limit and skip are passed as strings and page through the reviews; for example, limit 10
     * with skip 20 asks for the third page of ten.
     */
    @GET("courses/{courseId}/description/reviews/get")
    fun getCourseReviews(
        @Path("courseId") courseId: String?,
        @Query("limit") limit: String?,
        @Query("skip") skip: String?
    ): Call<String?>

    /**
     * Uses the public path prefix. The filters are serialized as the JSON body.
     */
    @POST("public/livesession/get/all")
    fun getPublicLiveSessions(@Body rawJsonBody: LiveSessionApiModel?): Call<LiveSessionsListResponse?>

    /**
     * Uses the same path as getLiveSessionsForPage and getLibraryLiveSessions. The three differ
     * only in the page query value.
     */
    @POST("livesession/get/all")
    fun getAllLiveSessions(@Body livesessionFilters: LiveSessionApiModel?): Call<LiveSessionsListResponse?>

    /**
     * The caller chooses page; a null page leaves it out, which makes this match
     * getAllLiveSessions.
     */
    @POST("livesession/get/all")
    fun getLiveSessionsForPage(
        @Query("page") page: String?,
        @Body livesessionFilters: LiveSessionApiModel?
    ): Call<LiveSessionsListResponse?>

    /**
     * page=library is fixed in the path, so this equals getLiveSessionsForPage called with
     * "library".
     */
    @POST("livesession/get/all?page=library")
    fun getLibraryLiveSessions(@Body rawJsonBody: LiveSessionApiModel?): Call<LiveSessionsListResponse?>

    /**
     * orgId is read from ApplicationLevel on each call unless passed in.
     */
    @GET("bs/organizations/{org_id}/suggest")
    fun searchCourses(
        @Path("org_id") orgId: String = ApplicationLevel.getInstance().getOrgId(),
        @Query("query") query: String? = null, @Query("type") type: String? = null):  Call<SearchSuggestionsResponse?>

    @GET("content/public/store")
    fun getStoreHomeFeed(): Call<HomeFeedResponse?>

    @GET("content/public/membership/get")
    fun getMembership(): Call<MembershipModel?>

    /**
     * A null id sends the request without a membershipId parameter.
     */
    @GET("content/membership/courses/get")
    fun getMembershipCourses(@Query("membershipId") id: String?): Call<MembershipCourseResponse?>

    /**
     * Both the org id in the path and the extra query map are required inputs. The returned Call
     * is declared nullable.
     */
    @GET("bs/organizations/{org_id}/subFilters/v3")
    fun getSubFilters(
        @Path("org_id") orgId: String, @QueryMap params: Map<String, String>?
    ): Call<SubFilterResponse?>?

    @GET("bs/organizations/{org_id}/categories/level/v2")
    fun getCategoryLevels(
        @Path("org_id") orgId: String?, @QueryMap params: Map<String, String>?
    ): Call<com.google.gson.JsonArray?>?

    @GET("new/checkout/coupon/best/get")
    fun getBestCoupon(@QueryMap params: Map<String, String>?): Call<String?>

    /**
     * Uses the same endpoint as getCurrentUser, returned as a Call.
     */
    @GET("user/getById")
    fun getUserById(): Call<String?>

    @GET("v1/users/circleData/get")
    fun getCircleData(@QueryMap params: Map<String, String>?): Call<LibraryFilterModel?>

    /**
     * deleteProfileAgree=true is fixed in the path, so every call carries the agreement flag. A
     * null userId is rejected by Retrofit because path values cannot be null.
     */
    @POST("users/{user_id}/deleteOwnProfile?deleteProfileAgree=true")
    fun deleteProfile(@Path("user_id") userId: String?): Call<Void?>

    /**
     * Each null UTM value is left out of the URL.
     */
    @GET("campaign/public/campaignClicks")
    fun trackCampaignClicks(
        @Query("utm_source") utmSource: String?,
        @Query("utm_medium") utmMedium: String?,
        @Query("utm_content") utmContent: String?,
        @Query("utm_campaign") utmCampaign: String?
    ): Call<String?>

    /**
     * The map value type allows null, but Retrofit rejects a null map value when the call is
     * built.
     */
    @POST("courses/{courseId}/time/update")
    suspend fun updateCourseTime(
        @Path("courseId") courseId: String,
        @QueryMap params: Map<String, String?>?
    ): NetworkResult<UpdateTimeResponse, ApiError>

    /**
     * Both rating and text go in the query string as strings.
     */
    @POST("courses/{courseId}/review/add")
    fun addCourseReview(
        @Path("courseId") courseId: String?,
        @Query("rating") rating: String?,
        @Query("text") text: String?
    ): Call<String?>

    /**
     * Both path values must be non-null at call time, even though the types allow null.
     */
    @GET("v1/courses/{course_id}/liveclasses/{item_id}/get")
    suspend fun getLiveClass(
        @Path("course_id") courseId: String?, @Path("item_id") itemId: String?
    ): NetworkResult<LiveClassResponse, ApiError>

    /**
     * The id is nullable in the signature, but a null path value makes Retrofit fail before any
     * request is sent.
     */
    @GET("livesession/get/{id}")
    suspend fun getLiveSession(@Path("id") id: String?): NetworkResult<LiveSessionModel, ApiError>

    /**
     * The public counterpart of getLiveSession. Its id is non-null, so a null cannot reach the
     * path.
     */
    @GET("public/livesession/get/{id}")
    suspend fun getPublicLiveSession(@Path("id") id: String): NetworkResult<LiveSessionModel, ApiError>

    /**
     * registrationMode is sent as given; a null leaves it off.
     */
    @POST("bs/users/addLiveSession")
    fun addLiveSession(
        @Query("liveSessionId") liveSessionId: String?,
        @Query("registrationMode") registrationMode: String?
    ): Call<String?>

    /**
     * The response body is parsed as a ZoomMeetingResponse.
     */
    @GET("livesession/{id}/join")
    fun joinLiveSession(@Path("id") id: String?): Call<ZoomMeetingResponse?>

    /**
     * The leading slash resolves the path against the host root and drops any path segment of the
     * base URL.
     */
    @GET("/json")
    fun getIpInfo(): Call<IPInfo?>


    /**
     * The absolute path bypasses the base URL's path. isWebinar is sent as a string, not a
     * boolean.
     */
    @POST("/readerapi/videos/{videoId}/recording/notes/download/url/get")
    suspend fun getRecordingNoteDownloadUrl(
        @Path("videoId") videoId: String,
        @Query("isWebinar") isWebinar: String
    ): NetworkResult<DownloadLiveClassNotesResponse, ApiError>

    /**
     * Takes no parameters; the returned body is a SceneCommunityResponse.
     */
    @GET("user/create/scenes/url")
    suspend fun createScenesUrl(): NetworkResult<SceneCommunityResponse, ApiError>
}
