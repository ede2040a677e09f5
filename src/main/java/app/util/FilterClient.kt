/*
 * fetchFilters asks the getCircleData endpoint for course filters at category level 1, with
 * vertical filters on. The parsed LibraryFilterModel goes to the listener. Every outcome reaches
 * the listener through exactly one of its two methods.
 */
package app.util

import app.api.ApiClient
import app.api.ApiError
import app.api.ApiService
import com.galridex.reader.models.LibraryFilterModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Fetches the filters of the my-courses list (the categories of the user's courses). */
object FilterClient {

    interface FilterLoadListener {
        fun onError(apiError: ApiError)

        fun onLoaded(filterModel: LibraryFilterModel)
    }

    fun fetchFilters(listener: FilterLoadListener) {
        val params = mapOf("type" to "courses", "isVerticalFilters" to "true", "categoryLevel" to "1")
        ApiClient.getBaseUrl().create(ApiService::class.java).getCircleData(params)
            .enqueue(object : Callback<LibraryFilterModel?> {
                override fun onResponse(call: Call<LibraryFilterModel?>, response: Response<LibraryFilterModel?>) {
                    val body = response.body()
                    // A successful status with a null body is reported as an error carrying the
                    // reason phrase, so onLoaded never receives null.
                    if (response.isSuccessful && body != null) listener.onLoaded(body)
                    else listener.onError(ApiError(response.message()))
                }

                override fun onFailure(call: Call<LibraryFilterModel?>, t: Throwable) {
                    // Transport failures pass the throwable's message, which may be null.
                    listener.onError(ApiError(t.message))
                }
            })
    }
}
