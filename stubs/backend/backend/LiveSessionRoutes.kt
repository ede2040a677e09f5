/* Part of the server stand-in (see Backend.kt): live sessions (lists, details, registration, join, recording notes). */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Locale
import java.util.TimeZone

private val liveDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

/** The signed-in user of a request (the session's authToken, in the query or a header), or null. */
private fun Store.caller(call: Call): JsonObject? {
    val token = call.query("authToken") ?: call.request.getHeader("authToken") ?: return null
    return list("users").map { it.asJsonObject }.firstOrNull { it.get("authToken")?.asString == token && token.isNotEmpty() }
}

/** scheduled / live / ended, from the session's start and end and the time now. */
private fun status(s: JsonObject, now: Long = System.currentTimeMillis()): String {
    val start = liveDate.parse(s.get("startTime").asString)!!.time
    val end = liveDate.parse(s.get("endTime").asString)!!.time
    return when {
        now < start -> "scheduled"
        now < end -> "live"
        else -> "ended"
    }
}

/** A participant's token for a meeting room, whose claims the meeting stand-in (MeetingSocket) reads. */
internal fun participantToken(meetingId: String, user: JsonObject, webinar: Boolean): String {
    val claims = JsonObject().apply {
        addProperty("meetingId", meetingId)
        addProperty("participantId", user.get("_id").asString)
        addProperty("name", user.get("name")?.asString ?: "")
        if (webinar) addProperty("meetingType", "WEBINAR")
    }
    val enc = Base64.getUrlEncoder().withoutPadding()
    return listOf("""{"alg":"none"}""", claims.toString(), "").joinToString(".") { enc.encodeToString(it.toByteArray()) }
}

private fun Store.registered(s: JsonObject, user: JsonObject?): Boolean =
    user != null && list("liveRegistrations").any {
        val r = it.asJsonObject
        r.get("sessionId").asString == s.get("_id").asString && r.get("userId").asString == user.get("_id").asString
    }

/** A session as the app reads it (LiveSessionModel), for the given user. */
private fun Store.session(s: JsonObject, user: JsonObject?): JsonObject = s.deepCopy().apply {
    addProperty("id", s.get("_id").asString)
    addProperty("sessionStatus", status(s))
    addProperty("userRegistered", registered(s, user))
    addProperty("registrations", list("liveRegistrations").count { it.asJsonObject.get("sessionId").asString == s.get("_id").asString })
}

/** The first condition value of a filter list such as {"pastSessions":[{"operator":"EQUALS","value":true}]}. */
private fun JsonObject.flag(name: String): Boolean? =
    getAsJsonArray(name)?.firstOrNull { it.isJsonObject }?.asJsonObject?.get("value")?.takeIf { !it.isJsonNull }?.asBoolean

fun liveSessionRoutes(b: Backend) {
    // ViewAllLiveSessionsActivity, MyLiveSessionsFragment, WebinarSearchFragment, the store feed: one page of sessions.
    b.route("POST", "/(readerapi|t/api)/(public/)?livesession/get/all") { call, store ->
        val user = store.caller(call)
        val body = call.json()
        val filters = body.get("filters")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val past = filters.flag("pastSessions")
        val now = filters.flag("happeningNow")
        val text = body.get("query")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        val page = body.get("p")?.takeIf { !it.isJsonNull }?.asInt ?: 0
        val size = body.get("s")?.takeIf { !it.isJsonNull }?.asInt?.takeIf { it > 0 } ?: 10
        val sort = body.get("sort")?.takeIf { it.isJsonObject }?.asJsonObject
        var all = store.list("liveSessions").map { it.asJsonObject }
            .filter { text.isEmpty() || it.get("title").asString.contains(text, true) }
            .filter { past == null || (status(it) == "ended") == past }
            .filter { now == null || (status(it) == "live") == now }
            .filter { call.query("page") != "library" || store.registered(it, user) }
            .sortedBy { liveDate.parse(it.get(sort?.get("field")?.asString ?: "startTime")?.asString ?: it.get("startTime").asString)!!.time }
        if (sort?.get("order")?.asString == "descend") all = all.reversed()
        val pageItems = all.drop(page * size).take(size)
        Backend.ok(JsonObject().apply {
            add("data", JsonArray().apply { pageItems.forEach { add(store.session(it, user)) } })
            addProperty("total", pageItems.size)
            addProperty("hasMore", (page + 1) * size < all.size)
        })
    }

    // LiveSessionsLandingPageActivity: one session.
    b.route("GET", "/(readerapi|t/api)/(public/)?livesession/get/([^/]+)") { call, store ->
        val s = store.find("liveSessions", "_id", call.path.substringAfterLast('/'))
            ?: return@route Backend.json(404, """{"status":false,"message":"live session not found"}""")
        Backend.ok(store.session(s, store.caller(call)))
    }

    // Registering for a session (free sessions; paid ones need an order first).
    b.route("POST", "/(readerapi|t/api)/bs/users/addLiveSession") { call, store ->
        val user = store.caller(call) ?: return@route Backend.json(401, """{"status":false,"message":"login required"}""")
        val s = store.find("liveSessions", "_id", call.query("liveSessionId"))
            ?: return@route Backend.json(404, """{"status":false,"message":"live session not found"}""")
        val paid = s.get("isPaid")?.asBoolean == true
        val bought = store.list("orders").any {
            val o = it.asJsonObject
            o.get("itemId")?.asString == s.get("_id").asString && o.get("userId")?.asString == user.get("_id").asString
        }
        if (paid && !bought) return@route Backend.json(402, """{"status":false,"message":"payment required"}""")
        // The seat is an order of the session (the landing page shows its ORDERID); registering twice keeps the first.
        val seat = store.list("liveRegistrations").map { it.asJsonObject }.firstOrNull {
            it.get("sessionId").asString == s.get("_id").asString && it.get("userId").asString == user.get("_id").asString
        } ?: JsonObject().apply {
            addProperty("sessionId", s.get("_id").asString)
            addProperty("userId", user.get("_id").asString)
            addProperty("mode", call.query("registrationMode") ?: "")
            addProperty("orderId", "LS-${s.get("_id").asString}-${user.get("_id").asString}")
            store.add("liveRegistrations", this)
        }
        Backend.ok(JsonObject().apply { addProperty("status", true); addProperty("ORDERID", seat.get("orderId").asString) })
    }

    // Joining a session that is live, for a registered user: the meeting room and the participant's token.
    b.route("GET", "/(readerapi|t/api)/livesession/([^/]+)/join") { call, store ->
        val user = store.caller(call) ?: return@route Backend.json(401, """{"status":false,"message":"login required"}""")
        val s = store.find("liveSessions", "_id", call.path.removeSuffix("/join").substringAfterLast('/'))
            ?: return@route Backend.json(404, """{"status":false,"message":"live session not found"}""")
        if (!store.registered(s, user)) return@route Backend.json(403, """{"status":false,"message":"not registered"}""")
        if (status(s) != "live") return@route Backend.json(409, """{"status":false,"message":"session is ${status(s)}"}""")
        // A webinar session's room is a webinar: the learners watch the stage.
        val token = participantToken(s.get("meetingId").asString, user, s.get("type")?.asString == "webinarV2")
        Backend.ok(JsonObject().apply {
            addProperty("url", "https://${b.domain}/meeting/${s.get("meetingId").asString}")
            addProperty("dyteAuthToken", token)
        })
    }

    // The notes of a session's recording (only for ended sessions that have them).
    b.route("POST", "/readerapi/videos/([^/]+)/recording/notes/download/url/get") { call, store ->
        val id = call.path.removeSuffix("/recording/notes/download/url/get").substringAfterLast('/')
        val s = store.find("liveSessions", "_id", id)
        val link = s?.getAsJsonObject("zoomResource")?.get("whiteboardPDFLink")?.asString
        if (s == null || link.isNullOrEmpty()) return@route Backend.json(404, """{"status":false,"message":"no notes"}""")
        Backend.ok(JsonObject().apply { addProperty("pdfUrl", link) })
    }
}
