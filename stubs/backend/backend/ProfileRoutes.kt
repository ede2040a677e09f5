/* Part of the server stand-in (see Backend.kt): profile, settings, wallet, affiliate sales, subscriptions and wish list. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private fun Call.param(name: String): String? = query(name) ?: form(name)

/** The user whose userId and session token the request carries (AuthInterceptor / network.ApiClient send both). */
private fun Store.caller(call: Call): JsonObject? {
    val token = call.param("authToken")?.takeIf { it.isNotEmpty() } ?: return null
    return list("users").map { it.asJsonObject }.firstOrNull { it.get("authToken")?.asString == token }
}

private fun fail(code: Int, message: String) =
    Backend.json(code, JsonObject().apply { addProperty("status", false); addProperty("message", message) }.toString())

private fun page(items: List<JsonObject>, call: Call): JsonObject {
    val skip = call.param("skip")?.toIntOrNull() ?: 0
    val limit = call.param("limit")?.toIntOrNull() ?: 12
    return JsonObject().apply { add("data", JsonArray().apply { items.drop(skip).take(limit).forEach { add(it) } }) }
}

fun profileRoutes(b: Backend) {
    // ChangePasswordActivity: the current password must be the stored one.
    b.route("POST", "/(readerapi|t/api)/users/changePassword") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        val newPassword = call.param("newPassword").orEmpty()
        when {
            user.get("password")?.asString != call.param("oldPassword") -> fail(400, "The current password is not correct")
            newPassword.length < 6 -> fail(400, "The new password needs at least 6 characters")
            else -> {
                user.addProperty("password", newPassword)
                Backend.ok("""{"status":true,"message":"Password changed"}""")
            }
        }
    }

    // AccountFragment (balance: the newest entry) and WalletTransactionsActivity: the user's wallet entries, newest first.
    b.route("GET", "/(readerapi|t/api)/users/wallet/transactions/get") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        val mine = store.list("walletTxns").map { it.asJsonObject }.filter { it.get("userId").asString == user.get("_id").asString }
        var balance = 0L
        val withBalance = mine.map { t -> balance += t.get("amount").asLong; t.deepCopy().apply { addProperty("balance", balance) } }
        Backend.ok(page(withBalance.reversed(), call))
    }

    // MyWishListActivity: the store items on the user's wish list.
    b.route("GET", "/(readerapi|t/api)/wishlist/get") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        val ids = user.getAsJsonArray("wishlist")?.map { it.asString } ?: emptyList()
        Backend.ok(page(ids.mapNotNull { store.find("storeItems", "_id", it) }, call))
    }

    // TermsUpdatedDialog: the user accepts the organisation's current terms version.
    b.route("POST", "/(readerapi|t/api)/users/giveConsent") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        user.addProperty("termsAccepted", true)
        Backend.ok("""{"status":true}""")
    }

    // SettingsActivity.deleteProfile: a deletion request is recorded on the user (the next profile shows it).
    b.route("POST", "/(readerapi|t/api)/users/([^/]+)/deleteOwnProfile") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        if (user.get("_id").asString != call.path.split('/').dropLast(1).last()) return@route fail(403, "Not your profile")
        user.add("deletionRequest", JsonObject().apply { addProperty("isValid", call.param("deleteProfileAgree") == "true") })
        Backend.ok("""{"status":true}""")
    }

    // EditProfileFragment: a new profile picture; the next profile answers its version, so the app reloads it.
    b.route("POST", "/(readerapi|t/api)//?users/([^/]+)/uploadpic") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        if (call.request.bodySize <= 0) return@route fail(400, "file missing")
        user.addProperty("profilePicVersion", (user.get("profilePicVersion")?.asInt ?: 1) + 1)
        Backend.ok("""{"status":true}""")
    }

    // EditProfileFragment / CompleteMyCourseUserDetailsActivity: a profile field's file; its stored name is answered.
    b.route("POST", "/(readerapi|t/api)//?users/([^/]+)/uploadField") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        if (call.request.bodySize <= 0) return@route fail(400, "file missing")
        val key = call.path.split('/').dropLast(1).last()
        val name = "${user.get("_id").asString}-$key-${store.newId()}"
        user.addProperty("upload_$key", name)
        Backend.ok(JsonObject().apply { addProperty("fileName", name) })
    }

    // TransactionFilterSheet: store courses whose title holds the typed name.
    b.route("GET", "/(readerapi|t/api)/courses/suggestions") { call, store ->
        val name = call.param("name").orEmpty().lowercase()
        val hits = store.list("storeItems").map { it.asJsonObject }.filter {
            it.getAsJsonObject("galridex:resource")?.get("galridex:title")?.asString?.lowercase()?.contains(name) == true
        }
        Backend.ok(JsonObject().apply { add("data", JsonArray().apply { hits.forEach { add(it) } }) })
    }

    // AffiliateCoursesFragment: the courses an affiliate can link to (the app adds the user's refer code),
    // or the affiliate's codes with the courses each covers.
    b.route("GET", "/(readerapi|t/api)/users/affiliatelinks/get") { call, store ->
        store.caller(call) ?: return@route fail(401, "Auth token do not match")
        Backend.ok(page(store.list("storeItems").map { it.asJsonObject }.filter { it.get("type")?.asString == "courses" }, call))
    }
    b.route("GET", "/(readerapi|t/api)/users/affiliatecodes/get") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        val codes = store.list("affiliateCodes").map { it.asJsonObject }.filter { it.get("userId").asString == user.get("_id").asString }.map { c ->
            c.deepCopy().apply {
                add("course", JsonArray().apply { c.get("contentId").asString.split(',').mapNotNull { store.find("storeItems", "_id", it) }.forEach { add(it) } })
            }
        }
        Backend.ok(page(codes, call))
    }

    // AffiliateSalesFragment: the orders made with the affiliate's code, narrowed by status, channel and item.
    b.route("GET", "/(readerapi|t/api)/users/affiliate/sales") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        fun wanted(name: String) = call.param(name)?.takeIf { it.isNotEmpty() && it != "All" }
        val sales = store.list("orders").map { it.asJsonObject }.filter { o ->
            o.get("affiliateId")?.asString == user.get("_id").asString &&
                // The sheet's status names (SUCCESS, FAILED) stand for the gateway's stored ones.
                (wanted("status")?.let { o.get("STATUS")?.asString == (mapOf("SUCCESS" to "TXN_SUCCESS", "FAILED" to "TXN_FAILURE")[it] ?: it) } ?: true) &&
                (wanted("channel")?.let { o.get("channel")?.asString == it } ?: true) &&
                (wanted("itemId")?.let { id -> o.getAsJsonArray("items")?.any { it.asJsonObject.get("id").asString == id } == true } ?: true)
        }.map { o ->
            val buyer = store.find("users", "_id", o.get("userId")?.asString)
            JsonObject().apply {
                addProperty("userName", buyer?.get("name")?.asString ?: "")
                addProperty("userPhone", buyer?.get("phone")?.asString ?: "")
                addProperty("items", o.getAsJsonArray("items")?.joinToString(", ") { it.asJsonObject.get("title").asString } ?: "")
                addProperty("orderId", o.get("ORDERID").asString)
                addProperty("channel", o.get("channel")?.asString ?: "ANDROID")
                addProperty("date", o.getAsJsonObject("createdDate")?.get("\$date")?.asString ?: "")
                addProperty("amount", o.get("TXNAMOUNT")?.asString ?: "0")
                addProperty("status", o.get("STATUS")?.asString ?: "")
            }
        }
        Backend.ok(page(sales.reversed(), call))
    }

    // MySubscriptionsActivity: the user's subscriptions; "remove" cancels one at its next billing date, "revoke" undoes that.
    b.route("GET", "/(readerapi|t/api)/user/courses/subscriptions/get") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        Backend.ok(page(store.list("subscriptions").map { it.asJsonObject }.filter { it.get("userId").asString == user.get("_id").asString }, call))
    }
    b.route("GET", "/(readerapi|t/api)/subscription/(remove|revoke)") { call, store ->
        val user = store.caller(call) ?: return@route fail(401, "Auth token do not match")
        val sub = store.list("subscriptions").map { it.asJsonObject }
            .firstOrNull { it.get("_id").asString == call.param("id") && it.get("userId").asString == user.get("_id").asString }
            ?: return@route fail(404, "No such subscription")
        sub.addProperty("status", if (call.path.endsWith("remove")) "Schedule for cancellation" else "Running")
        Backend.ok("""{"status":true}""")
    }
}
