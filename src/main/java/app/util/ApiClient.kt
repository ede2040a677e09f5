package app.util

import app.api.ApiError
import app.api.ApiService
import com.galridex.reader.models.LiveSessionsListResponse
import com.galridex.reader.models.ZoomMeetingResponse
import livesessions.LiveSessionApiModel
import retrofit2.Call
import retrofit2.Response

/**
 * Callback-style calls to the app's server for the screens that don't use coroutines. Each call
 * is enqueued on the server's Retrofit client (app.api.ApiClient) and answers on the main thread:
 * onSuccess with the parsed body, onError with the server's status and message.
 */
object ApiClient {

    interface Callback {
        fun onError(error: ApiError?)
        fun onSuccess(response: LiveSessionsListResponse)
    }

    interface LiveSessionsCallback {
        fun onSuccess(response: LiveSessionsListResponse)
        fun onError(error: ApiError)
    }

    interface ZoomMeetingCallback {
        fun onSuccess(response: ZoomMeetingResponse)
        fun onError(error: ApiError)
    }

    interface FreeSeatCallback {
        fun onSuccess(response: String)
        fun onError(error: ApiError)
    }

    private fun service(): ApiService = app.api.ApiClient.getBaseUrl().create(ApiService::class.java)

    /** Enqueues a call: a 2xx answer with a body goes to success, anything else to error. */
    private fun <T> Call<T?>.enqueue(success: (T) -> Unit, error: (ApiError) -> Unit) {
        enqueue(object : retrofit2.Callback<T?> {
            override fun onResponse(call: Call<T?>, response: Response<T?>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    success(body)
                } else {
                    val message = response.errorBody()?.string()?.let {
                        runCatching { org.json.JSONObject(it).optString("message", it) }.getOrDefault(it)
                    } ?: response.message()
                    error(ApiError(message).apply { errorCode = response.code() })
                }
            }

            override fun onFailure(call: Call<T?>, t: Throwable) {
                error(ApiError(t.message))
            }
        })
    }

    /** One page of the live sessions of the store (ViewAllLiveSessionsActivity), from the given host. */
    fun getLiveSessions(baseUrl: String, model: LiveSessionApiModel, callback: Callback) {
        val base = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        app.api.ApiClient.createRetrofit(base).create(ApiService::class.java).getAllLiveSessions(model)
            .enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
    }

    /** The signed-in user's own live sessions (those registered for). */
    fun fetchLiveSessions(model: LiveSessionApiModel, callback: LiveSessionsCallback) {
        service().getLibraryLiveSessions(model).enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
    }

    /** Live sessions of the store feed: the public list when signed out. */
    fun fetchLiveSessions(preferences: AppPreferences, model: LiveSessionApiModel, callback: LiveSessionsCallback) {
        val call = if (preferences.isLoggedIn) service().getAllLiveSessions(model) else service().getPublicLiveSessions(model)
        call.enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
    }

    /** Live sessions whose title matches the model's query. */
    fun searchLiveSessions(model: LiveSessionApiModel, callback: LiveSessionsCallback) {
        service().getAllLiveSessions(model).enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
    }

    /** The meeting to join for a live session (a Dyte room token or a Zoom meeting). */
    fun fetchZoomMeeting(liveSessionId: String?, callback: ZoomMeetingCallback) {
        service().joinLiveSession(liveSessionId).enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
    }

    fun getZoomMeeting(liveSessionId: String?, callback: ZoomMeetingCallback) = fetchZoomMeeting(liveSessionId, callback)

    /** Registers the signed-in user for a free session; the answer is the server's JSON text. */
    fun registerFreeSeat(liveSessionId: String?, registrationMode: String?, callback: FreeSeatCallback) {
        service().addLiveSession(liveSessionId, registrationMode).enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
    }
}
