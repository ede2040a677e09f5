package app.util

import android.os.Handler
import android.os.Looper
import app.api.ApiError
import com.galridex.reader.entities.MembershipModel
import com.google.gson.Gson

/**
 * The app's server calls that screens make with a callback: each runs on a background thread and
 * answers on the main thread. (Members for the payment screens; other parts add theirs.)
 */
object ApiClient {
    interface MembershipCallback {
        fun onSuccess(membership: MembershipModel)
        fun onError(error: ApiError?)
    }

    interface ResponseCallback {
        fun onSuccess(response: String)
        fun onError(error: ApiError)
    }

    interface CreditsCallback {
        fun onSuccess(userCredits: String)
        fun onError(error: ApiError)
    }

    interface SyncCallback {
        fun onSuccess(userData: String)
        fun onError(error: ApiError)
    }

    private val main = Handler(Looper.getMainLooper())

    /** Runs [call] off the main thread; a 200 answer goes to [ok], anything else to [fail]. */
    private fun run(call: () -> network.ApiResponse, ok: (String) -> Unit, fail: (ApiError) -> Unit) {
        Thread {
            val response = try { call() } catch (e: Exception) { network.ApiResponse(e.message ?: "", 0) }
            main.post {
                if (response.statusCode == 200) ok(response.body)
                else fail(ApiError(response.body).apply { errorCode = response.statusCode })
            }
        }.start()
    }

    /** The organisation's membership with its plans. */
    fun fetchMembership(callback: MembershipCallback) = run({ network.ApiClient.get("content/public/membership/get", HashMap()) },
        { body -> Gson().fromJson(body, MembershipModel::class.java)?.let { callback.onSuccess(it) } ?: callback.onError(ApiError(body)) },
        { callback.onError(it) })

    /** Redeems a credit code for the signed-in learner. */
    fun redeemCreditCode(code: String?, callback: ResponseCallback) =
        run({ network.ApiClient.post("creditcodes/redeem", hashMapOf("code" to (code ?: ""))) }, callback::onSuccess, callback::onError)

    /** The learner's credit records (the latest first). */
    fun getUserCredits(params: HashMap<String, String>, callback: CreditsCallback) =
        run({ network.ApiClient.get("transactions/credits/get", params) }, callback::onSuccess, callback::onError)

    /** Fetches the signed-in learner's data again (e.g. after a purchase) and hands it to [callback]. */
    fun registerSyncCallback(callback: SyncCallback) =
        run({ network.ApiClient.get("/user/get", hashMapOf("email" to AppPreferences.getInstance(AnalyticsTracker.mApp).getUserField("email"))) }, callback::onSuccess, callback::onError)
}
