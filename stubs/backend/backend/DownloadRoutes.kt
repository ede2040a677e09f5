/*
 * Part of the server stand-in (see Backend.kt): downloading course items for offline use. A pdf
 * item's download package (its description and where its file is), the course report saved with
 * a download, and the register of which items a user downloaded on which device. Each answer is
 * computed from the request and the stored data.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

private fun Call.value(name: String): String? = query(name) ?: form(name)

/** The user whose userId and session token the request carries. */
private fun Store.downloadUser(call: Call): JsonObject? {
    val token = call.value("authToken")?.takeIf { it.isNotEmpty() } ?: return null
    return list("users").map { it.asJsonObject }
        .firstOrNull { it.get("authToken")?.asString == token && it.get("_id").asString == call.value("userId") }
}

fun Store.enrolled(userId: String, courseId: String): Boolean =
    list("enrolments").map { it.asJsonObject }.any { it.get("userId").asString == userId && it.get("courseId").asString == courseId }

private fun courseItems(course: JsonObject): List<JsonObject> =
    course.getAsJsonArray("galridex:items").flatMap { entry ->
        val e = entry.asJsonObject
        listOf(e) + (e.getAsJsonArray("galridex:items")?.map { it.asJsonObject } ?: emptyList())
    }.filter { it.get("galridex:type").asString != "label" }

internal fun zipOf(entries: Map<String, String>): ByteArray {
    val bytes = ByteArrayOutputStream()
    ZipOutputStream(bytes).use { zip ->
        entries.forEach { (name, text) ->
            zip.putNextEntry(ZipEntry(name))
            zip.write(text.toByteArray())
            zip.closeEntry()
        }
    }
    return bytes.toByteArray()
}

/** Each course the user has downloads of, with the devices holding them. */
private fun Store.downloadedCourses(userId: String) = JsonObject().apply {
    add("downloadedCourses", JsonArray().apply {
        list("downloads").map { it.asJsonObject }.filter { it.get("userId").asString == userId }.groupBy { it.get("courseId").asString }
            .forEach { (course, rows) ->
                add(JsonObject().apply {
                    addProperty("courseId", course)
                    add("deviceId", JsonArray().apply { rows.map { it.get("deviceId").asString }.distinct().forEach { add(it) } })
                })
            }
    })
}

fun downloadRoutes(b: Backend) {
    fun denied() = Backend.json(401, """{"status":false,"message":"Auth token do not match"}""")
    fun notFound(what: String) = Backend.json(404, """{"status":false,"message":"$what not found"}""")

    // CourseTocAdapter2.ZipDownloadTask: a pdf item's package, unpacked into the course folder:
    // "<item>.key" tells where the file is and whether it may be opened outside the app,
    // "<item>/<item>.json" describes the item for the offline reader.
    b.route("GET", "/readerapi/courses/([^/]+)/pdfs/([^/]+)/download/zip") { call, store ->
        val user = store.downloadUser(call) ?: return@route denied()
        val parts = call.path.split('/')
        val course = store.find("courses", "_id", parts[3]) ?: return@route notFound("course")
        if (!store.enrolled(user.get("_id").asString, parts[3])) return@route Backend.json(403, """{"status":false}""")
        val item = courseItems(course).firstOrNull { it.get("_id").asString == parts[5] && it.get("galridex:type").asString == "pdf" }
            ?: return@route notFound("pdf")
        val allowDownload = item.get("galridex:allowDownload")?.asBoolean ?: false
        val key = JsonObject().apply {
            addProperty("url", "https://${b.domain}/readerapi/courses/${parts[3]}/pdfs/${parts[5]}/file")
            addProperty("allowDownload", allowDownload)
        }
        val header = JsonObject().apply {
            addProperty("_id", parts[5])
            addProperty("galridex:title", item.get("galridex:title").asString)
            addProperty("availability", "always")
            addProperty("allowDownload", allowDownload)
            addProperty("allowWatermark", false)
            addProperty("p", "")
        }
        // The course's contents go with it (course_toc.json), so the course opens offline.
        val done = store.list("enrolments").map { it.asJsonObject }.first { it.get("userId").asString == user.get("_id").asString && it.get("courseId").asString == parts[3] }
            .getAsJsonArray("completed")?.map { it.asString }?.toSet() ?: emptySet()
        val toc = JsonObject().apply {
            addProperty("_id", parts[3]); add("galridex:title", course.get("galridex:title"))
            addProperty("galridex:controlledFlow", course.get("galridex:controlledFlow")?.asBoolean ?: false)
            add("galridex:items", contents(course, done))
        }
        val zip = zipOf(mapOf("${parts[5]}.key" to key.toString(), "${parts[5]}/${parts[5]}.json" to header.toString(), "course_toc.json" to toc.toString()))
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/zip").setBody(Buffer().write(zip))
    }

    // A video item's download qualities: each quality's file (the item's stored text, marked with the quality).
    fun videoFiles(item: JsonObject) = listOf("low", "high").associateWith { "[$it] ${item.get("text")?.asString ?: ""}" }
    fun video(call: Call, store: Store): Pair<JsonObject, JsonObject>? {
        val user = store.downloadUser(call) ?: return null
        val parts = call.path.split('/')
        if (!store.enrolled(user.get("_id").asString, parts[3])) return null
        val course = store.find("courses", "_id", parts[3]) ?: return null
        return courseItems(course).firstOrNull { it.get("_id").asString == parts[5] && it.get("galridex:type").asString == "video" }?.let { course to it }
    }

    // CourseTocAdapter2.VideoDownloadTask and CourseTocFragment.openVideo: the video's resource, with the size of each quality (two or more: the app asks which).
    b.route("GET", "/readerapi/courses/([^/]+)/videos/([^/]+)/get") { call, store ->
        val (_, item) = video(call, store) ?: return@route denied()
        Backend.ok(JsonObject().apply {
            add("galridex:resource", JsonObject().apply {
                addProperty("_id", item.get("_id").asString)
                addProperty("galridex:title", item.get("galridex:title").asString)
                // CourseTocFragment.openVideo plays an uploaded video, or one the item keeps on YouTube in that player; CourseDescriptionFragment shows its text.
                addProperty("galridex:type", item.get("galridex:videoType")?.asString ?: "upload")
                item.get("galridex:youtubeLink")?.let { add("galridex:youtubeLink", it) }
                addProperty("galridex:description", item.get("text")?.asString ?: "")
                item.get("captions")?.let { add("captions", it) }
                add("galridex:downloadVariants", JsonObject().apply {
                    videoFiles(item).forEach { (quality, text) -> add(quality, JsonObject().apply { addProperty("size", text.toByteArray().size) }) }
                })
            })
        })
    }

    // DownloadService: the video's package in the chosen quality, unpacked into the course folder.
    b.route("GET", "/readerapi/courses/([^/]+)/videos/([^/]+)/download/v1") { call, store ->
        val (_, item) = video(call, store) ?: return@route denied()
        val id = item.get("_id").asString
        val file = videoFiles(item)[call.value("quality") ?: "low"] ?: return@route notFound("quality")
        val header = JsonObject().apply { addProperty("_id", id); add("galridex:title", item.get("galridex:title")) }
        val zip = zipOf(mapOf("$id/$id.mp4" to file, "$id/$id.json" to header.toString()))
        // Sent as over a slow line: the package arrives in thirty parts, a fifth of a second apart,
        // so a running download can still be cancelled.
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/zip")
            .setBody(Buffer().write(zip)).throttleBody((zip.size + 29) / 30L, 200, TimeUnit.MILLISECONDS)
    }

    // DownloadService: the user's report of the course (items done of all), saved for offline use.
    b.route("GET", "/readerapi/courses/([^/]+)/report/get") { call, store ->
        val user = store.downloadUser(call) ?: return@route denied()
        val courseId = call.path.split('/')[3]
        val course = store.find("courses", "_id", courseId) ?: return@route notFound("course")
        val enrolment = store.list("enrolments").map { it.asJsonObject }
            .firstOrNull { it.get("userId").asString == user.get("_id").asString && it.get("courseId").asString == courseId }
            ?: return@route Backend.json(403, """{"status":false}""")
        val all = courseItems(course).map { it.get("_id").asString }
        val done = enrolment.getAsJsonArray("completed")?.map { it.asString }?.filter { it in all } ?: emptyList()
        Backend.ok(JsonObject().apply {
            addProperty("courseId", courseId)
            add("completedItems", JsonArray().apply { done.forEach { add(it) } })
            addProperty("totalItems", all.size)
            addProperty("percentage", if (all.isEmpty()) 0 else done.size * 100 / all.size)
        })
    }

    // DownloadService: registers a downloaded item. A user's downloads live on one device: another
    // device is refused (412) until those are gone. Answers each course the user has downloads of,
    // with the devices holding them.
    b.route("POST", "/readerapi/offline/courses/([^/]+)/downloaded") { call, store ->
        val user = store.downloadUser(call) ?: return@route denied()
        val userId = user.get("_id").asString
        val courseId = call.path.split('/')[4]
        val deviceId = call.value("deviceId") ?: return@route Backend.json(400, """{"status":false,"message":"deviceId missing"}""")
        val itemId = call.value("courseItemId") ?: return@route Backend.json(400, """{"status":false,"message":"courseItemId missing"}""")
        val mine = store.list("downloads").map { it.asJsonObject }.filter { it.get("userId").asString == userId }
        if (mine.any { it.get("deviceId").asString != deviceId })
            return@route Backend.json(412, """{"status":false,"message":"Downloads are on another device"}""")
        if (mine.none { it.get("courseId").asString == courseId && it.get("itemId").asString == itemId }) {
            store.add("downloads", JsonObject().apply {
                addProperty("userId", userId)
                addProperty("courseId", courseId)
                addProperty("itemId", itemId)
                addProperty("deviceId", deviceId)
                call.value("quality")?.let { addProperty("quality", it) }
            })
        }
        Backend.ok(store.downloadedCourses(userId))
    }

    // CourseTocAdapter2.removeCourseOnServer: this device's downloads of the course are forgotten.
    b.route("POST", "/readerapi/offline/courses/([^/]+)/remove") { call, store ->
        val user = store.downloadUser(call) ?: return@route denied()
        val userId = user.get("_id").asString
        val courseId = call.path.split('/')[4]
        store.list("downloads").removeAll { d -> d.asJsonObject.let {
            it.get("userId").asString == userId && it.get("courseId").asString == courseId && it.get("deviceId").asString == call.value("deviceId")
        } }
        Backend.ok(store.downloadedCourses(userId))
    }

    // CourseFileDownloaderActivity: a file item, opened in the browser with the session in the query.
    b.route("GET", "/readerapi/courses/([^/]+)/files/([^/]+)/download") { call, store ->
        val user = store.downloadUser(call) ?: return@route denied()
        val parts = call.path.split('/')
        val course = store.find("courses", "_id", parts[3]) ?: return@route notFound("course")
        if (!store.enrolled(user.get("_id").asString, parts[3])) return@route Backend.json(403, """{"status":false}""")
        val item = courseItems(course).firstOrNull { it.get("_id").asString == parts[5] && it.get("galridex:type").asString == "file" }
            ?: return@route notFound("file")
        MockResponse().setResponseCode(200).setHeader("Content-Type", "text/plain")
            .setHeader("Content-Disposition", "attachment; filename=\"${item.get("galridex:title").asString}.txt\"")
            .setBody(item.get("text")?.asString ?: "")
    }

    // CourseFileDownloaderActivity: how many discussions a course item has (posts made on it).
    b.route("GET", "/readerapi/activities/organization/([^/]+)") { call, store ->
        store.downloadUser(call) ?: return@route denied()
        val posts = store.list("posts").map { it.asJsonObject }.filter {
            it.get("courseId")?.asString == call.value("courseId") && it.get("courseItemId")?.asString == call.value("courseItemId")
        }
        val skip = call.value("skip")?.toIntOrNull() ?: 0
        val limit = call.value("limit")?.toIntOrNull() ?: posts.size
        Backend.ok(JsonObject().apply {
            addProperty("total", posts.size)
            add("activities", JsonArray().apply { posts.drop(skip).take(limit).forEach { add(it) } })
        })
    }
}
