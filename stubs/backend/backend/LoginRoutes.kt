/* Part of the server stand-in (see Backend.kt): login, sign-up, the current user and email verification. */
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** A parameter as the app sends it: in the query (retrofit) or in a form body (network.ApiClient). */
private fun Call.param(name: String): String? = query(name) ?: form(name)

/** The email the app sends may carry the organisation alias as a prefix ("<alias>-<email>"). */
private fun Store.userByEmail(email: String?): JsonObject? {
    if (email.isNullOrBlank()) return null
    return list("users").map { it.asJsonObject }.firstOrNull {
        val e = it.get("email")?.asString ?: return@firstOrNull false
        email.equals(e, true) || email.endsWith("-$e", true)
    }
}

/** A user's email as the answers carry it: under the organisation alias ("<alias>-<email>"), as AppPreferences.getPlainEmail strips it. */
fun Store.aliasedEmail(user: JsonObject): String =
    (find("orgs", "_id", user.get("orgId")?.asString)?.get("code")?.asString ?: "") + "-" + (user.get("email")?.asString ?: "")

/** The stored account's role, affiliate flag, refer code (AccountFragment, ReferNEarnActivity, AffiliateCoursesFragment) and accepted terms. */
private val accountFields = listOf("role", "isAffiliate", "referCode", "termsOfUseVersion", "graphyTermsOfUseVersion")

/** What a login answers: the session and the user's fields (LoginModel, SSOActivity, InstituteUserLoginActivity). */
private fun Store.session(user: JsonObject, newAccount: Boolean): JsonObject {
    if (!user.has("authToken")) user.addProperty("authToken", "tok-" + newId())
    return JsonObject().apply {
        addProperty("_id", user.get("orgId")?.asString ?: "")
        addProperty("userId", user.get("_id").asString)
        addProperty("authToken", user.get("authToken").asString)
        addProperty("microserviceAuthToken", "m" + user.get("authToken").asString)
        addProperty("communityToken", find("communityTokens", "userId", user.get("_id").asString)?.get("token")?.asString ?: "")
        addProperty("fname", user.get("name")?.asString ?: "")
        addProperty("email", aliasedEmail(user))
        addProperty("userEmail", user.get("email")?.asString ?: "")
        addProperty("phone", user.get("phone")?.asString ?: "")
        addProperty("newAccount", newAccount)
        accountFields.forEach { key -> user.get(key)?.let { add(key, it) } }
    }
}

/** The user's profile as user/getById and user/get answer it. */
private fun Store.profile(user: JsonObject): JsonObject = JsonObject().apply {
    addProperty("_id", user.get("_id").asString)
    addProperty("fname", user.get("name")?.asString ?: "")
    addProperty("email", aliasedEmail(user))
    addProperty("phone", user.get("phone")?.asString ?: "")
    addProperty("orgId", user.get("orgId")?.asString ?: "")
    addProperty("emailVerified", user.get("emailVerified")?.asBoolean ?: false)
    addProperty("authToken", user.get("authToken")?.asString ?: "")
    accountFields.forEach { key -> user.get(key)?.let { add(key, it) } }
}

private fun error(code: Int, message: String) =
    Backend.json(code, JsonObject().apply { addProperty("status", false); addProperty("message", message) }.toString())

fun loginRoutes(b: Backend) {
    // ApiService.getIpInfo (app.util.ApiClient): the caller's address, sent with a sign-up. The app runs on this
    // machine, so it is the loopback address of the host the request named.
    b.route("GET", "/json") { call, _ ->
        val ip = java.net.InetAddress.getByName(call.request.requestUrl?.host ?: "localhost").hostAddress
        Backend.ok(JsonObject().apply { addProperty("ip", ip); addProperty("country", "IN"); addProperty("city", "") })
    }

    // SplashScreenActivity: the settings of the organisation this domain serves (AppPreferences.setOrgJson).
    b.route("GET", "/(readerapi|t/api)/organizations/public/config") { call, store ->
        val orgs = store.list("orgs").map { it.asJsonObject }
        val org = orgs.firstOrNull { it.get("_id").asString == call.param("orgId") } ?: orgs.firstOrNull()
            ?: return@route error(404, "organisation not found")
        val response = org.deepCopy().apply {
            if (!has("alias")) addProperty("alias", org.get("code")?.asString ?: "")
            if (!has("type")) addProperty("type", "course")
            add("domainName", com.google.gson.JsonArray().apply { add(b.domain) })
        }
        Backend.ok(JsonObject().apply { add("response", response) })
    }

    // ApiService.login / login_ / loginPhone / socialLogin, network.ApiClient.post("login"): the stored password, sent in the form body, is checked.
    b.route("POST", "/(readerapi|t/api)/login") { call, store ->
        val phone = call.param("phone")
        val email = call.param("email")
        // Social and phone-OTP logins carry the provider's token or the verified phone, not a password.
        val social = call.param("group") != null && listOf("accessToken", "id_token", "auth_code", "phone").any { !call.param(it).isNullOrBlank() }
        // SSOActivity sends the sign-on page's one-time token as the email.
        val sso = call.param("group") == "SSOTOKEN"
        // Google sends the id token its sign-in page gave, Kakao the code as accessToken: the provider's account, which may
        // have no user here yet (a Kakao account whose email Kakao hasn't verified is refused).
        val google = call.param("id_token")?.let { store.find("googleAccounts", "token", it) }
            ?: call.param("accessToken")?.takeIf { call.param("group") == "kakao" }?.let { store.find("kakaoAccounts", "token", it) }
        if (google?.get("verified")?.asBoolean == false) return@route error(403, "Your Kakao email is not verified")
        val user = if (sso) email?.takeIf { it.isNotEmpty() }?.let { store.find("users", "ssoToken", it) }?.also { it.remove("ssoToken") }
        else if (google != null) store.userByEmail(google.get("email").asString)
        else if (!phone.isNullOrBlank() && email.isNullOrBlank())
            store.list("users").map { it.asJsonObject }.firstOrNull { phone.endsWith(it.get("phone")?.asString ?: "-") }
        else store.userByEmail(email)
        when {
            user == null && google != null -> Backend.ok(JsonObject().apply {
                addProperty("newAccount", true); add("email", google.get("email")); add("fname", google.get("name")) })
            user == null -> error(404, "No account found with this email")
            !social && !sso && user.get("password")?.asString != call.form("password") ->
                Backend.json(401, JsonObject().apply {
                    addProperty("status", false); addProperty("message", "Incorrect email or password"); addProperty("errorCode", 100)
                }.toString())
            else -> Backend.ok(store.session(user, false))
        }
    }

    // The organisation's single sign-on page (its ssoLoginUrl; a plain stand-in of the sign-in provider): the password
    // checked, the browser is sent back to the app's return url with a one-time token that "login" takes.
    b.route("POST", "/sso/login") { call, store ->
        val user = store.userByEmail(call.param("email"))?.takeIf { it.get("password")?.asString == call.param("password") }
            ?: return@route error(401, "Incorrect email or password")
        val token = "sso-" + store.newId()
        user.addProperty("ssoToken", token)
        okhttp3.mockwebserver.MockResponse().setResponseCode(302).setHeader("Location", call.param("returnurl") + "?ssoToken=" + token)
            .setHeader("Set-Cookie", "ssoSession=$token; Path=/")
    }

    // The organisation's Google sign-in page (LoginActivity's custom tab; a plain stand-in of Google's account picker):
    // the account picked (email, name) goes back to the app's redirectUri with an id token and code that "login" takes.
    b.route("GET", "/t/public/google/authenticate") { call, store ->
        val email = call.param("email") ?: return@route error(400, "No Google account picked")
        val token = "g-" + store.newId()
        store.add("googleAccounts", JsonObject().apply {
            addProperty("token", token); addProperty("email", email); addProperty("name", call.param("name") ?: email.substringBefore('@')) })
        okhttp3.mockwebserver.MockResponse().setResponseCode(302)
            .setHeader("Location", call.param("redirectUri") + "?id_token=" + token + "&code=c-" + store.newId())
    }

    // The organisation's Kakao sign-in page (a plain stand-in of Kakao's): the account picked (email, whether Kakao
    // verified it) goes back to the app's redirectUrl with a code that "login" takes as the access token.
    b.route("GET", "/public/kakao/authenticate") { call, store ->
        val email = call.param("email") ?: return@route error(400, "No Kakao account picked")
        val code = "k-" + store.newId()
        store.add("kakaoAccounts", JsonObject().apply { addProperty("token", code); addProperty("email", email)
            addProperty("name", email.substringBefore('@')); addProperty("verified", call.param("verified") != "false") })
        okhttp3.mockwebserver.MockResponse().setResponseCode(302).setHeader("Location", call.param("redirectUrl") + "?code=" + code)
    }

    // InstituteUserLoginActivity: the organisation's institutes (the login then names one as pubId).
    b.route("GET", "/(readerapi|t/api)/bs/organizations/([^/]+)/institutes/list") { call, store ->
        val org = call.path.split('/').dropLast(2).last()
        Backend.ok(JsonObject().apply {
            add("data", com.google.gson.JsonArray().apply { store.list("institutes").filter { it.asJsonObject.get("orgId").asString == org }.forEach { add(it) } })
        })
    }

    // ApiService.signUp: the user json arrives in the "user" query parameter (or the body); the new user is logged in.
    b.route("POST", "/(readerapi|t/api)/users") { call, store ->
        val json = (call.param("user") ?: call.body).takeIf { it.isNotBlank() }
            ?.let { JsonParser.parseString(it).asJsonObject } ?: return@route error(400, "user missing")
        val email = json.get("email")?.asString?.substringAfter('-')?.takeIf { it.contains('@') }
            ?: json.get("email")?.asString
        if (store.userByEmail(email) != null) return@route error(409, "An account with this email already exists")
        val user = store.add("users", JsonObject().apply {
            addProperty("orgId", store.list("orgs").firstOrNull()?.asJsonObject?.get("_id")?.asString ?: "")
            addProperty("name", json.get("fname")?.asString ?: "")
            addProperty("email", email ?: "")
            addProperty("phone", json.get("phone")?.asString ?: "")
            addProperty("password", json.get("password")?.asString ?: "")
        })
        Backend.ok(store.session(user, true))
    }

    // ApiService.getCurrentUser / getUserById, SSOActivity: the user of the session token.
    b.route("GET", "/(readerapi|t/api)/user/getById") { call, store ->
        val user = store.userOfSession(call) ?: return@route error(401, "Auth token do not match")
        Backend.ok(store.profile(user))
    }

    // InstituteUserLoginActivity: the user by email, for the session just made.
    b.route("GET", "/(readerapi|t/api)/user/get") { call, store ->
        val user = store.userByEmail(call.param("email")) ?: return@route error(404, "No account found with this email")
        Backend.ok(store.profile(user))
    }

    // ApiService.sendEmailVerification, VerifyEmailActivity: a new code for the session's user (or the given email).
    b.route("POST", "/(readerapi|t/api)//?users/emailVerify/sendEmail") { call, store ->
        val user = store.userOfSession(call) ?: store.userByEmail(call.param("email"))
            ?: return@route error(401, "Auth token do not match")
        val code = (100000 + (user.get("_id").asString + store.newId()).hashCode().mod(900000)).toString()
        user.addProperty("verifyCode", code)
        Backend.ok(JsonObject().apply { addProperty("response", true); addProperty("message", "Code sent") })
    }

    // ApiService.verifyEmailCode, VerifyEmailActivity: the code is checked against the one sent.
    b.route("POST", "/(readerapi|t/api)//?users/emailVerify/verifyCode") { call, store ->
        val code = call.param("code")
        val user = store.userOfSession(call)
            ?: store.list("users").map { it.asJsonObject }.firstOrNull { it.get("verifyCode")?.asString == code }
            ?: return@route error(401, "Auth token do not match")
        if (code.isNullOrBlank() || user.get("verifyCode")?.asString != code)
            return@route Backend.ok(JsonObject().apply { addProperty("response", false); addProperty("message", "Invalid code") })
        user.addProperty("emailVerified", true)
        user.remove("verifyCode")
        Backend.ok(JsonObject().apply { addProperty("response", true); addProperty("message", "Email verified") })
    }

    // CreateNewAccountActivity, VerifyEmailActivity, LoginActivity / ApiService.sendOTPPhone: an OTP for the phone; the app compares it with what the user types.
    // A signed-in user's OTP is kept: the profile update that marks the phone verified must carry it.
    b.route("POST", "/(readerapi|t/api)//?v2/signup/mobile/sendotp") { call, store ->
        val phone = call.param("phone")?.replace(" ", "")
        if (phone.isNullOrBlank() || phone.count { it.isDigit() } < 5)
            return@route Backend.ok(JsonObject().apply { addProperty("response", false); addProperty("message", "Invalid phone number") })
        // A login (LoginActivity's phone OTP) sends no email and no session: the phone must be an account's.
        if (call.param("email") == null && store.userOfSession(call) == null && store.list("users").none { phone.endsWith(it.asJsonObject.get("phone")?.asString ?: "-") })
            return@route Backend.ok(JsonObject().apply { addProperty("response", false); addProperty("message", "No account with this phone number") })
        val otp = (1000 + (phone + store.newId()).hashCode().mod(9000)).toString()
        store.userOfSession(call)?.apply { addProperty("phoneOtp", otp); addProperty("otpPhone", phone) }
        Backend.ok(JsonObject().apply { addProperty("response", true); addProperty("otp", otp) })
    }

    // ApiService.updateUserProfile(Async), VerifyEmailActivity: the user's fields from the userData json.
    b.route("POST", "/(readerapi|t/api)//?users/([^/]+)/profile") { call, store ->
        val user = store.userOfSession(call) ?: return@route error(401, "Auth token do not match")
        if (user.get("_id").asString != call.path.split('/').dropLast(1).last()) return@route error(403, "Not your profile")
        val data = call.param("userData")?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        // The phone is marked verified only with the OTP sent to it (VerifyEmailActivity sends the typed one as "otp"), not by the flag alone.
        val otp = call.param("otp")
        if (otp != null && (otp != user.get("phoneOtp")?.asString || data.get("phone")?.asString != user.get("otpPhone")?.asString))
            return@route error(403, "Invalid OTP")
        if (otp != null) user.remove("phoneOtp") else if (data.get("phoneVerified")?.asBoolean == true) data.remove("phoneVerified")
        data.entrySet().forEach { (k, v) -> user.add(if (k == "fname") "name" else k, v) }
        Backend.ok(store.profile(user))
    }

    // network.HttpClient.uploadFile (CustomFieldsActivity): a profile field's image, kept for the user; its stored name is answered.
    b.route("POST", "/(readerapi|t/api)/myprofile/upload/([^/]+)") { call, store ->
        val user = store.userOfSession(call) ?: return@route error(401, "Auth token do not match")
        if (call.request.bodySize <= 0) return@route error(400, "file missing")
        val key = call.path.substringAfterLast('/')
        val name = "${user.get("_id").asString}-$key-${store.newId()}"
        user.addProperty("upload_$key", name)
        Backend.ok(JsonObject().apply { addProperty("fileName", name) })
    }
}
