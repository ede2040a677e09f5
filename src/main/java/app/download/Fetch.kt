package app.download

import app.core.Func
import app.exception.FetchException
import app.fetch.FetchImpl
import app.fetch.FetchModules

/**
 * Fetch downloads files. Results of the methods are passed to callbacks
 * or to a registered listener.
 */
interface Fetch {

    /**
     * getInstance reads this flag to decide whether the stored instance can be returned or must be
     * replaced.
     */
    val isClosed: Boolean

    /** Adds a fetch listener
     * @param listener the listener to add*/
    fun addListener(listener: ProducerEvent): Fetch

    /** Removes a fetch listener
     * @param listener the listener to remove*/
    fun removeListener(listener: ProducerEvent): Fetch

    /** Enqueues a download.
     *
     * @param request the request to enqueue
     * @param func callback receiving the enqueued request
     * @param func2 callback receiving the [FetchError]
     * if the enqueue operation encounters an error.*/
    fun enqueueWithCallbacks(
        request: LoaderHelper,
        func: Func<LoaderHelper?>?,
        func2: Func<FetchError?>?
    ): Fetch

    /** Cancels a request with specified identifier.
     * @param id the id of the request.
     * @return the current Fetch instance*/
    fun cancel(id: Int): Fetch

    /** Cancels a list of requests in the list of ids.
     * @param ids a list of Download ids to cancel
     * @return the current Fetch instance*/
    fun cancelAll(ids: List<Int>): Fetch

    /** Delete a Download request by the Download identifier.
     * @param id the Download's id to delete.
     * @return the current Fetch instance*/
    fun delete(id: Int): Fetch

    /** Delete a list of Download requests by the Download identifier.
     * @param ids the Download's id to delete.
     * @return the current Fetch instance*/
    fun deleteAll(ids: List<Int>): Fetch

    /** Pauses a download.
     * @param id the Download's id to pause.
     * @return the current Fetch instance*/
    fun pause(id: Int): Fetch

    /** Pauses a list of downloads in the list of ids.
     * @param ids the Download ids to pause
     * @return the current Fetch instance*/
    fun pauseAll(ids: List<Int>): Fetch

    /** Resumes a list of downloads in the list of ids.
     * @param ids the Download ids to resume.
     * @return the current Fetch instance*/
    fun resumeAll(ids: List<Int>): Fetch

    /** Resumes a download.
     * @param id the Download's id to resume.
     * @return the current Fetch instance*/
    fun resume(id: Int): Fetch

    /** Gets a list of all downloads.
     * @param func a function that will take a list of all downloads*/
    fun getAllDownloads(func: Func<List<Download?>?>?): Fetch

    /**
     * Queries the download status and passes the result to [func].
     *
     * @param includeAddedDownloads whether added downloads are taken into account*/
    fun getDownloadStatus(includeAddedDownloads: Boolean, func: Func<Boolean?>?): Fetch

    /** Retry a download.
     * @param id download id*/
    fun retry(id: Int): Fetch

    /** Retry a list of downloads.
     * @param ids download ids*/
    fun retryAll(ids: List<Int>): Fetch

    /** Removes a download request.
     * @param id download id to remove.*/
    fun remove(id: Int): Fetch

    /** Removes a list of downloads.
     * @param ids download id's to remove.*/
    fun removeAll(ids: List<Int>): Fetch

    /** Closes the fetch instance.*/
    fun close()

    /**
     * Holds one shared Fetch per process, built from the configuration given to setConfiguration.
     */
    companion object FetchHolder {

        @Volatile private var instance: Fetch? = null

        @Volatile private var config: FetchConfiguration? = null
        private val lock = Any()

        /** Returns the shared instance, creating a new one when there is none or it was closed. */
        fun getInstance(): Fetch {
            // Checking and creating both happen under the lock, so two concurrent callers cannot
            // each build their own instance.
            synchronized(lock) {
                val configToUse = config

                // Every call throws until setConfiguration has been called once.
                val configuration = configToUse ?: throw FetchException(
                    "Global Fetch Configuration not set"
                )

                // A closed instance is swapped for a new one built from the current configuration.
                // A caller still holding the old reference keeps the closed one.
                return instance?.let { fetchInstance ->
                    if (!fetchInstance.isClosed) {
                        fetchInstance
                    } else {
                        val fetch = FetchImpl.create(
                            FetchModules.build(configuration)
                        )
                        instance = fetch
                        fetch
                    }
                } ?: FetchImpl.create(
                    FetchModules.build(configuration)
                ).apply {
                    instance = this
                }
            }
        }

        // The new configuration only affects instances created afterwards. An open instance keeps
        // its old configuration until it is closed and getInstance is called again.
        fun setConfiguration(fetchConfiguration: FetchConfiguration) {
            synchronized(lock) {
                this.config = fetchConfiguration
            }
        }
    }
}
