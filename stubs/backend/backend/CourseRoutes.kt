/*
 * Part of the server stand-in (see Backend.kt): the signed-in user's courses (my courses, archive),
 * a course's table of contents with the user's completion, item completion, and the course
 * items' content (PDF documents made from the item's stored text). Each answer is computed from
 * the request and the stored data.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

private fun Call.param(name: String): String? = query(name) ?: form(name)

private const val AUTH_MISMATCH = "Auth token do not match"
private const val FILTER_KEY = "galridex:resource.galridex:filter1"

/** The user whose userId and session token the request carries (network.ApiClient sends both). */
private fun Store.sessionUser(call: Call): JsonObject? {
    val token = call.param("authToken")?.takeIf { it.isNotEmpty() } ?: return null
    return list("users").map { it.asJsonObject }
        .firstOrNull { it.get("authToken")?.asString == token && it.get("_id").asString == call.param("userId") }
}

/** The user's enrolment in a course, directly or through an owned package that holds it. */
private fun Store.enrolment(userId: String, courseId: String): JsonObject? {
    val mine = list("enrolments").map { it.asJsonObject }.filter { it.get("userId").asString == userId }
    return mine.firstOrNull { it.get("courseId").asString == courseId }
        ?: mine.firstOrNull { e -> find("courses", "_id", e.get("courseId").asString)
            ?.getAsJsonArray("galridex:courses")?.any { it.asString == courseId } == true }
}

/** Every openable entry of a course's contents, children included (labels are headings only). */
private fun items(course: JsonObject): List<JsonObject> =
    course.getAsJsonArray("galridex:items").flatMap { entry ->
        val e = entry.asJsonObject
        listOf(e) + (e.getAsJsonArray("galridex:items")?.map { it.asJsonObject } ?: emptyList())
    }.filter { it.get("galridex:type").asString != "label" }

private fun completed(enrolment: JsonObject): Set<String> =
    enrolment.getAsJsonArray("completed")?.map { it.asString }?.toSet() ?: emptySet()

/** A course as the my-courses list reads it (AppUtils.parseCourse), with the user's progress. */
private fun summary(course: JsonObject, enrolment: JsonObject): JsonObject = JsonObject().apply {
    for (key in listOf("_id", "galridex:title", "galridex:courseType", "galridex:subject-category", "galridex:offlineUsageMobile", "galridex:certificate"))
        course.get(key)?.let { add(key, it) }
    val all = items(course)
    val done = completed(enrolment)
    addProperty("progress", if (all.isEmpty()) 0 else 100 * all.count { it.get("_id").asString in done } / all.size)
}

/** The contents with each entry's "completed" flag for this user; stored-only fields are left out. */
fun contents(course: JsonObject, done: Set<String>): JsonArray = JsonArray().apply {
    course.getAsJsonArray("galridex:items").forEach { entry ->
        val copy = entry.asJsonObject.deepCopy()
        copy.remove("text")
        copy.addProperty("completed", copy.get("_id").asString in done)
        copy.getAsJsonArray("galridex:items")?.let { children ->
            copy.add("galridex:items", JsonArray().apply {
                children.forEach { child ->
                    val c = child.asJsonObject.deepCopy()
                    c.remove("text")
                    c.addProperty("completed", c.get("_id").asString in done)
                    add(c)
                }
            })
        }
        add(copy)
    }
}

/** A one-page PDF showing the given lines (PDF 1.4, Helvetica, byte offsets in the xref table). */
fun pdfOf(lines: List<String>): ByteArray {
    fun esc(s: String) = s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    val text = lines.mapIndexed { i, l -> "BT /F1 14 Tf 56 ${780 - 22 * i} Td (${esc(l)}) Tj ET" }.joinToString("\n")
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        "<< /Length ${text.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$text\nendstream",
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, body ->
        out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") }
    }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}

fun courseRoutes(b: Backend) {
    fun denied(): MockResponse = Backend.json(401, AUTH_MISMATCH).setHeader("Content-Type", "text/plain")
    fun notFound(what: String) = Backend.json(404, """{"status":false,"message":"$what not found"}""")
    /** The answer about the item (path part [item]) of an owned course (path part [course]) that [match] accepts, for the
     *  session's user; a refusal when the session, the course, its enrolment or the item is missing. */
    fun Store.ownedItem(call: Call, course: Int, item: Int, what: String, match: (JsonObject) -> Boolean = { true },
                        answer: (user: JsonObject, item: JsonObject, parts: List<String>) -> MockResponse): MockResponse {
        val user = sessionUser(call) ?: return denied()
        val parts = call.path.split('/')
        val found = find("courses", "_id", parts[course]) ?: return notFound("course")
        enrolment(user.get("_id").asString, parts[course]) ?: return Backend.json(403, """{"status":false}""")
        return answer(user, items(found).firstOrNull { it.get("_id").asString == parts[item] && match(it) } ?: return notFound(what), parts)
    }

    // MyCoursesFragment, ArchiveCoursesActivity: the session user's courses (archived ones when
    // archived=true), matching searchQuery in the title when given.
    b.route("GET", "/readerapi/v1/users/circleData/get") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val archived = call.param("archived") == "true"
        val search = call.param("searchQuery")?.lowercase()
        var owned = store.list("enrolments").map { it.asJsonObject }
            .filter { it.get("userId").asString == user.get("_id").asString }
            .mapNotNull { e -> store.find("courses", "_id", e.get("courseId").asString)?.let { e to it } }
        // MyPackageCoursesActivity: the courses of an owned package, with the package's enrolment.
        call.param("packageId")?.let { packageId ->
            val pkg = owned.firstOrNull { it.second.get("_id").asString == packageId } ?: return@route notFound("package")
            owned = pkg.second.getAsJsonArray("galridex:courses")?.mapNotNull { id ->
                store.find("courses", "_id", id.asString)?.let { pkg.first to it }
            } ?: emptyList()
        }
        fun category(course: JsonObject) = course.get("galridex:subject-category")?.asString ?: ""
        // FilterClient: the categories of the user's courses, one filter each.
        if (call.param("isVerticalFilters") == "true")
            return@route Backend.ok(JsonObject().apply {
                add("verticalFilters", JsonArray().apply {
                    owned.map { category(it.second) }.filter { it.isNotEmpty() }.distinct().sorted().forEach { c ->
                        add(JsonObject().apply { add("_id", JsonObject().apply { addProperty(FILTER_KEY, c) }) })
                    }
                })
            })
        // queryData: {"galridex:resource.galridex:filter1": [categories]} keeps those categories.
        val wanted = call.param("queryData")?.takeIf { it.startsWith("{") }
            ?.let { com.google.gson.JsonParser.parseString(it).asJsonObject.getAsJsonArray(FILTER_KEY) }
            ?.map { it.asString }?.toSet()
        val list = JsonArray()
        owned.filter { (e, _) -> (e.get("archived")?.asBoolean ?: false) == archived }
            .filter { (_, c) -> wanted == null || category(c) in wanted }
            .filter { (_, c) -> search == null || c.get("galridex:title").asString.lowercase().contains(search) }
            .forEach { (e, c) -> list.add(summary(c, e)) }
        Backend.ok(JsonObject().apply { add("data", JsonObject().apply { add("data", list); addProperty("total", list.size()) }) })
    }

    // MyCoursesFragment's empty state: how many learners the organisation has.
    b.route("GET", "/readerapi/organizations/([^/]+)/activeUsers/count") { call, store ->
        val org = call.path.split('/')[3]
        Backend.ok(JsonObject().apply { addProperty("count", store.list("users").count { it.asJsonObject.get("orgId")?.asString == org }) })
    }

    // MyCoursesFragment (archive) and ArchiveCoursesActivity (unarchive) on an owned course.
    b.route("POST", "/readerapi/courses/([^/]+)/(archive|unarchive)") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val parts = call.path.split('/')
        val e = store.enrolment(user.get("_id").asString, parts[3]) ?: return@route notFound("course")
        e.addProperty("archived", parts[4] == "archive")
        Backend.ok("""{"status":true}""")
    }

    // CourseTocActivity2: an owned course's contents with this user's completion.
    b.route("GET", "/readerapi/v1/courses/([^/]+)/contents/get") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val courseId = call.path.split('/')[4]
        val course = store.find("courses", "_id", courseId) ?: return@route notFound("course")
        val e = store.enrolment(user.get("_id").asString, courseId) ?: return@route Backend.json(403, """{"status":false,"message":"course not purchased"}""")
        Backend.ok(JsonObject().apply {
            addProperty("_id", courseId)
            add("galridex:title", course.get("galridex:title"))
            addProperty("galridex:controlledFlow", course.get("galridex:controlledFlow")?.asBoolean ?: false)
            add("galridex:items", contents(course, completed(e)))
        })
    }

    // CourseCompletionTask: the item is added to the user's completed items of the course.
    b.route("POST", "/readerapi/courses/([^/]+)/items/([^/]+)/completed") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val parts = call.path.split('/')
        val course = store.find("courses", "_id", parts[3]) ?: return@route notFound("course")
        val e = store.enrolment(user.get("_id").asString, parts[3]) ?: return@route notFound("course")
        if (items(course).none { it.get("_id").asString == parts[5] })
            return@route Backend.ok("""{"response":false,"message":"item not found"}""")
        val done = e.getAsJsonArray("completed") ?: JsonArray().also { e.add("completed", it) }
        if (done.none { it.asString == parts[5] }) done.add(parts[5])
        Backend.ok("""{"response":true}""")
    }

    // CertificateFetchTask: an owned course's certificate is issued once every item is completed; until then, what is left.
    b.route("GET", "/readerapi/v1/courses/([^/]+)/certificate/details") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val courseId = call.path.split('/')[4]
        val course = store.find("courses", "_id", courseId) ?: return@route notFound("course")
        val e = store.enrolment(user.get("_id").asString, courseId) ?: return@route Backend.json(403, """{"status":false}""")
        val left = items(course).count { it.get("_id").asString !in completed(e) }
        Backend.ok(JsonObject().apply {
            addProperty("response", "true")
            addProperty("certificateDetails", left == 0)
            if (left > 0) addProperty("message", "Complete the $left remaining items of ${course.get("galridex:title").asString} to get its certificate.")
        })
    }

    // CourseTocFragment previewing a store course's sample item (no session): a video whose id the store item lists as a sample.
    b.route("GET", "/readerapi/preview/courses/([^/]+)/videos/([^/]+)/get") { call, store ->
        val parts = call.path.split('/')
        val samples = store.find("storeItems", "_id", parts[4])?.getAsJsonArray("sampleSectionIds")?.map { it.asString } ?: emptyList()
        val item = store.find("courses", "_id", parts[4])?.let { items(it) }?.firstOrNull { it.get("_id").asString == parts[6] }
        if (item == null || item.get("galridex:type").asString != "video" || parts[6] !in samples) return@route notFound("sample")
        Backend.ok(JsonObject().apply {
            add("galridex:resource", JsonObject().apply {
                add("galridex:title", item.get("galridex:title"))
                addProperty("galridex:type", "upload")
                addProperty("galridex:description", item.get("text")?.asString ?: "")
            })
        })
    }

    // WebviewActivity (article items) and CourseAssignmentActivity: an owned course's item text.
    b.route("GET", "/readerapi/v1/courses/([^/]+)/(articles|assignments)/([^/]+)/get") { call, store ->
        store.ownedItem(call, 4, 6, "item") { _, item, parts ->
            val text = item.get("text")?.asString ?: ""
            Backend.ok(JsonObject().apply {
                add("galridex:title", item.get("galridex:title"))
                addProperty(if (parts[5] == "articles") "galridex:content" else "galridex:description", text)
            })
        }
    }

    // CourseTocFragment.openLiveClass and DyteLiveClassActivity: an owned course's live class, with the item's stored
    // fields, of the provider the item names (galridex:liveType) at its link, live between its start and end (ms).
    b.route("GET", "/readerapi/v1/courses/([^/]+)/liveclasses/([^/]+)/get") { call, store ->
        store.ownedItem(call, 4, 6, "item", { it.get("galridex:type").asString == "liveclass" }) { user, item, _ ->
            val now = System.currentTimeMillis()
            val start = item.get("galridex:startTime")?.asLong ?: 0L
            val end = item.get("galridex:endTime")?.asLong ?: Long.MAX_VALUE
            Backend.ok(JsonObject().apply {
                add("galridex:resource", item.deepCopy().apply {
                    add("galridex:type", item.get("galridex:liveType"))
                    addProperty("galridex:isLive", now in start..end)
                    addProperty("galridex:streamEnded", now > end)
                    // zoom: the join link, and the meeting number and password that link carries.
                    val link = item.get("galridex:link")?.asString ?: ""
                    addProperty("galridex:zoomJoinUrl", link)
                    addProperty("galridex:zoomMeetingId", Regex("/j/(\\d+)").find(link)?.groupValues?.get(1) ?: "")
                    addProperty("galridex:zoomPassword", Regex("[?&]pwd=([^&]+)").find(link)?.groupValues?.get(1) ?: "")
                })
                addProperty("secondsTillLive", maxOf(0L, (start - now) / 1000))
                add("url", item.get("galridex:link")) // the plain live-class page of any other provider
                // graphyliveV2: the learner's token for the class's meeting room.
                item.get("galridex:meetingId")?.let { addProperty("mobileParticipantAuthToken", participantToken(it.asString, user, false)) }
            })
        }
    }

    // CourseTocFragment.openLiveClass: an owned course's recording item and the live class it was made of.
    b.route("GET", "/readerapi/courses/([^/]+)/liveclassrecordings/([^/]+)/get") { call, store ->
        store.ownedItem(call, 3, 5, "item", { it.get("galridex:type").asString == "liveclassrecording" }) { _, item, _ ->
            Backend.ok(JsonObject().apply { add("galridex:resource", item) })
        }
    }

    // LiveClassActivity's "View recording": the recording of an owned course's ended live class, while it is still
    // being made (galridex:recordingUnderProgress) or ready to play.
    b.route("GET", "/readerapi/courses/([^/]+)/liveclasses/([^/]+)/videos/([^/]+)/get") { call, store ->
        val recordingId = call.path.split('/')[7]
        store.ownedItem(call, 3, 5, "recording", { it.get("galridex:recordingId")?.asString == recordingId }) { _, item, _ ->
            Backend.ok(JsonObject().apply {
                add("galridex:resource", JsonObject().apply {
                    addProperty("galridex:underProcess", item.get("galridex:recordingUnderProgress")?.asBoolean ?: false)
                    addProperty("galridex:description", item.get("text")?.asString ?: "")
                })
            })
        }
    }

    // CoursePdfPlayerActivity: the user's bookmarks of one pdf item, as an array.
    b.route("GET", "/readerapi/bookmark/pdf/page/getAllByPdfId") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        Backend.ok(JsonArray().apply {
            store.list("pdfBookmarks").map { it.asJsonObject }
                .filter { it.get("userId").asString == user.get("_id").asString && it.get("pdfId").asString == call.param("pdfId") }
                .forEach { bm ->
                    add(JsonObject().apply {
                        add("_id", bm.get("_id")); add("notes", bm.get("notes")); add("pdfPage", bm.get("pdfPage"))
                        add("createdDate", JsonObject().apply { add("\$date", bm.get("createdDate")) })
                    })
                }
        })
    }

    // PlayerState (BookmarksActivity's pdfs tab): all the user's pdf bookmarks, newest first, paged.
    b.route("GET", "/readerapi/bookmark/pdf/page/getAll") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val skip = call.param("skip")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: 20
        Backend.ok(JsonArray().apply {
            store.list("pdfBookmarks").map { it.asJsonObject }
                .filter { it.get("userId").asString == user.get("_id").asString }
                .sortedByDescending { it.get("createdDate").asString }
                .drop(skip).take(limit)
                .forEach { bm ->
                    val title = store.find("courses", "_id", bm.get("courseId").asString)?.let { c ->
                        items(c).firstOrNull { it.get("_id").asString == bm.get("pdfId").asString }?.get("galridex:title")?.asString
                    } ?: ""
                    add(bm.deepCopy().apply { remove("userId"); addProperty("pdfTitle", title) })
                }
        })
    }

    // BookmarkedQuestionsFragment: the user's bookmarked questions, of one assessment when asked.
    b.route("GET", "/readerapi/bookmark/questions/getAll") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val assessment = call.param("assessmentId")
        Backend.ok(JsonArray().apply {
            store.list("questionBookmarks").map { it.asJsonObject }
                .filter { it.get("userId").asString == user.get("_id").asString }
                .filter { assessment == null || it.get("assessmentId")?.asString == assessment }
                .forEach { add(it.deepCopy().apply { remove("userId") }) }
        })
    }

    // CoursePdfPlayerActivity: a page bookmark with the learner's note; one per page.
    b.route("POST", "/readerapi/bookmark/pdf/page/add") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val page = call.param("pdfPage")?.toIntOrNull() ?: return@route Backend.ok("""{"response":false,"message":"page missing"}""")
        val mine = store.list("pdfBookmarks")
        mine.removeAll { it.asJsonObject.let { bm -> bm.get("userId").asString == user.get("_id").asString &&
            bm.get("pdfId").asString == call.param("pdfId") && bm.get("pdfPage").asInt == page } }
        val bm = store.add("pdfBookmarks", JsonObject().apply {
            addProperty("userId", user.get("_id").asString); addProperty("courseId", call.param("courseId") ?: "")
            addProperty("pdfId", call.param("pdfId") ?: ""); addProperty("pdfPage", page); addProperty("notes", call.param("notes") ?: "")
            addProperty("createdDate", java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date()))
        })
        Backend.ok(JsonObject().apply { addProperty("response", true); addProperty("id", bm.get("_id").asString) })
    }

    // CoursePdfPlayerActivity: removes a bookmark of the user's, or only its note.
    b.route("POST", "/readerapi/bookmark/(delete|delNote)") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val bm = store.list("pdfBookmarks").map { it.asJsonObject }
            .firstOrNull { it.get("_id").asString == call.param("id") && it.get("userId").asString == user.get("_id").asString }
            ?: return@route notFound("bookmark")
        if (call.path.endsWith("delNote")) bm.addProperty("notes", "") else store.list("pdfBookmarks").remove(bm)
        Backend.ok("""{"response":true}""")
    }

    // The players report time spent on an item; it is added to the user's time in the course.
    b.route("POST", "/readerapi/courses/([^/]+)/time/update") { call, store ->
        val user = store.sessionUser(call) ?: return@route denied()
        val e = store.enrolment(user.get("_id").asString, call.path.split('/')[3]) ?: return@route notFound("course")
        val seconds = call.param("time")?.toLongOrNull() ?: 0
        e.addProperty("timeSpent", (e.get("timeSpent")?.asLong ?: 0) + seconds)
        Backend.ok("""{"status":true}""")
    }

    // CourseTocFragment.loadPdf: an owned course's pdf item, and where to fetch the document.
    b.route("GET", "/readerapi/v1/courses/([^/]+)/pdfs/([^/]+)/get") { call, store ->
        store.ownedItem(call, 4, 6, "pdf", { it.get("galridex:type").asString == "pdf" }) { _, item, parts ->
            Backend.ok(JsonObject().apply {
                addProperty("url", "https://${b.domain}/readerapi/courses/${parts[4]}/pdfs/${parts[6]}/file")
                addProperty("allowDownload", item.get("galridex:allowDownload")?.asBoolean ?: true)
                addProperty("allowWatermark", false)
            })
        }
    }

    // CourseTocFragment.fetchPdfUrl: the same address for the download manager.
    b.route("GET", "/readerapi/courses/([^/]+)/pdfs/([^/]+)/download") { call, store ->
        val parts = call.path.split('/')
        Backend.ok(JsonObject().apply { addProperty("url", "https://${b.domain}/readerapi/courses/${parts[3]}/pdfs/${parts[5]}/file") })
    }

    // The video player's stream: an HLS multivariant playlist of the upload's (or live class recording's) renditions
    // (bits per second to size), each a playlist of one segment as long as the stored duration, asked for with the same session.
    val renditions = mapOf(300000 to "426x240", 800000 to "640x360", 1500000 to "1280x720")
    b.route("GET", "/readerapi/(v1/courses/[^/]+|courses/[^/]+/liveclasses/[^/]+)/videos/([^/]+)/(index|v\\d+)\\.m3u8") { call, store ->
        store.sessionUser(call) ?: return@route denied()
        val parts = call.path.split('/')
        val itemId = parts[parts.indexOf(if ("liveclasses" in parts) "liveclasses" else "videos") + 1]
        val item = store.find("courses", "_id", parts[parts.indexOf("courses") + 1])?.let { c -> items(c).firstOrNull { it.get("_id").asString == itemId } }
            ?: return@route notFound("video")
        val seconds = item.get("galridex:duration")?.asInt ?: 0
        val body = if (parts.last() == "index.m3u8")
            "#EXTM3U\n" + renditions.entries.joinToString("") { (bps, size) -> "#EXT-X-STREAM-INF:BANDWIDTH=$bps,RESOLUTION=$size,CODECS=\"avc1.42e01e\"\nv$bps.m3u8?${call.request.requestUrl?.encodedQuery ?: ""}\n" }
        else "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:$seconds\n#EXTINF:$seconds.0,\nsegment0.ts\n#EXT-X-ENDLIST\n"
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(body)
    }

    // The video player's side-loaded captions: a WebVTT file of one cue, the video's stored text.
    b.route("GET", "/readerapi/publicapis/videos/([^/]+)/caption/get/(.+)") { call, store ->
        val parts = call.path.split('/')
        val item = store.list("courses").flatMap { items(it.asJsonObject) }.firstOrNull { it.get("_id").asString == parts[4] }
            ?.takeIf { v -> v.getAsJsonArray("captions")?.any { it.asJsonObject.getAsJsonObject("file").get("path").asString == parts.last() } == true }
            ?: return@route notFound("caption")
        val seconds = item.get("galridex:duration")?.asInt ?: 0
        MockResponse().setResponseCode(200).setHeader("Content-Type", "text/vtt")
            .setBody("WEBVTT\n\n00:00:00.000 --> ${String.format("%02d:%02d:%02d.000", seconds / 3600, seconds / 60 % 60, seconds % 60)}\n${item.get("text")?.asString ?: ""}\n")
    }

    // ScormActivity's WebView: an owned course's SCORM package page, for the session its cookies carry.
    b.route("GET", "/readerapi/courses/([^/]+)/scorms/([^/]+)/render/index.html") { call, store ->
        val cookies = (call.request.getHeader("Cookie") ?: "").split(';').map { it.trim().split('=', limit = 2) }
            .filter { it.size == 2 }.associate { it[0] to it[1] }
        val token = cookies["authToken"]?.takeIf { it.isNotEmpty() } ?: return@route denied()
        val user = store.list("users").map { it.asJsonObject }
            .firstOrNull { it.get("authToken")?.asString == token && it.get("_id").asString == cookies["userId"] } ?: return@route denied()
        val parts = call.path.split('/')
        val course = store.find("courses", "_id", parts[3]) ?: return@route notFound("course")
        store.enrolment(user.get("_id").asString, parts[3]) ?: return@route Backend.json(403, """{"status":false}""")
        val item = items(course).firstOrNull { it.get("_id").asString == parts[5] && it.get("galridex:type").asString == "scorm" }
            ?: return@route notFound("scorm")
        MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html")
            .setBody("<html><body><h1>${item.get("galridex:title").asString}</h1>${item.get("text")?.asString ?: ""}</body></html>")
    }

    // The document itself: a PDF made from the item's title and stored text.
    b.route("GET", "/readerapi/courses/([^/]+)/pdfs/([^/]+)/file") { call, store ->
        val parts = call.path.split('/')
        val course = store.find("courses", "_id", parts[3]) ?: return@route notFound("course")
        val item = items(course).firstOrNull { it.get("_id").asString == parts[5] } ?: return@route notFound("pdf")
        val lines = listOf(item.get("galridex:title").asString) + (item.get("text")?.asString ?: "").split('\n')
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/pdf").setBody(Buffer().write(pdfOf(lines)))
    }
}
