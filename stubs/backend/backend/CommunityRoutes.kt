/*
 * Part of the server stand-in (see Backend.kt): the community's calls — blogs, discussion circles,
 * trending hashtags, reports and blocks, deleting posts and comments. Each answer is computed from
 * the request and the stored data.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** A request value, whether it came in the query, a form body or a JSON body. */
private fun Call.param(name: String): String? =
    query(name) ?: form(name) ?: runCatching { json().get(name)?.asString }.getOrNull()

private fun notFound(what: String) = Backend.json(404, """{"status":false,"message":"$what not found"}""")

private fun blogJson(blog: JsonObject) = JsonObject().apply {
    addProperty("_id", blog.get("_id").asString)
    add("galridex:resource", JsonObject().apply {
        for (key in listOf("author", "text", "url", "title")) addProperty("galridex:$key", blog.get(key).asString)
        addProperty("galridex:cover", blog.get("cover")?.asBoolean ?: false)
    })
    add("createdDate", JsonObject().apply { addProperty("\$date", blog.get("createdDate").asString) })
}

fun communityRoutes(b: Backend) {
    // SocketManager: the community's live socket.
    val socket = CommunitySocket(b.store)
    b.route("GET", "/socket.io/?") { _, _ -> socket.upgrade() }

    // BlogActivity: newest blogs first, limited and skipped as asked (and of one category when
    // asked), with each category's count.
    b.route("*", ".*/blogslist/get") { call, store ->
        val category = call.param("category")
        val blogs = store.list("blogs").map { it.asJsonObject }
            .filter { category == null || it.get("category").asString == category }
            .sortedByDescending { it.get("createdDate").asString }
        val skip = call.param("skip")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: blogs.size
        val categories = JsonArray()
        store.list("blogs").map { it.asJsonObject.get("category").asString }.groupingBy { it }.eachCount()
            .forEach { (name, count) ->
                categories.add(JsonObject().apply {
                    add("_id", JsonObject().apply { addProperty("filter", name) })
                    addProperty("count", count)
                })
            }
        Backend.ok(JsonObject().apply {
            add("blogs", JsonObject().apply {
                add("data", JsonArray().apply { blogs.drop(skip).take(limit).forEach { add(blogJson(it)) } })
            })
            add("categories", categories)
        })
    }

    // NewsDetailActivity: the blog whose url is given.
    b.route("*", ".*/blogs/description/get") { call, store ->
        val blog = store.find("blogs", "url", call.param("url")) ?: return@route notFound("blog")
        Backend.ok(JsonObject().apply {
            add("blogs", JsonObject().apply { add("data", JsonArray().apply { add(blogJson(blog)) }) })
        })
    }

    // DiscussionFeedAdapter: the circles whose discussions are on.
    b.route("*", ".*/circles/discussions/enabled/get") { _, store ->
        val data = JsonArray()
        store.list("circles").map { it.asJsonObject }.filter { it.get("discussions").asBoolean }
            .forEach { data.add(JsonObject().apply { add("_id", it.get("_id")); add("name", it.get("name")) }) }
        Backend.ok(JsonObject().apply { add("data", data) })
    }

    // TrendsFragment: the organisation's hashtags counted over its posts, most used first.
    b.route("*", ".*/([^/]+)/trendinghashtags") { call, store ->
        val org = call.path.substringBeforeLast("/trendinghashtags").substringAfterLast('/')
        val tags = store.list("posts").map { it.asJsonObject }.filter { it.get("orgId").asString == org }
            .flatMap { Regex("#\\w+").findAll(it.get("text").asString).map { m -> m.value }.toList() }
            .groupingBy { it }.eachCount().entries.sortedByDescending { it.value }
        val skip = call.param("skip")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: tags.size
        Backend.ok(JsonArray().apply {
            tags.drop(skip).take(limit).forEach { (tag, count) ->
                add(JsonObject().apply { addProperty("_id", tag); addProperty("count", count.toString()) })
            }
        })
    }

    // ReportPostTask, ReportCommentTask, ReportUserTask: a report of a post, comment or user that exists.
    fun report(kind: String, list: String) = { call: Call, store: Store ->
        val id = Regex("/$kind/([^/]+)/").find(call.path)!!.groupValues[1]
        if (store.find(list, "_id", id) == null) notFound(kind.trimEnd('s')) else {
            store.add("reports", JsonObject().apply {
                addProperty("kind", kind)
                addProperty("targetId", id)
                addProperty("reason", call.param("reason") ?: "")
                addProperty("userId", call.param("userId") ?: "")
            })
            Backend.ok("""{"status":true}""")
        }
    }
    b.route("POST", ".*/feeds/([^/]+)/reportabuse", report("feeds", "posts"))
    b.route("POST", ".*/comments/([^/]+)/reportabuse", report("comments", "comments"))
    b.route("POST", ".*/users/([^/]+)/reportuser/?", report("users", "users"))

    // BlockedUsersTask: the users whom the caller has blocked.
    b.route("*", ".*/users/blocked") { call, store ->
        val me = call.param("userId")
        val blocked = JsonArray()
        store.list("blocks").map { it.asJsonObject }.filter { it.get("by").asString == me }.forEach { block ->
            val user = store.find("users", "_id", block.get("userId").asString) ?: return@forEach
            blocked.add(JsonObject().apply {
                add("userId", user.get("_id")); add("name", user.get("name")); add("email", user.get("email"))
            })
        }
        Backend.ok(blocked)
    }

    // CommentsAdapter and DiscussionFeedAdapter: deleting a comment, or a post with its comments.
    b.route("POST", ".*/comments/([^/]+)/delete") { call, store ->
        val id = call.path.substringBeforeLast("/delete").substringAfterLast('/')
        val comment = store.find("comments", "_id", id) ?: return@route notFound("comment")
        store.list("comments").remove(comment)
        Backend.ok("""{"status":true}""")
    }
    b.route("POST", ".*/activities/([^/]+)/delete") { call, store ->
        val id = call.path.substringBeforeLast("/delete").substringAfterLast('/')
        val post = store.find("posts", "_id", id) ?: return@route notFound("post")
        store.list("posts").remove(post)
        store.list("comments").removeAll { it.asJsonObject.get("postId").asString == id }
        Backend.ok("""{"status":true}""")
    }
}
