package network

import app.util.ApiConfig
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * File uploads to the app's server (a profile field's image), blocking, from background tasks; the
 * session is added by the same interceptor as network.ApiClient's calls.
 */
object HttpClient {

    class Response(val code: Int, val body: String)

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(app.api.ApiClient.Companion.AuthInterceptor())
            .build()
    }

    /** Sends the bytes as the multipart part "file" of a POST to path (relative to the readerapi host). */
    @JvmStatic
    fun uploadFile(path: String, headers: Map<String, String>, data: ByteArray?, fileName: String?, mime: String?): Response {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", fileName ?: "file", (data ?: ByteArray(0)).toRequestBody(mime?.toMediaTypeOrNull()))
            .build()
        val request = Request.Builder().url(ApiConfig.getBaseUrl("BASE_URL") + path.trimStart('/')).post(body)
        headers.forEach { (name, value) -> request.addHeader(name, value) }
        client.newCall(request.build()).execute().use { return Response(it.code, it.body?.string() ?: "") }
    }
}
