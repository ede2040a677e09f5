package app.api

import android.app.Activity
import android.os.Handler
import android.util.Log
import okhttp3.ResponseBody
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Retry operations in retrofit
 */
abstract class RetryingCallback<T>(private val activity: Activity? = null, private val retryEnabled: Boolean = false) :
    Callback<T> {

    companion object {
        private val TAG = RetryingCallback::class.java.name
    }

    /**
     * The count lives on this instance and is shared by every retry, because reenqueue passes this
     * same callback.
     */
    private var retryCount: Int = 0

    @Throws(JSONException::class)
    abstract fun onSuccess(t: Response<T>)

    abstract fun deliver(apiError: ApiError)

    private fun ignoreResponse(i: Int, t: Response<T>) {}

    /**
     * Successful responses go to [onSuccess]; any other response is delivered as an [ApiError].
     *
     * @param call the [retrofit2.Call] that produced the response
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        try {
            if (response.isSuccessful) {
                handleSuccess(response)
            } else {
                val apiError = ApiError()
                apiError.errorCode = response.code()
                // This consumes the error body, so it can be read only once.
                apiError.message = readBody(response)
                ignoreResponse(response.code(), response)
                deliver(apiError)
            }
        } catch (e: Exception) {
            // Exceptions from onSuccess or readBody are delivered as an empty ApiError, so the
            // caller still hears back.
            e.printStackTrace()
            deliver(ApiError())
        }
    }

    /**
     * Retries the failed [retrofit2.Call] through the given callback.
     *
     * @param k    the callback that re-enqueues the call.
     * @param call the [retrofit2.Call] instance that failed.
     */
    private fun retryCall(k: RetryingCallback<T>, call: Call<T>) {
        k.reenqueue(call)
    }

    /**
     * Hands a successful response over to [onSuccess].
     *
     * @param t the response emitted as a result of successful call execution.
     */
    @Throws(JSONException::class)
    private fun handleSuccess(t: Response<T>) {
        onSuccess(t)
    }

    /**
     * Make the call again using a new instance.
     *
     * @param b the [Call] to clone and make.
     */

    private fun reenqueue(b: Call<T>) {
        // An executed Call cannot be enqueued again, so a clone is sent.
        b.clone().enqueue(this@RetryingCallback)
    }

    /**
     * Retries the call up to three times after a one second delay when retrying is enabled; otherwise the
     * failure is handed to [deliver].
     *
     * @param call      the [Call] that failed.
     * @param throwable the cause of the failure.
     */

    override fun onFailure(call: Call<T>, throwable: Throwable) {
        Log.d(TAG, "onFailure: " + throwable.message)
        // The post-increment compares the old value. Failures at counts 0, 1 and 2 retry, and the
        // fourth failure is delivered.
        if (retryEnabled && retryCount++ < 3) {
            Log.v(TAG, "Retrying... ($retryCount out of 3)")
            val k = this

            // Handler() binds to the calling thread's Looper, so onFailure must run on a thread
            // that has one.
            Handler().postDelayed({
                retryCall(k, call)
            }, 1000)
        } else
            deliver(ApiError(throwable.message))

    }

    @Throws(IOException::class)
    fun readBody(response: Response<T>): String? {
        return response.errorBody()?.string()
    }

}
