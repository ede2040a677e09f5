/*
 * Part of the server stand-in (see Backend.kt): the signed-in user's own store items (the eBook
 * and video library) and the reading of an eBook: its table of contents and its chapters, as
 * HTML pages or as one-page PDFs, its download for reading offline and the devices holding it,
 * and the user's bookmarks and highlights in a book. Items are the user's through an enrolment,
 * a settled order or the library list; a chapter of a book not owned is given only when it
 * is a sample chapter.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

private fun ownedIds(store: Store, user: String): Set<String> {
    val owned = HashSet<String>()
    store.list("enrolments").map { it.asJsonObject }.filter { it.get("userId").asString == user }
        .forEach { owned += it.get("courseId").asString }
    store.list("orders").map { it.asJsonObject }
        .filter { it.get("userId")?.asString == user && it.isPaid() }
        .forEach { owned += it.itemIds() }
    store.list("library").map { it.asJsonObject }.filter { it.get("userId").asString == user }
        .forEach { owned += it.get("itemId").asString }
    return owned
}

/** A one-page PDF showing [text] (plain Helvetica), with a correct cross-reference table. */
private fun pdfOf(text: String): ByteArray {
    val safe = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    val stream = "BT /F1 14 Tf 40 780 Td ($safe) Tj ET"
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = ArrayList<Int>()
    objects.forEachIndexed { i, body ->
        offsets += out.length
        out.append("${i + 1} 0 obj\n$body\nendobj\n")
    }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}

/** A chapter of a book as an HTML page. */
private fun chapterPage(chapterId: String, text: String) = "<html><body><h2 id=\"$chapterId\">$chapterId</h2><p>$text</p></body></html>"

fun libraryRoutes(b: Backend) {
    b.route("GET", ".*/users/library/?") { call, store ->
        val user = call.query("userId") ?: ""
        val type = call.query("type")
        val category = call.query("category")?.takeIf { it.isNotBlank() }
        val search = call.query("search")?.takeIf { it.isNotBlank() }
        val owned = ownedIds(store, user)
        var items = store.list("storeItems").map { it.asJsonObject }.filter { item ->
            val res = item.getAsJsonObject("galridex:resource")
            item.get("_id").asString in owned &&
                (type.isNullOrEmpty() || item.get("type").asString.equals(type, true)) &&
                (category == null || res?.entrySet()?.any { (key, value) ->
                    key.startsWith("galridex:filter") &&
                        (if (value.isJsonArray) value.asJsonArray.any { it.asString.equals(category, true) } else value.asString.equals(category, true))
                } == true) &&
                (search == null || res?.get("galridex:title")?.asString?.contains(search, true) == true)
        }
        if (call.query("sort") == "recent") {
            val opened = store.list("library").map { it.asJsonObject }.filter { it.get("userId").asString == user }
                .associate { it.get("itemId").asString to (it.get("openedDate")?.asString ?: "") }
            items = items.filter { it.get("_id").asString in opened }.sortedByDescending { opened[it.get("_id").asString] }
        }
        val skip = call.query("skip")?.toIntOrNull() ?: 0
        val limit = call.query("limit")?.toIntOrNull() ?: items.size
        Backend.ok(JsonObject().apply { add("data", JsonArray().apply { items.drop(skip).take(limit).forEach { add(it) } }) })
    }

    fun content(store: Store, bookId: String) = store.find("bookContents", "bookId", bookId)

    b.route("GET", ".*/books/([^/]+)/toc") { call, store ->
        val bookId = call.path.substringBeforeLast("/toc").substringAfterLast('/')
        val book = content(store, bookId) ?: return@route Backend.json(404, """{"status":false}""")
        Backend.ok(JsonObject().apply { add("toc", book.get("toc")); add("chapterIds", book.get("chapterIds")) })
    }

    // A chapter of a free book (price 0), or a sample chapter, as a PDF (PdfViewerFragment of a free book).
    b.route("GET", ".*/free/pdf/books/([^/]+)/([^/]+)") { call, store ->
        val parts = call.path.split('/')
        val chapterId = parts.last()
        val bookId = parts[parts.size - 2]
        val book = content(store, bookId) ?: return@route Backend.json(404, """{"status":false}""")
        val price = store.find("storeItems", "_id", bookId)?.getAsJsonObject("galridex:resource")?.get("galridex:price")?.asDouble ?: 1.0
        val sample = book.getAsJsonArray("sampleSectionIds")?.any { it.asString == chapterId } == true
        if (price > 0 && !sample) return@route Backend.json(403, """{"status":false}""")
        val text = book.getAsJsonObject("chapters").get(chapterId)?.asString ?: return@route Backend.json(404, """{"status":false}""")
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/pdf").setBody(Buffer().write(pdfOf(text)))
    }

    // A chapter as an HTML page (reflowable and fixed-format readers) or as a PDF (PDF reader).
    b.route("GET", ".*/books/([^/]+)/(sections|pages|pdf)/([^/]+)") { call, store ->
        val parts = call.path.split('/')
        val chapterId = parts.last()
        val bookId = parts[parts.size - 3]
        val book = content(store, bookId) ?: return@route Backend.json(404, """{"status":false}""")
        val sample = book.getAsJsonArray("sampleSectionIds")?.any { it.asString == chapterId } == true
        if (bookId !in ownedIds(store, call.query("userId") ?: "") && !sample) return@route Backend.json(403, """{"status":false}""")
        val text = book.getAsJsonObject("chapters").get(chapterId)?.asString ?: return@route Backend.json(404, """{"status":false}""")
        if (parts[parts.size - 2] == "pdf") {
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/pdf").setBody(Buffer().write(pdfOf(text)))
        } else {
            MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html").setBody(chapterPage(chapterId, text))
        }
    }

    // OfflineBookAdapter's download (.spk, a zip unpacked into the book's folder): an owned book's contents (toc.json)
    // and each chapter as <id>.html, as the readers read a downloaded book.
    b.route("GET", ".*/v3/offline/book/([^/]+)/download") { call, store ->
        val bookId = call.path.split('/').let { it[it.size - 2] }
        val book = content(store, bookId) ?: return@route Backend.json(404, """{"status":false}""")
        if (bookId !in ownedIds(store, call.query("userId") ?: "")) return@route Backend.json(403, """{"status":false}""")
        val files = linkedMapOf("toc.json" to JsonObject().apply { add("toc", book.get("toc")); add("chapterIds", book.get("chapterIds")) }.toString())
        book.getAsJsonObject("chapters").entrySet().forEach { (id, text) -> files["$id.html"] = chapterPage(id, text.asString) }
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/octet-stream").setBody(Buffer().write(zipOf(files)))
    }

    // The downloaded book is registered for this device; answers each book the user downloaded, with the devices holding it.
    b.route("GET", ".*/offline/bookId/([^/]+)/downloaded") { call, store ->
        val user = call.query("userId") ?: ""
        val bookId = call.path.split('/').let { it[it.size - 2] }
        if (bookId !in ownedIds(store, user)) return@route Backend.json(403, """{"status":false}""")
        val deviceId = call.query("deviceId") ?: return@route Backend.json(400, """{"status":false}""")
        val mine = store.list("bookDownloads").map { it.asJsonObject }.filter { it.get("userId").asString == user }
        if (mine.none { it.get("bookId").asString == bookId && it.get("deviceId").asString == deviceId })
            store.add("bookDownloads", JsonObject().apply { addProperty("userId", user); addProperty("bookId", bookId); addProperty("deviceId", deviceId) })
        val held = store.list("bookDownloads").map { it.asJsonObject }.filter { it.get("userId").asString == user }.groupBy { it.get("bookId").asString }
        Backend.ok(JsonObject().apply {
            add("downloadedBooks", JsonArray().apply {
                held.forEach { (book, rows) -> add(JsonObject().apply {
                    addProperty("bookId", book)
                    add("deviceId", JsonArray().apply { rows.map { it.get("deviceId").asString }.distinct().forEach { add(it) } })
                }) }
            })
        })
    }

    // AnnotationsActivity2's tabs: the user's bookmarks (bookmarks) or highlights and notes (books) in one book.
    b.route("GET", ".*/activities/(bookmarks|books)/([^/]+)") { call, store ->
        val parts = call.path.split('/')
        val kind = if (parts[parts.size - 2] == "bookmarks") "bookmark" else "highlight"
        val marks = store.list("bookActivities").map { it.asJsonObject }.filter {
            it.get("userId").asString == call.query("userId") && it.get("bookId").asString == parts.last() && it.get("type").asString == kind
        }
        Backend.ok(JsonObject().apply { add("data", JsonArray().apply { marks.forEach { add(it) } }) })
    }
}
