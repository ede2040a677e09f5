/* Part of the server stand-in (see Backend.kt): the store and its catalogue. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** A request parameter, from the query string or from a form body. */
private fun Call.param(name: String): String? = query(name) ?: form(name)

private fun JsonObject.res(): JsonObject = getAsJsonObject("galridex:resource") ?: JsonObject()

/** The values an item has under one of its filter fields ("galridex:filter1", ...). */
private fun JsonObject.filterValues(field: String): List<String> = when (val v = res().get(field)) {
    null -> emptyList()
    is JsonArray -> v.map { it.asString }
    else -> listOf(v.asString)
}

/** Store items of one type that match the query data ({"galridex:resource.galridex:filterN": value}) and the search. */
private fun Store.storeItems(type: String?, queryData: String?, search: String?): List<JsonObject> {
    val filters = if (queryData.isNullOrBlank()) JsonObject() else JsonParser.parseString(queryData).asJsonObject
    return list("storeItems").map { it.asJsonObject }.filter { item ->
        (type.isNullOrEmpty() || item.get("type").asString.equals(type, true)) &&
            filters.entrySet().all { (key, value) ->
                item.filterValues(key.removePrefix("galridex:resource.")).any { it.equals(value.asString, true) }
            } &&
            (search.isNullOrBlank() || item.res().get("galridex:title").asString.contains(search.trim(), true))
    }
}

/**
 * The items in the order the request asks: sortBy names a field (of the item, or "galridex:resource.<field>"), sortDir
 * is 1 (ascending) or -1 (descending, the default). The feed's own orders: popularCourse by learners, topRated by
 * rating, createdDate newest first (the store keeps items in the order they were added), freeOnSignup the free ones.
 */
private fun List<JsonObject>.ordered(sortBy: String?, sortDir: String?): List<JsonObject> {
    if (sortBy.isNullOrEmpty()) return this
    if (sortBy == "freeOnSignup") return filter { (it.res().get("galridex:price")?.asDouble ?: 0.0) == 0.0 }
    val byKey = compareBy<JsonObject> { item ->
        when (sortBy) {
            "popularCourse" -> item.get("usersCount")?.asInt
            "topRated" -> item.getAsJsonObject("rating")?.get("avgRating")?.asDouble
            "createdDate" -> indexOf(item)
            else -> (if (sortBy.startsWith("galridex:resource.")) item.res().get(sortBy.removePrefix("galridex:resource."))
                else item.get(sortBy))?.asJsonPrimitive?.let { if (it.isNumber) it.asDouble else it.asString.lowercase() }
        }
    }
    return sortedWith(if (sortDir == "1") byKey else byKey.reversed())
}

/** Counts of the values of filter level [level] among [items], as the store's category lists take them. */
private fun categoryCounts(items: List<JsonObject>, level: Int): JsonArray {
    val field = "galridex:filter$level"
    val counts = LinkedHashMap<String, MutableList<JsonObject>>()
    items.forEach { item -> item.filterValues(field).forEach { counts.getOrPut(it) { mutableListOf() } += item } }
    return JsonArray().apply {
        counts.forEach { (name, its) ->
            add(JsonObject().apply {
                add("_id", JsonObject().apply { addProperty("galridex:resource.$field", name) })
                addProperty("count", its.size)
                addProperty("courseId", its[0].get("_id").asString)
                addProperty("coverUrl", its[0].get("coverUrl")?.asString ?: "")
                addProperty("coverVersion", its[0].res().get("galridex:coverVersion")?.asString ?: "1")
            })
        }
    }
}

fun storeRoutes(b: Backend) {
    // Store lists, category pages and search: one page of the items of a type under the filters,
    // with the next level's categories ("verticalFilters") and the total.
    b.route("*", ".*/bs/organizations/[^/]+/subFilters/v3") { call, store ->
        val level = call.param("categoryLevel")?.toIntOrNull() ?: 1
        val items = store.storeItems(call.param("type"), call.param("queryData"), call.param("searchQuery"))
            .ordered(call.param("sortBy"), call.param("sortDir"))
        val skip = call.param("skip")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: 12
        val page = items.drop(skip).take(limit)
        Backend.ok(JsonObject().apply {
            add("sub-home", JsonObject().apply {
                add("data", JsonArray().apply { page.forEach { add(it) } })
                addProperty("total", items.size)
            })
            val filters = JsonParser.parseString(call.param("queryData")?.ifBlank { null } ?: "{}").asJsonObject
            add("verticalFilters", categoryCounts(items, if (filters.size() == 0) level else level + 1))
        })
    }
    // The categories of one level (a bare list, as AppUtils.parseCategories reads it), with each one's course count and a cover.
    b.route("GET", ".*/bs/organizations/[^/]+/categories/level/v2") { call, store ->
        val level = call.param("level")?.toIntOrNull() ?: call.param("categoryLevel")?.toIntOrNull() ?: 1
        val items = store.storeItems(call.param("type") ?: "courses", call.param("queryData"), null)
        Backend.ok(categoryCounts(items, level))
    }
    // Search suggestions: the titles that contain the query, as a bare list.
    b.route("GET", ".*/bs/organizations/[^/]+/suggest") { call, store ->
        val items = store.storeItems(call.param("type"), null, call.param("query") ?: "")
        Backend.ok(JsonArray().apply {
            items.take(10).forEach { item ->
                val title = item.res().get("galridex:title").asString
                add(JsonObject().apply { addProperty("_id", title); addProperty("title", title) })
            }
        })
    }
    // The store home feed (StoreFeedFragment): the course count, the categories with their courses' covers.
    b.route("GET", ".*/content/public/store") { _, store ->
        val courses = store.storeItems("courses", null, null)
        val byCategory = LinkedHashMap<String, MutableList<JsonObject>>()
        courses.forEach { c -> c.filterValues("galridex:filter1").forEach { byCategory.getOrPut(it) { mutableListOf() } += c } }
        Backend.ok(JsonObject().apply {
            addProperty("courseCount", courses.size)
            addProperty("cloudFrontDomain", b.domain)
            add("storeFilters", JsonArray())
            add("categories", JsonArray().apply {
                byCategory.forEach { (label, cs) ->
                    add(JsonObject().apply {
                        addProperty("label", label)
                        addProperty("count", cs.size)
                        add("courses", JsonArray().apply {
                            cs.forEach { c -> add(JsonObject().apply {
                                addProperty("id", c.get("_id").asString)
                                addProperty("coverVersion", c.res().get("galridex:coverVersion")?.asString?.toIntOrNull() ?: 1)
                                addProperty("defaultCover", c.get("coverUrl")?.asString ?: "")
                            }) }
                        })
                    })
                }
            })
        })
    }
    // One store item's page, found by its web URL (or id) under the type's path.
    val urlFields = mapOf("courses" to "galridex:courseUrl", "books" to "galridex:bookUrl", "videos" to "galridex:videoUrl",
        "packages" to "galridex:packageUrl", "assessments" to "galridex:assessmentUrl")
    b.route("GET", ".*/(courses|books|videos|packages|assessments)/description/([^/]+)") { call, store ->
        val parts = call.path.split("/")
        val kind = parts[parts.size - 3]
        val key = java.net.URLDecoder.decode(parts.last(), "UTF-8")
        val item = store.list("storeItems").map { it.asJsonObject }.firstOrNull {
            it.get("_id").asString == key || it.res().get(urlFields[kind])?.asString == key
        } ?: return@route Backend.json(404, """{"status":false,"message":"no such item"}""")
        // A package's page carries its contents' ids beside the resource (StorePackageDetailActivity counts them);
        // a course's page its table of contents (the course's entries, no learner's progress) in the resource.
        val course = if (kind == "courses") store.find("courses", "_id", item.get("_id").asString) else null
        val page = if (course != null) item.deepCopy().apply { res().add("galridex:items", contents(course, emptySet())) }
        else if (kind != "packages") item else item.deepCopy().apply {
            listOf("courses", "books", "videos", "assessments").forEach { add("galridex:$it", item.res().getAsJsonArray("galridex:$it") ?: JsonArray()) }
        }
        Backend.ok(JsonObject().apply { add("data", JsonArray().apply { add(page) }) })
    }
    // The courses, books or videos of a package, by the ids it lists.
    b.route("GET", ".*/packages/([^/]+)/(courses|books|videos)") { call, store ->
        val parts = call.path.split("/")
        val pkg = store.find("storeItems", "_id", parts[parts.size - 2])
            ?: return@route Backend.json(404, """{"status":false,"message":"no such package"}""")
        val ids = pkg.res().getAsJsonArray("galridex:" + parts.last())?.map { it.asString } ?: emptyList()
        Backend.ok(JsonObject().apply {
            add("data", JsonArray().apply { ids.mapNotNull { store.find("storeItems", "_id", it) }.forEach { add(it) } })
        })
    }
    // A course's reviews, newest first; the caller's own review (userId) comes apart as "userReview".
    b.route("GET", ".*/courses/([^/]+)/description/reviews/get") { call, store ->
        val courseId = call.path.split("/").let { it[it.indexOf("courses") + 1] }
        val reviews = store.list("reviews").map { it.asJsonObject }.filter { it.get("courseId").asString == courseId }.reversed()
        val userId = call.param("userId")
        val mine = reviews.firstOrNull { userId != null && it.get("userId").asString == userId }
        val others = reviews.filter { it !== mine }
        val skip = call.param("skip")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: 10
        Backend.ok(JsonObject().apply {
            add("data", JsonArray().apply { others.drop(skip).take(limit).forEach { add(it) } })
            if (mine != null) add("userReview", mine)
            addProperty("total", reviews.size)
        })
    }
    // Adds the caller's review of a course: a rating of 1 to 5 and a text; one review a user.
    b.route("POST", ".*/courses/([^/]+)/review/add") { call, store ->
        val courseId = call.path.split("/").let { it[it.indexOf("courses") + 1] }
        store.find("storeItems", "_id", courseId)
            ?: return@route Backend.json(404, """{"status":false,"message":"course not found"}""")
        val user = store.find("users", "_id", call.param("userId"))
            ?: return@route Backend.json(401, """{"status":false,"message":"not logged in"}""")
        val rating = call.param("rating")?.toFloatOrNull()?.toInt() ?: 0
        val text = call.param("text") ?: ""
        if (rating !in 1..5) return@route Backend.json(400, """{"status":false,"message":"rating must be 1 to 5"}""")
        if (store.list("reviews").any { it.asJsonObject.let { r -> r.get("courseId").asString == courseId && r.get("userId").asString == user.get("_id").asString } }) {
            return@route Backend.json(409, """{"status":false,"message":"already reviewed"}""")
        }
        val review = store.add("reviews", JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("status", "approved")
            addProperty("reviewtext", text)
            addProperty("rating", rating)
            addProperty("userId", user.get("_id").asString)
            addProperty("userName", user.get("name").asString)
            addProperty("isFeatured", false)
            addProperty("isVerifiedPurchase", false)
            add("createdDate", JsonObject().apply { addProperty("\$date", java.time.Instant.now().toString()) })
        })
        Backend.ok(JsonObject().apply { addProperty("status", true); add("data", review) })
    }

    // TermsUpdatedDialog's accept: the session user has now accepted the organisation's current terms
    // (the version under the key of the user's role, as HomeActivity compares them).
    b.route("POST", ".*/users/giveConsent") { call, store ->
        val user = store.userOfSession(call) ?: return@route Backend.json(401, """{"status":false,"message":"Auth token do not match"}""")
        val org = store.find("orgs", "_id", user.get("orgId")?.asString) ?: JsonObject()
        val key = if (user.get("role")?.asString == "course-admin") "graphyTermsOfUseVersion" else "termsOfUseVersion"
        user.addProperty(key, org.get(key)?.asInt ?: 0)
        Backend.ok(JsonObject().apply { addProperty("status", true); addProperty(key, user.get(key).asInt) })
    }

    // The community tab of an organisation with a scenes space (its "scenesKey"): the session user's page in that space.
    b.route("GET", ".*/user/create/scenes/url") { call, store ->
        val user = store.userOfSession(call) ?: return@route Backend.json(401, """{"status":false,"message":"Auth token do not match"}""")
        val key = store.find("orgs", "_id", user.get("orgId")?.asString)?.get("scenesKey")?.asString
            ?: return@route Backend.json(404, """{"status":false,"message":"no scenes space"}""")
        Backend.ok(JsonObject().apply { addProperty("scenesUrl", "https://${b.domain}/scenes/$key?userId=${user.get("_id").asString}") })
    }

    // The drawer's "become an affiliate": the session user, a learner of an organisation that allows it, becomes one.
    b.route("POST", ".*/users/becomeAffiliate") { call, store ->
        val user = store.userOfSession(call) ?: return@route Backend.json(401, """{"status":false,"message":"Auth token do not match"}""")
        val settings = store.find("orgs", "_id", user.get("orgId")?.asString)?.getAsJsonObject("affiliateSettings")
        if (settings?.get("allowLearnerAsAffiliate")?.asBoolean != true || user.get("role")?.asString != "student") {
            return@route Backend.json(403, """{"status":false,"message":"not allowed"}""")
        }
        user.addProperty("isAffiliate", true)
        Backend.ok("""{"status":true}""")
    }

    // The store's continue-watching row: the session user's courses that are not archived, newest
    // enrolment first, each in the store's item form (galridex:resource).
    b.route("GET", ".*/content/users/courses") { call, store ->
        val user = store.userOfSession(call) ?: return@route Backend.json(401, """{"status":false,"message":"Auth token do not match"}""")
        val data = JsonArray()
        store.list("enrolments").map { it.asJsonObject }
            .filter { it.get("userId").asString == user.get("_id").asString && it.get("archived")?.asBoolean != true }
            .reversed()
            .mapNotNull { store.find("courses", "_id", it.get("courseId").asString) }
            .forEach { course ->
                data.add(JsonObject().apply {
                    add("_id", course.get("_id"))
                    addProperty("coverUrl", "")
                    add("galridex:resource", JsonObject().apply {
                        add("galridex:title", course.get("galridex:title"))
                        add("galridex:courseType", course.get("galridex:courseType"))
                    })
                })
            }
        Backend.ok(JsonObject().apply { addProperty("status", true); add("data", data) })
    }
}
