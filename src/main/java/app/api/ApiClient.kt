/*
 * Builds Retrofit clients for three base URLs read from ApiConfig by key, and gives each one a
 * newly built OkHttpClient. Every getter passes its URL to createRetrofit, which adds the
 * interceptors, the timeouts, the call adapter and the converters. AuthInterceptor reads its
 * identity values from AnalyticsTracker.mApp on every request. So each request carries whatever
 * those getters return at that moment, and the client never has to be rebuilt.
 */
package app.api

import app.util.AnalyticsTracker
import app.util.ApiConfig

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient {
    companion object {
        @JvmStatic
        fun getClient(): Retrofit = getBaseUrl()

        fun getBaseUrl(): Retrofit {
            return createRetrofit(ApiConfig.getBaseUrl("BASE_URL"))
        }

        fun getInstance(): Retrofit = getBaseUrl()

        fun getMicroUrl(): Retrofit {
            return createRetrofit(ApiConfig.getBaseUrl("MICRO_URL"))
        }

        fun getMicroContentUrl(): Retrofit {
            return createRetrofit(ApiConfig.getBaseUrl("MICRO_CONTENT_URL"))
        }

        /**
         * Retrofit.Builder.baseUrl throws IllegalArgumentException if baseUrl is not a valid HTTP
         * or HTTPS URL, or if its path does not end in a slash.
         */
        fun createRetrofit(baseUrl: String): Retrofit {
            val okHttpClientBuilder = OkHttpClient.Builder()
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.NONE
            okHttpClientBuilder.addInterceptor(logging)
                .addNetworkInterceptor(StethoInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            // Application interceptors run in the order they are added, so the logging interceptor
            // sees the request before AuthInterceptor changes it. Stetho is a network interceptor,
            // so it sees the final request with the added parameters and header.
            okHttpClientBuilder.addInterceptor(AuthInterceptor())
            val okHttpClient = okHttpClientBuilder.build()
            // Lenient parsing lets Gson accept slightly malformed JSON instead of failing the
            // conversion.
            val gson = GsonBuilder().setLenient().create()
            val retrofitBuilder = Retrofit.Builder().baseUrl(baseUrl)
            // Retrofit tries converter factories in the order added, so ScalarsConverterFactory.create() gets first chance
            // before Gson.
            val retrofit = retrofitBuilder.addCallAdapterFactory(ApiCallAdapterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
            return retrofit
        }

        class AuthInterceptor : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val original: Request = chain.request()
                val originalHttpUrl: HttpUrl = original.url
                // addQueryParameter appends and does not replace, so a request that already has,
                // for example, userId will go out with two userId values.
                val url = originalHttpUrl.newBuilder()
                    .addQueryParameter("orgId", AnalyticsTracker.mApp.getOrgId())
                    .addQueryParameter("userId", AnalyticsTracker.mApp.getUserId())
                    .addQueryParameter("authToken", AnalyticsTracker.mApp.getAuthToken())
                    .addQueryParameter("mobile", "mobile")
                    .addQueryParameter("os", "android")
                    .addQueryParameter("platform", "android")
                    .addQueryParameter("version", AnalyticsTracker.mApp.getVersion())
                    .build()

                val requestBuilder: Request.Builder = original.newBuilder()
                val value: String = AnalyticsTracker.mApp.getMircoToken()

                // addHeader also keeps any Authorization header that is already on the request and
                // adds a second one.
                val request: Request = requestBuilder
                    .addHeader("Authorization", value)
                    .url(url)
                    .build()
                return chain.proceed(request)
            }

        }
    }
}
