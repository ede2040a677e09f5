/* Part of the server stand-in (see Backend.kt): orders, promo codes and credits of the checkout. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private fun Call.param(name: String): String? = query(name) ?: form(name)

/** The stand-in merchant's secret salt of the gateways' hashes. */
private const val STANDIN_SALT = "standin-salt"

private fun sha512(text: String) = java.security.MessageDigest.getInstance("SHA-512").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

private fun fail(code: Int, message: String) = Backend.json(code, JsonObject().apply { addProperty("message", message) }.toString())

private fun page(html: String) = okhttp3.mockwebserver.MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html").setBody(html)

/** A route of one stored order, named by the path's `order` group or else by the orderId parameter; an unknown order is 404. */
private fun Backend.orderRoute(method: String, path: String, answer: (order: JsonObject, orderId: String) -> okhttp3.mockwebserver.MockResponse) {
    val pattern = Regex(path)
    route(method, path) { call, store ->
        val orderId = if ("(?<order>" in path) pattern.matchEntire(call.path)!!.groups["order"]!!.value else call.param("orderId")
        store.find("orders", "ORDERID", orderId)?.let { store.enrol(it); answer(it, it.get("ORDERID").asString) } ?: fail(404, "No such order")
    }
}

/** A promo code's discount on [amount]: its percentage, capped at its maximum. */
fun promoDiscount(promo: JsonObject, amount: Double): Double {
    val discount = amount * promo.get("discountPercent").asDouble / 100
    val max = promo.get("maxDiscount")?.asDouble ?: discount
    return minOf(discount, max, amount)
}

private fun Store.promo(code: String?): JsonObject? =
    list("promoCodes").map { it.asJsonObject }.firstOrNull { it.get("code").asString.equals(code, ignoreCase = true) }

/** A settled order: marked paid here, or TXN_SUCCESS as a gateway reports it. */
fun JsonObject.isPaid() = get("status")?.asString == "paid" || get("STATUS")?.asString == "TXN_SUCCESS"

/** The store ids of an order's items: "id" in the stand-in's own orders, the store item's "_id" or "courseId" in the app's. */
fun JsonObject.itemIds(): List<String> =
    getAsJsonArray("items")?.mapNotNull { it.asJsonObject.let { item -> (item.get("id") ?: item.get("_id") ?: item.get("courseId"))?.asString } } ?: emptyList()

/** A settled order enrols its user in each course of its items, once, as the server does on a settled order. */
private fun Store.enrol(order: JsonObject) {
    val userId = order.get("userId")?.asString?.takeIf { order.isPaid() } ?: return
    order.itemIds().distinct().filter { !enrolled(userId, it) && find("courses", "_id", it) != null }.forEach { courseId ->
        list("enrolments").add(JsonObject().apply { addProperty("userId", userId); addProperty("courseId", courseId) })
    }
}

/** An order's creation date, as the purchase history reads it (createdDate.$date, UTC with milliseconds). */
private fun createdNow() = JsonObject().apply {
    addProperty("\$date", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now()))
}

private fun applicable(promo: JsonObject, amount: Double) = JsonObject().apply {
    addProperty("id", promo.get("_id").asString)
    addProperty("code", promo.get("code").asString)
    addProperty("discountValue", promo.get("discountPercent").asDouble)
    addProperty("maxDiscountValue", promo.get("maxDiscount")?.asDouble)
    addProperty("discountedAmount", amount - promoDiscount(promo, amount))
}

fun paymentRoutes(b: Backend) {
    val api = "/(readerapi|t/api)/+"

    // Checkout v1 (PaymentDetailFragment) and v2 (OrderDetailsActivity): the order is stored, not yet paid.
    b.route("POST", "$api(pretransactions|new/checkout/precheckout/init)") { call, store ->
        val user = store.userOfSession(call)
        val tx = call.param("transaction")?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        val orderId = call.param("orderId") ?: tx.get("ORDERID")?.asString ?: return@route fail(400, "No order id")
        // A fully discounted order is settled at once; any other waits for its gateway.
        val free = (tx.get("TXNAMOUNT")?.asString?.toDoubleOrNull() ?: 0.0) <= 0.0
        val order = store.find("orders", "ORDERID", orderId) ?: store.add("orders", tx.deepCopy().apply {
            addProperty("ORDERID", orderId)
            addProperty("status", if (free) "paid" else "pending")
            if (!has("createdDate")) add("createdDate", createdNow())
        })
        val userId = user?.get("_id")?.asString ?: tx.get("userId")?.asString
        userId?.let { order.addProperty("userId", it) }
        store.enrol(order)
        order.addProperty("pg", call.param("pg") ?: tx.get("pg")?.asString)
        Backend.ok(JsonObject().apply {
            addProperty("response", true)
            addProperty("orderId", orderId)
            addProperty("userId", userId)
        })
    }

    // The gateway stand-in (BasePaymentActivity): an order counts as paid only once it is marked so.
    b.route("POST", "${api}payments/([^/]+)/checkout") { call, store ->
        val order = store.find("orders", "ORDERID", call.param("orderId")) ?: return@route fail(404, "No such order")
        // A paid order of a buyer without a session: the account of the buyer's email, made with a password if new.
        val email = order.get("userEmail")?.asString?.takeIf { order.isPaid() && store.userOfSession(call) == null }
        val found = email?.let { store.find("users", "email", it) }
        val made = if (email != null && found == null) store.add("users", JsonObject().apply {
            addProperty("orgId", store.list("orgs").firstOrNull()?.asJsonObject?.get("_id")?.asString ?: "")
            addProperty("name", ""); addProperty("email", email); addProperty("password", "pw-" + store.newId())
            addProperty("phone", order.get("userPhone")?.asString ?: "")
        }) else null
        (found ?: made)?.let { order.addProperty("userId", it.get("_id").asString) }
        store.enrol(order)
        Backend.ok(JsonObject().apply {
            addProperty("paid", order.isPaid())
            addProperty("orderId", order.get("ORDERID").asString)
            if (email != null) add("order", JsonObject().apply {
                addProperty("email", email)
                made?.let { addProperty("password", it.get("password").asString) }
            })
        })
    }

    // PayStackActivity: the hosted page of a stored order (authorization_url). The page is a plain stand-in of the
    // gateway's: it takes no card and sends the browser back to the app's return url with the order as reference.
    b.orderRoute("GET", "${api}paystack/(?<order>[^/]+)/request/get") { _, orderId ->
        Backend.ok(JsonObject().apply {
            add("data", JsonObject().apply { addProperty("authorization_url", "https://${b.domain}/paystack/pay/$orderId") })
        })
    }
    // CashfreeActivity and SslCommerzActivity: the same kind of hosted page of a stored order (payment_link,
    // redirectGatewayURL); the page stand-in takes no card, so the order stays unpaid.
    b.orderRoute("POST", "${api}cashfree/(?<order>[^/]+)/checkout/init") { _, orderId ->
        Backend.ok(JsonObject().apply { addProperty("payment_link", "https://${b.domain}/cashfree/pay/$orderId") })
    }
    b.orderRoute("GET", "${api}sslcommerz/(?<order>[^/]+)/session/get") { order, orderId ->
        if (order.isPaid()) return@orderRoute Backend.json(400, "This order is paid already")
        Backend.ok(JsonObject().apply {
            addProperty("status", "success"); addProperty("redirectGatewayURL", "https://${b.domain}/sslcommerz/pay/$orderId")
        })
    }
    // Their hosted pages, one plain stand-in page each (no card, so the order stays unpaid); Paystack's links back.
    b.route("GET", "/(cashfree|sslcommerz|paystack)/pay/([^/]+)") { call, _ ->
        val (gateway, _, reference) = call.path.removePrefix("/").split('/')
        page(if (gateway != "paystack") "<p>Payment page</p>"
            else "<a href=\"https://${b.domain}/s/paystack/checkout/final?trxref=$reference&reference=$reference\">Back to the app</a>")
    }
    // CcAvenueActivity: the server's own checkout page of a stored order, which talks to the screen through its
    // "CCAvenue" bridge. The stand-in takes no card: a paid order reports success, an unpaid one offers only cancel.
    b.orderRoute("GET", "/readerapi/mobile/ccavenue(uae)?/checkout") { order, orderId ->
        page(if (order.isPaid()) "<script>CCAvenue.success()</script>"
            else "<p>Payment page: order $orderId</p><a href=\"javascript:CCAvenue.cancel()\">Cancel</a>")
    }

    // The gateways' own confirmation calls (PayPal, Paystack): the same stored state of the order.
    b.route("POST", "${api}(paypal|paystack)/checkout/final") { call, store ->
        val order = store.find("orders", "ORDERID", call.param("orderId") ?: call.param("reference"))?.also { store.enrol(it) }
            ?: return@route fail(404, "No such order")
        val paid = order.isPaid()
        if (call.path.contains("paypal") && !paid) return@route fail(402, "Payment not completed")
        Backend.ok(JsonObject().apply { addProperty("response", paid.toString()) })
    }

    // PayPalActivity's page (the gateway's button script calls these): a PayPal payment for a stored order, then its
    // execution, which only a paid order passes (the stand-in takes no card).
    b.orderRoute("POST", "${api}paypal/(?<order>[^/]+)/payment/init") { order, orderId ->
        order.addProperty("paypalPaymentId", "PAYID-$orderId")
        Backend.ok(JsonObject().apply { addProperty("id", "PAYID-$orderId") })
    }
    b.route("POST", "${api}paypal/payment/execute") { call, store ->
        val order = store.find("orders", "paypalPaymentId", call.param("paymentId"))?.also { store.enrol(it) } ?: return@route fail(404, "No such payment")
        if (order.isPaid()) Backend.ok(JsonObject().apply { addProperty("state", "approved") }) else fail(402, "Payment not completed")
    }

    // Paytm: a transaction token for a stored order; the SDK stand-in then answers the payment.
    b.orderRoute("POST", "${api}paytm/(?<order>[^/]+)/checkout/init") { _, orderId ->
        Backend.ok(JsonObject().apply { add("body", JsonObject().apply { addProperty("txnToken", "txn-$orderId") }) })
    }
    // The order's callback (PaytmActivity hands it to the SDK, whose stand-in reports its answer): the stored state.
    b.orderRoute("POST", "/readerapi/webhook/paytm/transaction/(?<order>[^/]+)/status/get") { order, orderId ->
        val paid = order.isPaid()
        Backend.ok(JsonObject().apply {
            addProperty("ORDERID", orderId); addProperty("TXNAMOUNT", order.get("TXNAMOUNT")?.asString)
            addProperty("STATUS", if (paid) "TXN_SUCCESS" else "TXN_FAILURE"); addProperty("RESPCODE", if (paid) "01" else "227")
            addProperty("RESPMSG", if (paid) "Txn Success" else "Payment not completed")
        })
    }

    // PayuActivity and TrackAndPayActivity: the hash of the posted fields, as the gateway checks it, with the stand-in
    // merchant's salt (the gateway's page itself is outside). PayU: sha512 of key|txnid|amount|productinfo|firstname|
    // email|udf1..udf5||||||salt; Traknpay: uppercase sha512 of salt|the non-empty values in the order of their names.
    b.route("POST", "${api}(payum|payub|traknpay)/hash") { call, store ->
        val traknpay = call.path.contains("traknpay")
        store.find("orders", "ORDERID", call.param(if (traknpay) "order_id" else "txnid")) ?: return@route fail(404, "No such order")
        val fields = if (traknpay) listOf(STANDIN_SALT) + call.body.split('&').map { it.split('=', limit = 2) }.sortedBy { it[0] }
            .mapNotNull { call.form(it[0])?.takeIf(String::isNotEmpty) }
        else listOf("key", "txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4", "udf5")
            .map { call.param(it) ?: "" } + List(5) { "" } + STANDIN_SALT
        val hash = sha512(fields.joinToString("|"))
        okhttp3.mockwebserver.MockResponse().setResponseCode(200).setBody(if (traknpay) hash.uppercase() else hash)
    }

    // PayuZaActivity: a PayU reference for the stored order (the screen posts it to the gateway's page), then the
    // state of the order it names: only a paid order is SUCCESSFUL; a cancel leaves the order unpaid.
    b.route("POST", "${api}payuza/checkout") { call, store ->
        val data = JsonParser.parseString(call.param("data") ?: "{}").asJsonObject
        val order = store.find("orders", "ORDERID", data.get("orderId")?.asString) ?: return@route fail(404, "No such order")
        val reference = order.get("payuReference")?.asString ?: sha512(order.get("ORDERID").asString + "|" + data.get("totalAmount")?.asString).take(12)
        order.addProperty("payuReference", reference)
        okhttp3.mockwebserver.MockResponse().setResponseCode(200).setBody(reference)
    }
    b.route("POST", "${api}payuza/checkout/(final|cancel)") { call, store ->
        val order = call.param("payuReference")?.let { store.find("orders", "payuReference", it) }?.also { store.enrol(it) } ?: return@route fail(404, "No such order")
        val state = if (order.isPaid()) "SUCCESSFUL" else if (call.path.endsWith("cancel")) "CANCELLED" else "NEW"
        Backend.ok(JsonObject().apply { addProperty("successful", true); addProperty("transactionState", state) })
    }

    // Promo codes that apply to the amount, with what each leaves to pay (PaymentDetailFragment).
    b.route("GET", "${api}promocodes/applicable/get") { call, store ->
        val amount = call.param("amount")?.toDoubleOrNull() ?: 0.0
        Backend.ok(JsonArray().apply { store.list("promoCodes").forEach { add(applicable(it.asJsonObject, amount)) } })
    }

    // The best code for the item (OrderDetailsActivity): the one leaving the least to pay, keyed by product id.
    b.route("GET", "${api}new/checkout/coupon/best/get") { call, store ->
        // The app sends the course, not its amount: the price is the store's, one answer a product variant
        // (keyed by its id, priced at its first validity) where the course has pricing plans.
        val item = store.find("storeItems", "_id", call.param("courseId"))?.getAsJsonObject("galridex:resource")
        val prices = item?.getAsJsonArray("galridex:productVariants")?.associate { v ->
            v.asJsonObject.get("id").asString to v.asJsonObject.getAsJsonArray("validityVariants")[0].asJsonObject.get("price").asDouble
        } ?: mapOf((call.param("pid") ?: "p1") to (call.param("amount")?.toDoubleOrNull() ?: item?.get("galridex:price")?.asDouble ?: 0.0))
        Backend.ok(JsonObject().apply { prices.forEach { (pid, amount) ->
            val codes = store.list("promoCodes").map { applicable(it.asJsonObject, amount) }
            val best = codes.minByOrNull { it.get("discountedAmount").asDouble }
            add(pid, JsonObject().apply {
                addProperty("bestPromoCode", best?.get("code")?.asString)
                addProperty("minOnePromoPresent", codes.isNotEmpty())
                add("applicablePromoCodes", JsonArray().apply { codes.forEach { add(it) } })
            })
        } })
    }

    // Redeeming a code: checked against the stored ones, the discount computed on the amount sent.
    b.route("POST", "$api(new/checkout/)?promocodes/([^/]+)/redeem") { call, store ->
        val code = Regex("promocodes/([^/]+)/redeem").find(call.path)!!.groupValues[1]
        val amount = call.param("amount")?.toDoubleOrNull() ?: 0.0
        val promo = store.promo(java.net.URLDecoder.decode(code, "UTF-8"))
            ?: return@route Backend.ok(JsonObject().apply { addProperty("valid", false); addProperty("code", code) })
        val discount = promoDiscount(promo, amount)
        Backend.ok(JsonObject().apply {
            addProperty("valid", true)
            addProperty("id", promo.get("_id").asString)
            addProperty("code", promo.get("code").asString)
            addProperty("discount", discount)
            addProperty("total", amount - discount)
        })
    }

    // Credits (wallet) that apply to the amount: one credit is worth one unit of the currency.
    b.route("GET", "${api}transactions/credits/applicable/get") { call, store ->
        val balance = store.userOfSession(call)?.get("credits")?.asDouble ?: 0.0
        val amount = call.param("amount")?.toDoubleOrNull() ?: 0.0
        val usable = minOf(balance, amount)
        Backend.ok(JsonObject().apply {
            addProperty("walletBalance", balance)
            addProperty("creditsApplicable", usable)
            addProperty("creditsValue", usable)
            addProperty("monetaryValue", 1.0)
        })
    }

    // Whether the learner already holds the item: a paid order of theirs that names it.
    b.route("GET", "${api}users/([^/]+)/courses/([^/]+)/validity") { call, store ->
        val (userId, itemId) = Regex("users/([^/]+)/courses/([^/]+)/validity").find(call.path)!!.destructured
        val order = store.list("orders").map { it.asJsonObject }.lastOrNull {
            it.get("userId")?.asString == userId && it.isPaid() && it.toString().contains("\"$itemId\"")
        }
        // Valid till: the order's date plus the item's validity in days, when it has one.
        val days = store.find("storeItems", "_id", itemId)?.getAsJsonObject("galridex:resource")
            ?.takeIf { it.get("galridex:validityType")?.asString == "days" }?.get("galridex:validity")?.asLong
        val bought = order?.getAsJsonObject("createdDate")?.get("\$date")?.asString?.let { java.time.Instant.parse(it).toEpochMilli() }
        Backend.ok(JsonObject().apply {
            addProperty("isEnrolled", order != null)
            if (days != null && bought != null) addProperty("validTill", bought + days * 86_400_000L)
        })
    }

    // The organisation's membership and its plans (MembershipPlanSheet); each plan's price after its discount.
    b.route("GET", "/(readerapi|t/api)/.*public/membership/get") { call, store ->
        val org = store.userOfSession(call)?.get("orgId")?.asString ?: call.param("orgId")
        val membership = store.list("memberships").map { it.asJsonObject }.firstOrNull { it.get("orgId").asString == org }
            ?: return@route fail(404, "No membership")
        Backend.ok(membership.deepCopy().apply {
            addProperty("id", get("_id").asString)
            getAsJsonArray("subscriptions").forEach { plan ->
                val p = plan.asJsonObject
                p.addProperty("subscriptionDiscountedAmount", p.get("subscriptionAmount").asDouble * (100 - p.get("subscriptionDiscount").asDouble) / 100)
            }
        })
    }

    // A credit code adds its credits to the learner's wallet, once per learner (RedeemCouponFragment, RedeemCouponActivity).
    b.route("POST", "${api}creditcodes/redeem") { call, store ->
        val user = store.userOfSession(call) ?: return@route fail(401, "Auth token do not match")
        val code = store.list("creditCodes").map { it.asJsonObject }.firstOrNull { it.get("code").asString.equals(call.param("code"), true) }
        val used = user.getAsJsonArray("redeemedCodes") ?: JsonArray().also { user.add("redeemedCodes", it) }
        val answer = JsonObject()
        when {
            code == null -> { answer.addProperty("response", false); answer.addProperty("error", "Invalid code") }
            used.any { it.asString == code.get("code").asString } -> { answer.addProperty("response", false); answer.addProperty("error", "Code already redeemed") }
            else -> {
                used.add(code.get("code").asString)
                user.addProperty("credits", (user.get("credits")?.asDouble ?: 0.0) + code.get("credits").asDouble)
                answer.addProperty("response", true)
            }
        }
        Backend.ok(answer)
    }

    // The learner's credit balance (RedeemCouponFragment reads the first record).
    b.route("GET", "${api}transactions/credits/get") { call, store ->
        val user = store.userOfSession(call) ?: return@route fail(401, "Auth token do not match")
        Backend.ok(JsonObject().apply {
            add("data", JsonArray().apply { add(JsonObject().apply { addProperty("balance", user.get("credits")?.asDouble ?: 0.0) }) })
        })
    }

    // An access code gives its course: a settled order for the learner, as a purchase would make.
    b.route("POST", "${api}v[12]/coupans/code") { call, store ->
        val user = store.userOfSession(call) ?: return@route fail(401, "Auth token do not match")
        val code = store.list("accessCodes").map { it.asJsonObject }.firstOrNull { it.get("code").asString.equals(call.param("code"), true) }
            ?: return@route Backend.ok(JsonObject().apply { addProperty("response", false); addProperty("error", "Invalid code") })
        store.enrol(store.add("orders", JsonObject().apply {
            addProperty("ORDERID", "ac-" + store.newId())
            addProperty("TXNAMOUNT", "0")
            addProperty("PAYMENTMODE", "access code")
            addProperty("status", "paid")
            addProperty("userId", user.get("_id").asString)
            add("createdDate", createdNow())
            val courseId = code.get("courseId").asString
            add("items", JsonArray().apply { add(JsonObject().apply {
                addProperty("courseId", courseId); addProperty("id", courseId); addProperty("type", "courses")
                addProperty("title", store.find("courses", "_id", courseId)?.get("galridex:title")?.asString ?: courseId)
                addProperty("price", "0"); addProperty("discount", 0)
            }) })
        }))
        Backend.ok(JsonObject().apply { addProperty("response", true) })
    }

    // The learner's settled orders, newest first (PurchaseHistoryActivity).
    b.route("GET", "$api/?users/transactions/get") { call, store ->
        val user = store.userOfSession(call) ?: return@route fail(401, "Auth token do not match")
        val mine = store.list("orders").map { it.asJsonObject }.filter { it.get("userId")?.asString == user.get("_id").asString && it.isPaid() }
        Backend.ok(JsonObject().apply { add("data", JsonArray().apply { mine.reversed().forEach { add(it) } }) })
    }
}
