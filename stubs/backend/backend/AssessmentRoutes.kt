/*
 * Part of the server stand-in (see Backend.kt): assessments. The lists (subjects, chapters, a
 * chapter's tests, upcoming and recent), a test's meta (its allowed attempts), its questions (without their answers), marking a
 * submitted test (the score is computed from the stored answer keys and kept as an attempt), the
 * report of the user's latest attempt and the leaderboard ranked from all attempts.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private const val API = "/readerapi/"

private fun Store.assessments(): List<JsonObject> = list("assessments").map { it.asJsonObject }

private fun Store.attempts(userId: String?): List<JsonObject> =
    list("attempts").map { it.asJsonObject }.filter { userId == null || it.get("userId").asString == userId }

private fun JsonObject.str(key: String): String = get(key).asString

private fun jsonArray(items: List<Any>): JsonArray = JsonArray().apply {
    items.forEach { if (it is JsonObject) add(it) else add(it.toString()) }
}

/** A test as the assessment lists read it: its fields under "galridex:resource". */
private fun resource(a: JsonObject): JsonObject = JsonObject().apply {
    addProperty("_id", a.str("_id"))
    add("galridex:resource", JsonObject().apply {
        addProperty("galridex:title", a.str("title"))
        addProperty("galridex:subject-category", a.str("subject"))
        addProperty("galridex:totaltime", a.get("totalTime").asInt.toString())
        addProperty("galridex:totalQuestions", a.getAsJsonArray("questions").size().toString())
        addProperty("galridex:type", a.str("type"))
        addProperty("galridex:publisher", a.get("publisher")?.asString ?: "")
        a.get("startTime")?.let { add("galridex:startTime", it) }
    })
}

/** Marks answers (question id -> chosen option indexes) against the answer keys. */
private fun mark(a: JsonObject, answers: JsonObject): JsonObject {
    var correct = 0; var incorrect = 0; var skipped = 0; var marks = 0.0; var total = 0.0
    val results = JsonObject()
    val goals = linkedMapOf<String, IntArray>()
    for (q in a.getAsJsonArray("questions").map { it.asJsonObject }) {
        val qid = q.str("_id")
        val key = q.getAsJsonArray("answer").map { it.asInt }.toSet()
        val chosen = answers.getAsJsonArray(qid)?.map { it.asInt }?.toSet() ?: emptySet()
        val weight = q.get("marks")?.asDouble ?: 1.0
        total += weight
        val g = goals.getOrPut(q.get("goal")?.asString ?: "") { IntArray(4) }
        g[3]++
        val status = when {
            chosen.isEmpty() -> { skipped++; g[2]++; "skipped" }
            chosen == key -> { correct++; g[0]++; marks += weight; "correct" }
            else -> { incorrect++; g[1]++; "incorrect" }
        }
        results.addProperty(qid, status)
    }
    return JsonObject().apply {
        addProperty("marksObtained", marks); addProperty("totalMarks", total)
        addProperty("correct", correct); addProperty("incorrect", incorrect); addProperty("skipped", skipped)
        add("results", results)
        add("goals", JsonArray().apply {
            goals.forEach { (title, c) -> add(JsonObject().apply {
                addProperty("title", title); addProperty("correct", c[0]); addProperty("incorrect", c[1])
                addProperty("skipped", c[2]); addProperty("total", c[3]); addProperty("marks", c[0])
            }) }
        })
    }
}

fun assessmentRoutes(b: Backend) {
    b.route("GET", "${API}v1/users/assessments/subjects") { call, store ->
        val tried = store.attempts(call.query("userId")).map { it.str("assessmentId") }.toSet()
        val data = store.assessments().groupBy { it.str("subject") }.map { (subject, tests) ->
            val goals = tests.flatMap { t -> t.getAsJsonArray("questions").map { it.asJsonObject.str("goal") } }.toSet()
            val done = tests.filter { it.str("_id") in tried }
                .flatMap { t -> t.getAsJsonArray("questions").map { it.asJsonObject.str("goal") } }.toSet()
            JsonObject().apply {
                add("_id", JsonObject().apply { addProperty("subject", subject) })
                addProperty("assessment-count", tests.size.toString())
                addProperty("total-goals", goals.size.toString())
                addProperty("goals-completed", done.size)
                add("chapter-names", jsonArray(tests.map { it.str("chapter") }.distinct()))
            }
        }
        Backend.ok(jsonArray(data))  // a top-level array, as AssessmentsFragment reads it
    }
    b.route("GET", "${API}v1/users/assessments/subjects/[^/]+/chapters") { call, store ->
        val subject = call.path.removePrefix("${API}v1/users/assessments/subjects/").substringBefore("/")
            .let { java.net.URLDecoder.decode(it, "UTF-8") }
        val data = store.assessments().filter { it.str("subject") == subject }.groupBy { it.str("chapter") }
            .map { (chapter, tests) -> JsonObject().apply {
                addProperty("chapter", chapter); addProperty("assessment-count", tests.size.toString())
            } }
        Backend.ok(JsonObject().apply { add("data", jsonArray(data)) })
    }
    b.route("GET", "${API}v1/users/assessments") { call, store ->
        val tried = store.attempts(call.query("userId")).map { it.str("assessmentId") }.toSet()
        val data = store.assessments()
            .filter { it.str("subject") == call.query("subject") && it.str("chapter") == call.query("chapter") }
            .map { a -> resource(a).apply { addProperty("isAttempted", a.str("_id") in tried) } }
        Backend.ok(JsonObject().apply { add("data", jsonArray(data)) })
    }
    b.route("GET", "${API}users/assessments/upcoming") { _, store ->
        Backend.ok(JsonObject().apply { add("data", jsonArray(store.assessments().filter { it.has("startTime") }.map(::resource))) })
    }
    b.route("GET", "${API}packages/[^/]+/assessments") { call, store ->
        val pkg = call.path.split("/")[3]
        Backend.ok(JsonObject().apply {
            add("data", jsonArray(store.assessments().filter { it.get("packageId")?.asString == pkg }.map(::resource)))
        })
    }
    b.route("GET", "${API}assessments/users/recent") { call, store ->
        val data = store.attempts(call.query("userId")).reversed().mapNotNull { at ->
            val a = store.find("assessments", "_id", at.str("assessmentId")) ?: return@mapNotNull null
            JsonObject().apply {
                addProperty("_id", at.str("_id")); addProperty("assessmentId", a.str("_id"))
                addProperty("assessmentTitle", a.str("title")); addProperty("assessmentType", a.str("type"))
                addProperty("totalQuestions", a.getAsJsonArray("questions").size())
                addProperty("assessmentTotalMarks", at.get("totalMarks").asInt)
                addProperty("marksObtained", at.get("marksObtained").asDouble)
            }
        }
        Backend.ok(JsonObject().apply { add("data", jsonArray(data)) })
    }
    // CourseTocFragment: how many times the user took a course's test.
    b.route("GET", "${API}courses/[^/]+/assessments/[^/]+/isAttempted") { call, store ->
        val id = call.path.split("/")[5]
        Backend.ok(JsonObject().apply { addProperty("attempts", store.attempts(call.query("userId")).count { it.str("assessmentId") == id }) })
    }
    // CourseTocFragment (test courses, controlled flow): a course test's title, instructions and allowed attempts.
    b.route("GET", "${API}assessments/[^/]+/meta") { call, store ->
        val a = store.find("assessments", "_id", call.path.split("/")[3])
            ?: return@route Backend.json(404, """{"message":"assessment not found"}""")
        Backend.ok(JsonObject().apply { add("data", jsonArray(listOf(JsonObject().apply { add("galridex:resource", JsonObject().apply {
            addProperty("galridex:title", a.str("title")); addProperty("galridex:instruction", a.get("instruction")?.asString ?: "")
            a.get("allowedAttempts")?.let { addProperty("galridex:allowedAttempts", it.asString) }
        }) }))) })
    }
    b.route("GET", "${API}v1/assessments/[^/]+/questions") { call, store ->
        val a = store.find("assessments", "_id", call.path.split("/")[4])
            ?: return@route Backend.json(404, """{"message":"assessment not found"}""")
        Backend.ok(JsonObject().apply {
            addProperty("duration", a.get("totalTime").asInt * 60_000L)
            add("questions", JsonArray().apply {
                a.getAsJsonArray("questions").forEach { q ->
                    add(q.asJsonObject.deepCopy().apply {
                        addProperty("multiple", getAsJsonArray("answer").size() > 1); remove("answer")
                    })
                }
            })
        })
    }
    b.route("POST", "${API}v1/assessments/[^/]+/submit") { call, store ->
        val a = store.find("assessments", "_id", call.path.split("/")[4])
            ?: return@route Backend.json(404, """{"message":"assessment not found"}""")
        val answers = JsonParser.parseString(call.form("answers") ?: "{}").asJsonObject
        val result = mark(a, answers)
        store.add("attempts", result.deepCopy().apply {
            addProperty("userId", call.query("userId") ?: ""); addProperty("assessmentId", a.str("_id"))
        })
        Backend.ok(result)
    }
    b.route("GET", "${API}v1/assessments/[^/]+/users") { call, store ->
        val id = call.path.split("/")[4]
        val a = store.find("assessments", "_id", id)
        val last = store.attempts(call.query("userId")).lastOrNull { it.str("assessmentId") == id }
        if (a == null || last == null) return@route Backend.json(404, """{"message":"no attempt"}""")
        val ranked = store.attempts(null).filter { it.str("assessmentId") == id }.sortedByDescending { it.get("marksObtained").asDouble }
        val report = last.deepCopy().apply { addProperty("rank", ranked.indexOfFirst { it.get("marksObtained").asDouble == last.get("marksObtained").asDouble } + 1) }
        Backend.ok(JsonObject().apply {
            add(if (a.str("type") == "live") "liveReport" else "practiceReport", report)
            addProperty("userName", store.find("users", "_id", call.query("userId"))?.str("name") ?: "")
        })
    }
    b.route("GET", "${API}assessments/[^/]+/org/reports") { call, store ->
        val id = call.path.split("/")[3]
        val best = store.attempts(null).filter { it.str("assessmentId") == id }.groupBy { it.str("userId") }
            .map { (_, tries) -> tries.maxBy { it.get("marksObtained").asDouble } }
            .sortedByDescending { it.get("marksObtained").asDouble }
        val skip = call.query("skip")?.toIntOrNull() ?: 0
        val limit = call.query("limit")?.toIntOrNull() ?: best.size
        val data = best.withIndex().drop(skip).take(limit).map { (i, at) -> JsonObject().apply {
            addProperty("userId", at.str("userId")); addProperty("rank", i + 1)
            addProperty("fname", store.find("users", "_id", at.str("userId"))?.str("name") ?: "")
            addProperty("marksObtained", at.get("marksObtained").asDouble)
        } }
        Backend.ok(JsonObject().apply { add("data", jsonArray(data)) })
    }
}
