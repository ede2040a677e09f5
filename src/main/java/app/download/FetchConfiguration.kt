package app.download

import android.content.Context

/** Settings of the fetch queue, given to Fetch.FetchHolder.setConfiguration before first use. */
class FetchConfiguration private constructor(
    val appContext: Context,
    val namespace: String,
    val concurrentLimit: Int,
    val retryOnNetworkGain: Boolean,
    val autoRetryMaxAttempts: Int,
) {
    class Builder(context: Context) {
        private val appContext: Context = context.applicationContext ?: context
        private var namespace = "downloads"
        private var concurrentLimit = 1
        private var retryOnNetworkGain = false
        private var autoRetryMaxAttempts = 0

        /** How many downloads run at once. */
        fun setDownloadConcurrentLimit(limit: Int) = apply { concurrentLimit = maxOf(1, limit) }

        /** Downloads that failed for want of a network start again when one comes back. */
        fun enableRetryOnNetworkGain(enabled: Boolean) = apply { retryOnNetworkGain = enabled }

        /** How many times a download that broke off on a network error is tried again. */
        fun setAutoRetryMaxAttempts(attempts: Int) = apply { autoRetryMaxAttempts = maxOf(0, attempts) }

        fun build() = FetchConfiguration(appContext, namespace, concurrentLimit, retryOnNetworkGain, autoRetryMaxAttempts)
    }
}
