/*
 * Drives the email sign-in screen. The screen passes intents to onViewEvent, which runs the login
 * call off the main thread and answers through two LiveData streams: errors wrapped in single-read
 * Events, and the accounts list. On success, tokens go onto the application object and
 * preferences, and the launcher is restarted in a fresh task.
 */
package login

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.login.CustomFieldsIntent
import app.util.AppPreferences
import app.util.AppUtils
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.SplashScreenActivity
import com.targetbatch.courses.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import org.json.JSONObject

/** A value that the screen takes once (a message shown once, not again after a rotation). */
class Event<T>(private val content: T) {
    private var taken = false

    /**
     * Returns the content on the first call and null after that, so an Event delivered again after
     * a rotation shows nothing.
     */
    fun read(): T? = if (taken) null else content.also { taken = true }
}

/**
 * Email sign-in (EmailPhoneLoginActivity): sends the login, reports an error or the accounts to
 * pick from when several share the email, and on success keeps the session and restarts the app
 * through the launcher, which opens the signed-in user's home screen.
 */
class CustomLoginFieldsViewModel(application: Application) : AndroidViewModel(application) {

    private val errors = MutableLiveData<Event<String>>()
    /**
     * Set only when the server names more than one account for the email, so the screen can ask
     * which one to use.
     */
    private val accounts = MutableLiveData<List<String>>()

    val error: LiveData<Event<String>> get() = errors
    val multipleAccounts: LiveData<List<String>> get() = accounts

    fun onViewEvent(event: CustomFieldsIntent) {
        when (event) {
            is CustomFieldsIntent.EmailPhoneLoginRequest -> login(event)
        }
    }

    private fun login(request: CustomFieldsIntent.EmailPhoneLoginRequest) {
        val app = ApplicationLevel.getInstance()
        val prefs = AppPreferences.getInstance(app)
        // Accounts are stored under the organisation's alias ("<alias>-<email>").
        val email = if (request.email.indexOf('@') > 0 && prefs.getOrgAlias().isNotEmpty())
            prefs.getOrgAlias() + "-" + request.email else request.email
        val params = hashMapOf(
            "email" to email,
            "password" to request.password,
            "app" to "android",
            "deviceId" to AppUtils.getDeviceId(app),
            "model" to app.getDeviceInfo(),
            "osversion" to app.getAppVersion()
        )
        request.userId?.let { params["userId"] = it }
        // An empty string is sent when the request JSON has no ipInfo object.
        request.json?.let { params["ipInfo"] = JSONObject(it).optJSONObject("ipInfo")?.toString() ?: "" }
        viewModelScope.launch {
            val reply = withContext(Dispatchers.IO) {
                try {
                    val response = ApiClient.post("login", params)
                    response.statusCode to response.body
                } catch (e: Exception) {
                    // Any failure of the call becomes status 0 with an empty body, which the check
                    // below treats as an error.
                    0 to ""
                }
            }
            val body = runCatching { JSONObject(reply.second) }.getOrNull()
            // A non-200 status or a body that is not JSON is an error. The server's message is
            // shown when present, else the localized fallback.
            if (reply.first != 200 || body == null) {
                val message = body?.optString("message").takeUnless { it.isNullOrEmpty() }
                    ?: app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                errors.value = Event(message)
                return@launch
            }
            val others = body.optJSONArray("multipleUsers")
            // A single entry is no choice, so it falls through to the normal sign-in.
            if (others != null && others.length() > 1) {
                accounts.value = (0 until others.length()).map { others.getString(it) }
                return@launch
            }
            startSession(body, request)
        }
    }

    /** Keeps the session as the other login screens do, then opens the launcher. */
    private suspend fun startSession(login: JSONObject, request: CustomFieldsIntent.EmailPhoneLoginRequest) {
        val app = ApplicationLevel.getInstance()
        val prefs = AppPreferences.getInstance(app)
        app.setOrganisationId(login.optString("_id", app.getOrganisationId()))
        app.setUserId(login.getString("userId"))
        app.setSessionAuthToken(login.getString("authToken"))
        app.setSessionMicroToken(login.optString("microserviceAuthToken"))
        app.setCommunityToken(login.optString("communityToken"))
        prefs.saveLoginDetails(
            login.optString("userEmail", request.email), request.password, login.optString("phone", ""),
            "", login.getString("userId"), login.getString("authToken")
        )
        withContext(Dispatchers.IO) {
            try {
                val user = ApiClient.get("user/getById", HashMap<String, String>())
                // Fetching the user is best effort: a failure is only printed and sign-in goes on.
                if (user.statusCode == 200) prefs.setUserJson(user.body)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // NEW_TASK is needed to start from the application context; CLEAR_TASK drops the login
        // screens, so back does not return to them.
        app.startActivity(
            Intent(app, SplashScreenActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
