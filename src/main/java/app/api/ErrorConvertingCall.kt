/*
 * Wraps a Retrofit call so that its outcomes reach the caller's callback through onResponse, each
 * wrapped in Response.success as a NetworkResult. enqueue gives the delegate an
 * ErrorMappingCallback, which maps 2xx responses to Success, other HTTP responses to ApiError
 * built by parseError, and transport failures to ApiError tagged NO_INTERNET, IO or UNKNOWN.
 * Cancel, status, request and timeout go straight to the delegate, and execute is unsupported, so
 * only asynchronous use works.
 */
package app.api

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R
import app.util.AppUtils
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException

/**
 * Implementation of [Call] which maps responses and failures of the delegate into a [NetworkResult].
 */
class ErrorConvertingCall<S : Any?, E : Any>(private val delegate: Call<S>, private val errorConverter: Converter<ResponseBody, E>) :
    Call<NetworkResult<S, E>> {
    val tag = "NetworkResponse"

    /**
     * A Retrofit call runs only once, so a clone wraps a fresh copy of the delegate with the same
     * error converter.
     */
    override fun clone(): ErrorConvertingCall<S, E> = ErrorConvertingCall(delegate.clone(), errorConverter)

    // Return default error types instead of throwing exception
    fun parseError(response: Response<S>): ApiErrorBody {
        var responseString: String? = null
        if (response.errorBody() != null) {
            // Reading the error body consumes its stream.
            responseString = response.errorBody()?.string()
        }
        if (responseString.isNullOrEmpty()) {
            return ApiErrorBody(errorCode = response.code(), message = response.errorBody()?.string())
        }
        // If the body is not a JSON object that Gson can map, the catch keeps the raw text as the
        // message with the HTTP status as code; for example, a 502 with the body "Bad Gateway"
        // gives errorCode 502 and message "Bad Gateway".
        return try {
            val jsonElement = JsonParser().parse(responseString)
            Gson().fromJson(jsonElement, ApiErrorBody::class.java)
        } catch (e: Exception) {
            ApiErrorBody(errorCode = response.code(), message = responseString)
        }
    }

    override fun execute(): Response<NetworkResult<S, E>> {
        // Synchronous callers get this exception.
        throw UnsupportedOperationException("execute() is not supported")
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout = delegate.timeout()

    override fun enqueue(callback: Callback<NetworkResult<S, E>>) {
        // The wrapper passes itself on as outer, so the caller's callback sees this call, not the
        // delegate.
        delegate.enqueue(ErrorMappingCallback(callback, this))
    }

    private class ErrorMappingCallback<S : Any?, E : Any>(
        private val callback: Callback<NetworkResult<S, E>>,
        private val outer: ErrorConvertingCall<S, E>
    ) : Callback<S> {
        override fun onResponse(call: Call<S>, response: Response<S>) {
            val body = response.body()
            val code = response.code()
            val error = response.errorBody()
            if (response.isSuccessful) {
                // A 2xx with no body, such as a 204, gives a Success holding null, which the S :
                // Any? bound permits.
                callback.onResponse(outer, Response.success(NetworkResult.Success(body as S)))
            } else {
                // A non-2xx response such as a 404 still arrives as a successful Response,
                // carrying the parsed error and the status code.
                callback.onResponse(
                    outer,
                    Response.success(NetworkResult.ApiError(outer.parseError(response), response.code()))
                )
            }
        }

        override fun onFailure(call: Call<S>, throwable: Throwable) {
            Log.d(outer.tag, "onFailure: " + throwable.message)

            // A ConnectException counts as NO_INTERNET only when the device also reports no
            // network; a refused connection while online falls to the IO branch, because
            // ConnectException is an IOException.
            if (throwable is ConnectException && !AppUtils.isNetworkConnected(ApplicationLevel.getInstance())) {
                callback.onResponse(
                    outer,
                    Response.success(
                        NetworkResult.ApiError(
                            ApiErrorBody(
                                message = ApplicationLevel.getInstance()
                                    .getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2")
                            ), ErrorKind.NO_INTERNET
                        )
                    )
                )
            } else if (throwable is IOException) {
                // Timeouts and other I/O errors land here; a null message becomes the text "null"
                // through toString.
                callback.onResponse(
                    outer, Response.success(
                        NetworkResult.ApiError(
                            ApiErrorBody(message = throwable.message.toString()),
                            ErrorKind.IO
                        )
                    )
                )
            } else {
                callback.onResponse(
                    outer, Response.success(
                        NetworkResult.ApiError(
                            ApiErrorBody(message = throwable.message.toString()),
                            ErrorKind.UNKNOWN
                        )
                    )
                )
            }
        }

    }

}
