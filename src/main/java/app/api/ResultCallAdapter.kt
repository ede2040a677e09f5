/*
 * Adapts a Retrofit call of S into a call of NetworkResult<S, E>, wrapping it with the converter
 * used for error bodies.
 */
package app.api

import java.lang.reflect.Type

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter

class ResultCallAdapter<S : Any, E : Any>(
    private val successType: Type,
    private val errorBodyConverter: Converter<ResponseBody, E>
) : CallAdapter<S, Call<NetworkResult<S, E>>> {

    /**
     * Retrofit uses this type to pick the converter for successful bodies.
     */
    override fun responseType(): Type = successType

    override fun adapt(call: Call<S>): Call<NetworkResult<S, E>> {
        return ErrorConvertingCall(call, errorBodyConverter)
    }
}
