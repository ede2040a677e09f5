/* Part of the server stand-in (see Backend.kt): the data in memory, seeded from seed.json. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class Store(val data: JsonObject) {
    private var next = 1000

    fun list(name: String): JsonArray = data.getAsJsonArray(name) ?: JsonArray().also { data.add(name, it) }

    fun find(name: String, field: String, value: String?): JsonObject? =
        list(name).map { it.asJsonObject }.firstOrNull { it.get(field)?.asString == value }

    fun add(name: String, item: JsonObject): JsonObject {
        if (!item.has("_id")) item.addProperty("_id", newId())
        list(name).add(item)
        return item
    }

    fun newId(): String = "id" + (next++)
}

/** The user whose session token the request carries (a parameter, or the authToken header that the feed's and network.ApiClient's calls send). */
fun Store.userOfSession(call: Call): JsonObject? {
    val token = call.query("authToken") ?: call.form("authToken") ?: call.request.getHeader("authToken") ?: return null
    return list("users").map { it.asJsonObject }.firstOrNull { it.get("authToken")?.asString == token && token.isNotEmpty() }
}
