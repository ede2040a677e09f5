/*
 * Wraps one Retrofit call in a callback interface that Java code can use. trackCampaign builds the
 * server interface from ApiClient.getBaseUrl() and enqueues the request. Each outcome is turned
 * into a call on ClientCallback: onSuccess with the body text, or onError with an ApiError.
 */
package app.util

import app.api.ApiClient
import app.api.ApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Calls of the app's server (app.api.ApiService) for Java callers, answered through [ClientCallback]. */
class ApiService {
    interface ClientCallback {
        fun onError(apiError: ApiError)
        fun onSuccess(data: String)
    }

    /** Reports a campaign link the app was opened from (utm parameters). */
    fun trackCampaign(utmSource: String?, utmMedium: String?, utmContent: String?, utmCampaign: String?, callback: ClientCallback) {
        ApiClient.getBaseUrl().create(app.api.ApiService::class.java)
            .trackCampaignClicks(utmSource, utmMedium, utmContent, utmCampaign)
            .enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    // A 2xx reply with no body still counts as success and passes an empty string,
                    // never null. Other status codes pass the HTTP reason phrase.
                    if (response.isSuccessful) callback.onSuccess(response.body() ?: "")
                    else callback.onError(ApiError(response.message()))
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    // Network and conversion failures end here. t.message may be null, so the
                    // ApiError can hold no text.
                    callback.onError(ApiError(t.message))
                }
            })
    }

    companion object {
        /**
         * Java code reads the shared object as the static field ApiService.instance.
         */
        @JvmField
        val instance = ApiService()
    }
}
