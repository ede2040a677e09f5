/* Part of the server stand-in (see Backend.kt): organisation lookup and session calls. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

val Backend.domain: String get() = store.data.get("domain")?.asString ?: ""

fun coreRoutes(b: Backend) {
    // SwitchOrgActivity: the website code names an organisation; its answer carries the domain to use.
    // (The app's blocking client resolves the path against its readerapi base, so both forms are served.)
    b.route("GET", "(/readerapi)?/t/api/public/v3/org/([^/]+)") { call, store ->
        val code = call.path.substringAfterLast('/')
        val org = store.find("orgs", "code", code)
            ?: return@route Backend.json(404, """{"status":false,"message":"organisation not found"}""")
        Backend.ok(JsonObject().apply {
            add("domainName", JsonArray().apply { add(b.domain) })
            addProperty("orgId", org.get("_id").asString)
            addProperty("name", org.get("name").asString)
            addProperty("useDefaultFirebase", org.get("useDefaultFirebase").asBoolean)
        })
    }

    // AppUtils.uploadFCMToken / AppPreferences' logout: the push token of the calling user
    // (userId comes with every call, see app.api.ApiClient.AuthInterceptor); logout forgets it.
    b.route("POST", "/readerapi/fcm/token") { call, store ->
        val user = store.find("users", "_id", call.query("userId"))
            ?: return@route Backend.json(401, """{"status":false,"message":"not logged in"}""")
        user.addProperty("fcmToken", call.form("token") ?: "")
        Backend.ok("""{"status":true}""")
    }
    b.route("POST", "/readerapi/users/([^/]+)/logout") { call, store ->
        val user = store.find("users", "_id", call.path.split('/')[3])
            ?: return@route Backend.json(404, """{"status":false,"message":"user not found"}""")
        user.remove("fcmToken")
        Backend.ok("""{"status":true}""")
    }
}
