package app.data

import app.util.AppPreferences
import com.galridex.applicationlevel.ApplicationLevel
import org.json.JSONException

/** Brings the signed-in learner's stored profile up to date with the server (e.g. after a purchase). */
object DataSync {
    /** Blocking: run it off the main thread. The profile is kept as the preferences' user json. */
    @JvmStatic
    @Throws(JSONException::class)
    fun syncData() {
        val prefs = AppPreferences.getInstance(ApplicationLevel.getInstance())
        val response = network.ApiClient.get("/user/get", hashMapOf("email" to prefs.getUserField("email")))
        if (response.statusCode == 200) {
            prefs.setUserJson(org.json.JSONObject(response.body).toString())
        }
    }
}
