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
    // The meeting's room node (RoomNodeSocket) shares the path; its peers name their room.
    val roomNode = RoomNodeSocket()
    b.route("GET", "/socket.io/?") { call, _ -> if (call.query("roomURL") != null) roomNode.upgrade(call) else socket.upgrade() }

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

    // NewsDetailActivity's web view: the blog's page on the organisation's site.
    b.route("GET", "/blog/[^/]+") { call, store ->
        val blog = store.find("blogs", "url", call.path.substringAfterLast('/')) ?: return@route notFound("blog")
        fun esc(key: String) = blog.get(key).asString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html><body><h1>${esc("title")}</h1><p>${esc("author")}</p><p>${esc("text")}</p></body></html>")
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

    // ReportBlockDialog (UserStatusTask): the caller blocks or unblocks a user that exists.
    b.route("POST", ".*/users/([^/]+)/(block|unblock)") { call, store ->
        val (id, action) = Regex("/users/([^/]+)/(block|unblock)$").find(call.path)!!.destructured
        val me = call.param("userId")
        if (me.isNullOrEmpty() || store.find("users", "_id", id) == null) return@route notFound("user")
        store.list("blocks").removeAll { it.asJsonObject.get("by").asString == me && it.asJsonObject.get("userId").asString == id }
        if (action == "block") store.add("blocks", JsonObject().apply { addProperty("by", me); addProperty("userId", id) })
        Backend.ok("""{"status":true}""")
    }

    // BlockedUsersTask: the users whom the caller has blocked.
    b.route("*", ".*/users/blocked") { call, store ->
        val me = call.param("userId")
        val blocked = JsonArray()
        store.list("blocks").map { it.asJsonObject }.filter { it.get("by").asString == me }.forEach { block ->
            val user = store.find("users", "_id", block.get("userId").asString) ?: return@forEach
            blocked.add(JsonObject().apply {
                add("userId", user.get("_id")); add("name", user.get("name")); addProperty("email", store.aliasedEmail(user))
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

/** A post as the discussion screens read it (AppUtils.parseDiscussion), with its comments. */
private fun feedJson(store: Store, post: JsonObject) = JsonObject().apply {
    fun owner(userId: String?) = JsonObject().apply {
        val user = store.find("users", "_id", userId)
        addProperty("fname", user?.get("name")?.asString ?: "User")
        addProperty("role", user?.get("role")?.asString ?: "student")
    }
    fun date(value: JsonObject) = JsonObject().apply {
        addProperty("\$date", value.get("createdDate")?.asString ?: "2026-12-01T00:00:00.000Z")
    }
    val id = post.get("_id").asString
    addProperty("_id", id)
    post.get("courseId")?.let { add("courseId", it) }
    addProperty("isPinned", post.get("isPinned")?.asBoolean ?: false)
    addProperty("post-html-text", post.get("text").asString)
    addProperty("ownerId", post.get("userId").asString)
    add("owner-info", owner(post.get("userId").asString))
    add("createdDate", date(post))
    add("comments", JsonArray().apply {
        store.list("comments").map { it.asJsonObject }.filter { it.get("postId").asString == id }.forEach { c ->
            add(JsonObject().apply {
                addProperty("_id", c.get("_id").asString)
                add("comment-owner-info", owner(c.get("userId").asString))
                addProperty("comment-html-text", c.get("text").asString)
                add("createdDate", date(c))
                addProperty("userId", c.get("userId").asString)
            })
        }
    })
}

/** The discussion feed, the single post, new posts and new comments (CommunityFragment, PostDetailActivity, StartDiscussionActivity, CommentDetailActivity). */
fun discussionRoutes(b: Backend) {
    b.route("GET", ".*/feeds/?") { call, store ->
        val filter = call.param("filter") ?: "All"
        val me = call.param("userId")
        val skip = call.param("skip")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: 12
        val posts = store.list("posts").map { it.asJsonObject }.filter { post ->
            val course = call.param("courseId")?.takeIf { it.isNotEmpty() }
            val item = call.param("itemId")?.takeIf { it.isNotEmpty() }
            val circle = call.param("circleId")?.takeIf { it.isNotEmpty() }
            (course == null || post.get("courseId")?.asString == course) &&
                (item == null || post.get("itemId")?.asString == item) &&
                (circle == null || post.get("circleId")?.asString == circle) &&
                when (filter) {
                    "All" -> true
                    "Mine", "Started" -> post.get("userId").asString == me
                    "Commented" -> store.list("comments").any {
                        it.asJsonObject.get("postId").asString == post.get("_id").asString && it.asJsonObject.get("userId").asString == me
                    }
                    "Tagged" -> post.get("text").asString.contains("@" + (store.find("users", "_id", me)?.get("name")?.asString ?: "\u0000"))
                    else -> post.get("circleId")?.asString == filter
                }
        }.sortedByDescending { it.get("createdDate")?.asString ?: "" }
        Backend.ok(JsonArray().apply { posts.drop(skip).take(limit).forEach { add(feedJson(store, it)) } })
    }
    // WebviewActivity: how many discussions a course item has.
    b.route("GET", ".*/activities/organization/[^/]+") { call, store ->
        val total = store.list("posts").map { it.asJsonObject }.count {
            it.get("courseId")?.asString == call.param("courseId") && it.get("itemId")?.asString == call.param("courseItemId")
        }
        Backend.ok("""{"total":$total}""")
    }
    b.route("GET", ".*/activities/([^/]+)") { call, store ->
        val post = store.find("posts", "_id", call.path.substringAfterLast('/')) ?: return@route notFound("post")
        Backend.ok(feedJson(store, post))
    }
    b.route("POST", ".*/activities/([^/]+)/comments") { call, store ->
        val id = call.path.substringBeforeLast("/comments").substringAfterLast('/')
        val post = store.find("posts", "_id", id) ?: return@route notFound("post")
        val text = call.param("comment-html-text")?.trim().orEmpty()
        if (text.isEmpty()) return@route Backend.json(400, """{"status":false,"message":"empty comment"}""")
        store.add("comments", JsonObject().apply {
            addProperty("postId", id); addProperty("userId", call.param("userId") ?: "")
            addProperty("text", text); addProperty("createdDate", java.time.Instant.now().toString())
        })
        Backend.ok(feedJson(store, post))
    }
    b.route("POST", ".*/feeds/?") { call, store ->
        val text = call.param("post-html-text")?.trim().orEmpty()
        if (text.isEmpty()) return@route Backend.json(400, """{"status":false,"message":"empty post"}""")
        val post = store.add("posts", JsonObject().apply {
            addProperty("orgId", store.userOfSession(call)?.get("orgId")?.asString ?: "")
            addProperty("userId", call.param("ownerId") ?: "")
            addProperty("text", text)
            addProperty("createdDate", java.time.Instant.now().toString())
            for (key in listOf("courseId", "itemId")) call.param(key)?.takeIf { it.isNotEmpty() }?.let { addProperty(key, it) }
            (call.param("groupId") ?: call.param("circleId"))?.takeIf { it.isNotEmpty() }?.let { addProperty("circleId", it) }
        })
        Backend.ok(feedJson(store, post))
    }
}

/** The user a community token was given to (the login answer hands it out as "communityToken"). */
fun communityUser(store: Store, token: String?): JsonObject? =
    store.find("communityTokens", "token", token)?.let { store.find("users", "_id", it.get("userId").asString) }

/** The member a community call comes from: the one whose community token it carries. */
private fun Call.member(store: Store): JsonObject? =
    communityUser(store, request.getHeader("Authorization")?.removePrefix("Bearer "))

private fun communityError(code: Int, message: String) =
    Backend.json(code, JsonObject().apply { add("detail", JsonObject().apply { addProperty("message", message) }) }.toString())

private fun channelJson(channel: JsonObject, userId: String) = JsonObject().apply {
    add("uuid", channel.get("uuid")); add("name", channel.get("name"))
    val admins = channel.getAsJsonArray("admins")?.map { it.asString } ?: emptyList()
    addProperty("role", if (userId in admins) "admin" else "member")
    addProperty("canWrite", channel.get("readOnly")?.asBoolean != true || userId in admins)
    addProperty("isAudioRoomLive", channel.get("audioRoomLive")?.asBoolean ?: false)
    for (key in listOf("tag", "description", "createdAt")) channel.get(key)?.let { add(key, it) }
}

/** The community server's REST calls (app.data.network.ApiService): channels, members, messages, files and reports. */
fun communityChannelRoutes(b: Backend) {
    fun withChannel(handler: (Call, Store, JsonObject, String) -> okhttp3.mockwebserver.MockResponse) = { call: Call, store: Store ->
        val me = call.member(store)
        val uuid = Regex("/community/channels/([^/?]+)").find(call.path)!!.groupValues[1]
        val channel = store.find("channels", "uuid", uuid)
        when {
            me == null -> communityError(401, "Sign in again to use the community")
            channel == null || channel.getAsJsonArray("members").none { it.asString == me.get("_id").asString } ->
                communityError(404, "Channel not found")
            else -> handler(call, store, channel, me.get("_id").asString)
        }
    }

    b.route("GET", ".*/community/entities/[^/]+/channels") { call, store ->
        val me = call.member(store) ?: return@route communityError(401, "Sign in again to use the community")
        val id = me.get("_id").asString
        Backend.ok(JsonObject().apply {
            add("results", JsonArray().apply {
                store.list("channels").map { it.asJsonObject }.filter { ch -> ch.getAsJsonArray("members").any { it.asString == id } }
                    .forEach { add(channelJson(it, id)) }
            })
        })
    }
    b.route("GET", ".*/community/channels/[^/]+", withChannel { _, _, channel, me -> Backend.ok(channelJson(channel, me)) })
    b.route("GET", ".*/community/channels/[^/]+/members", withChannel { call, store, channel, _ ->
        val ids = channel.getAsJsonArray("members").map { it.asString }
        val offset = call.query("offset")?.toIntOrNull() ?: 0
        val limit = call.query("limit")?.toIntOrNull() ?: ids.size
        Backend.ok(JsonObject().apply {
            addProperty("count", ids.size)
            add("results", JsonArray().apply {
                ids.drop(offset).take(limit).mapNotNull { store.find("users", "_id", it) }.forEach { u ->
                    add(JsonObject().apply {
                        addProperty("uuid", "m-" + u.get("_id").asString); add("userId", u.get("_id"))
                        addProperty("firstName", u.get("name").asString.substringBefore(' '))
                        addProperty("lastName", u.get("name").asString.substringAfter(' ', ""))
                        addProperty("name", u.get("name").asString.substringBefore(' ')) // the first name, as MembersAdapter reads it
                    })
                }
            })
        })
    })
    b.route("GET", ".*/community/channels/[^/]+/messages", withChannel { call, store, channel, _ ->
        val before = call.query("beforeCreatedAt")
        val after = call.query("afterCreatedAt")
        val messages = store.list("messages").map { it.asJsonObject }
            .filter { it.get("channelUuid").asString == channel.get("uuid").asString }
            .filter { m -> before == null || m.get("createdAt").asString < before }
            .filter { m -> after == null || m.get("createdAt").asString > after }
            .sortedBy { it.get("createdAt").asString }
        Backend.ok(JsonObject().apply {
            addProperty("count", messages.size)
            add("results", JsonArray().apply { messages.forEach { add(it) } })
        })
    })
    b.route("GET", ".*/community/channels/[^/]+/files", withChannel { _, store, channel, _ ->
        val files = store.list("messages").map { it.asJsonObject }
            .filter { it.get("channelUuid").asString == channel.get("uuid").asString }
            .flatMap { m -> m.getAsJsonObject("metadata")?.getAsJsonArray("files")?.map { f -> f.asJsonObject.deepCopy().apply { add("createdAt", m.get("createdAt")) } } ?: emptyList() }
        Backend.ok(JsonObject().apply {
            addProperty("count", files.size)
            add("results", JsonArray().apply { files.forEach { add(it) } })
        })
    })
    // MessageFragment's suggestion strip: a question on each free live session not yet over, the earliest first.
    b.route("GET", ".*/community/channels/[^/]+/suggestions", withChannel { call, store, _, _ ->
        val date = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", java.util.Locale.US)
        val search = call.query("search")
        Backend.ok(JsonObject().apply {
            add("suggestions", JsonArray().apply {
                store.list("liveSessions").map { it.asJsonObject }
                    .filter { it.get("isPaid")?.asBoolean != true && date.parse(it.get("endTime").asString)!!.time > System.currentTimeMillis() }
                    .sortedBy { date.parse(it.get("startTime").asString)!!.time }
                    .filter { search == null || it.get("title").asString.contains(search, true) }
                    .map { "Who is joining the free session \"${it.get("title").asString}\"?" }
                    .forEach { add(it) }
            })
        })
    })

    // MessageFragment: the users whom the member has blocked (the app's blocks), whose messages it hides.
    b.route("GET", ".*/community/blocked") { call, store ->
        val me = call.member(store) ?: return@route communityError(401, "Sign in again to use the community")
        Backend.ok(JsonObject().apply {
            add("results", JsonArray().apply {
                store.list("blocks").map { it.asJsonObject }.filter { it.get("by").asString == me.get("_id").asString }
                    .forEach { add(JsonObject().apply { add("userId", it.get("userId")) }) }
            })
        })
    }

    // ReportBlockBottomSheetFragment: the reasons for a "user" or "message" report, then the report.
    b.route("GET", ".*/community/report/reasons") { call, store ->
        if (call.member(store) == null) return@route communityError(401, "Sign in again to use the community")
        val type = call.query("type")
        Backend.ok(JsonObject().apply {
            add("reasons", JsonArray().apply {
                store.list("reportReasons").map { it.asJsonObject }.filter { it.get("type").asString == type }
                    .sortedBy { it.get("order").asInt }.forEach { add(it) }
            })
        })
    }
    fun report(kind: String) = withChannel { call, store, channel, me ->
        val body = call.json()
        val reasons = body.getAsJsonArray("reasonUuids")?.map { it.asString } ?: emptyList()
        val known = store.list("reportReasons").map { it.asJsonObject }.filter { it.get("type").asString == kind }.map { it.get("uuid").asString }
        val target = if (kind == "message") Regex("/messages/([^/]+)/report").find(call.path)!!.groupValues[1]
            else body.get("userUuid")?.takeIf { !it.isJsonNull }?.asString
        when {
            reasons.isEmpty() || reasons.any { it !in known } -> communityError(400, "Pick the reasons for this report")
            kind == "message" && store.list("messages").none { it.asJsonObject.get("uuid").asString == target } ->
                communityError(404, "Message not found")
            kind == "user" && channel.getAsJsonArray("members").none { "m-" + it.asString == target } ->
                communityError(404, "Member not found")
            else -> {
                store.add("reports", JsonObject().apply {
                    addProperty("kind", kind); addProperty("targetId", target); addProperty("userId", me)
                    add("channelUuid", channel.get("uuid")); add("reasons", body.getAsJsonArray("reasonUuids"))
                })
                Backend.ok("""{"isSuccess":true}""")
            }
        }
    }
    b.route("POST", ".*/community/channels/[^/]+/users/[^/]+/messages/[^/]+/report", report("message"))
    b.route("POST", ".*/community/channels/[^/]+/members/report", report("user"))
}
