/* Part of the server stand-in (see Backend.kt): organisation lookup and session calls. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

val Backend.domain: String get() = store.data.get("domain")?.asString ?: ""

fun coreRoutes(b: Backend) {
    // SwitchOrgActivity: the website code names an organisation; its answer carries the domain to use.
    b.route("GET", "/t/api/public/v3/org/([^/]+)") { call, store ->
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
}
