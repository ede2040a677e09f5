/*
 * Turns every ApiService call result into an ApiResponse value. get inspects each method's return
 * type and, for ApiResponse<Body, Error>, wraps Retrofit's call in ApiResponseCall. That wrapper
 * has the delegate parse only the body type and converts error bodies with the converter chosen
 * for the error type. It also reports network failures as Failure with code 0, so callers branch
 * on Success or Failure.
 */
package app.data.network

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Lets ApiService's suspend functions return ApiResponse: failures become values, never exceptions. */
class ApiResponseCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // For a suspend function Retrofit asks for an adapter of Call<ReturnType>; returning null
        // for anything else leaves it to other factories.
        if (getRawType(returnType) != Call::class.java) return null
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(responseType) != ApiResponse::class.java) return null
        // For ApiResponse<MembersResponse, ApiError>, bodyType is MembersResponse and errorType is
        // ApiError.
        val bodyType = getParameterUpperBound(0, responseType as ParameterizedType)
        val errorType = getParameterUpperBound(1, responseType)
        val errorConverter = retrofit.responseBodyConverter<Any>(errorType, annotations)
        return object : CallAdapter<Any, Call<ApiResponse<Any?, Any>>> {
            // The delegate parses success bodies as bodyType, not as ApiResponse.
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<ApiResponse<Any?, Any>> = ApiResponseCall(call, errorConverter)
        }
    }

    private class ApiResponseCall(
        private val delegate: Call<Any>,
        private val errorConverter: Converter<okhttp3.ResponseBody, Any>
    ) : Call<ApiResponse<Any?, Any>> {
        override fun enqueue(callback: Callback<ApiResponse<Any?, Any>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    callback.onResponse(this@ApiResponseCall, Response.success(convert(response)))
                }

                // A failure the delegate reports still resumes the caller with a value, here
                // Failure(null, 0).
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    callback.onResponse(this@ApiResponseCall, Response.success(ApiResponse.Failure(null, 0)))
                }
            })
        }

        private fun convert(response: Response<Any>): ApiResponse<Any?, Any> {
            if (response.isSuccessful) return ApiResponse.Success(response.body())
            val error = try {
                // An empty body, or one that cannot be parsed, gives a null error. For example, a
                // 404 with {"detail":{"message":"x"}} becomes Failure(ApiError(Detail("x")), 404).
                response.errorBody()?.let { if (it.contentLength() == 0L) null else errorConverter.convert(it) }
            } catch (e: Exception) {
                null
            }
            return ApiResponse.Failure(error, response.code())
        }

        /**
         * Only IOException is mapped to code 0 here; other exceptions from execute reach the
         * caller.
         */
        override fun execute(): Response<ApiResponse<Any?, Any>> = try {
            Response.success(convert(delegate.execute()))
        } catch (e: IOException) {
            Response.success(ApiResponse.Failure(null, 0))
        }

        override fun clone(): Call<ApiResponse<Any?, Any>> = ApiResponseCall(delegate.clone(), errorConverter)
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
