/*
 * Part of the server stand-in (see Backend.kt): the signed-in user's own store items (the
 * library's videos): the items of the asked type that an enrolment or a successful order gave
 * the user, optionally of one category (any filter value of the item).
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun libraryRoutes(b: Backend) {
    b.route("GET", ".*/users/library/?") { call, store ->
        val user = call.query("userId") ?: ""
        val type = call.query("type")
        val category = call.query("category")?.takeIf { it.isNotBlank() }
        val owned = HashSet<String>()
        store.list("enrolments").map { it.asJsonObject }.filter { it.get("userId").asString == user }
            .forEach { owned += it.get("courseId").asString }
        store.list("orders").map { it.asJsonObject }
            .filter { it.get("userId")?.asString == user && it.get("STATUS")?.asString == "TXN_SUCCESS" }
            .forEach { order -> order.getAsJsonArray("items")?.forEach { owned += it.asJsonObject.get("id").asString } }
        val items = store.list("storeItems").map { it.asJsonObject }.filter { item ->
            item.get("_id").asString in owned &&
                (type.isNullOrEmpty() || item.get("type").asString.equals(type, true)) &&
                (category == null || item.getAsJsonObject("galridex:resource")?.entrySet()
                    ?.any { (key, value) -> key.startsWith("galridex:filter") && value.isJsonPrimitive && value.asString.equals(category, true) } == true)
        }
        Backend.ok(JsonObject().apply { add("data", JsonArray().apply { items.forEach { add(it) } }) })
    }
}
