package app.data.network

import app.community.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The community server's client: the app's server address (AppConfig.baseUrl) and the member's
 * community token, as the session handed them to AppConfig.
 */
class ApiClient private constructor() {

    fun client(): Retrofit = retrofit() ?: throw IllegalStateException("The community session has no server address")

    /** Null until the session has given the server address. */
    fun retrofit(): Retrofit? {
        val baseUrl = AppConfig.baseUrl?.takeIf { it.isNotEmpty() } ?: return null
        val http = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer ${AppConfig.source}").build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(http)
            .addCallAdapterFactory(ApiResponseCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    companion object {
        val instance: ApiClient by lazy { ApiClient() }
    }
}
