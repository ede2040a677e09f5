/*
 * Stand-in for the app's own server (readerapi, /t/api, /t/api/content and the other hosts the
 * app names), which can't be had here. A small working replacement: an HTTPS server on this
 * machine (okhttp's MockWebServer) whose answers are computed from each request and from the
 * data in memory, seeded from seed.json. The app reaches it through its own organisation setting
 * (custom domain = "localhost:<port>"), never a fixed address.
 */
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/** One request as a handler sees it. */
class Call(val request: RecordedRequest) {
    val method: String = request.method ?: "GET"
    val path: String = request.requestUrl?.encodedPath ?: "/"
    val body: String = request.body.clone().readUtf8()
    fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    fun form(name: String): String? = body.split('&').map { it.split('=', limit = 2) }
        .firstOrNull { it[0] == name }?.getOrNull(1)?.let { java.net.URLDecoder.decode(it, "UTF-8") }
    fun json(): JsonObject = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
}

typealias Handler = (Call, Store) -> MockResponse

class Backend(seed: String = Backend::class.java.getResource("/seed.json")!!.readText()) {
    val store = Store(JsonParser.parseString(seed).asJsonObject)
    private val routes = mutableListOf<Triple<String, Regex, Handler>>()
    private val server = MockWebServer()

    /** Adds a route: method and a path pattern such as "/readerapi/login" (regex). */
    fun route(method: String, path: String, handler: Handler) {
        routes += Triple(method, Regex(path), handler)
    }

    init {
        Routes.all.forEach { it(this) }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val call = Call(request)
                val hit = routes.firstOrNull { (m, p, _) -> (m == call.method || m == "*") && p.matches(call.path) }
                    ?: return json(404, """{"status":false,"message":"no route ${call.method} ${call.path}"}""")
                return synchronized(store) { hit.third(call, store) }
            }
        }
    }

    /** Starts on this machine and returns the domain the app is to use ("localhost:<port>"). */
    fun start(): String {
        val pem = Backend::class.java.getResource("/localhost.pem")!!.readText()
        val certs = HandshakeCertificates.Builder().heldCertificate(HeldCertificate.decode(pem)).build()
        server.useHttps(certs.sslSocketFactory(), false)
        server.start(java.net.InetAddress.getByName("localhost"), 0)
        return "localhost:${server.port}".also { store.data.addProperty("domain", it) }
    }

    fun stop() = server.shutdown()

    companion object {
        fun json(code: Int, body: String): MockResponse =
            MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

        fun ok(body: Any): MockResponse = json(200, if (body is String) body else body.toString())
    }
}
