package app.util

import android.content.Intent
import org.json.JSONObject

object GenUtil {
    /**
     * Adds the sign-up source that the screen was opened with (the "source" and "sourceId" extras,
     * e.g. a live session or a checkout) to the user json sent to sign-up, and returns it.
     */
    @JvmStatic
    fun addSignUpParams(userObj: JSONObject, intent: Intent?): JSONObject {
        intent?.getStringExtra("source")?.let { userObj.put("source", it) }
        intent?.getStringExtra("sourceId")?.let { userObj.put("sourceId", it) }
        return userObj
    }
}
