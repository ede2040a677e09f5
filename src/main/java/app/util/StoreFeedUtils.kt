/*
 * Builds descriptors for the store home feed's sections and fetches the feed over Retrofit.
 * buildStoreEntity copies its arguments onto a new StoreHomeEntity and derives only the type
 * string. loadHomeFeed enqueues one asynchronous request and reports a single outcome through
 * HomeFeedCallback. The two functions share no state.
 */
package app.util

import app.api.ApiClient
import app.api.ApiError
import app.api.ApiService
import com.galridex.reader.entities.StoreHomeEntity
import com.galridex.reader.models.HomeFeedResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import torvobex.FeedSectionType

/** The store home feed (StoreFeedFragment): its sections and the feed request. */
object StoreFeedUtils {

    interface HomeFeedCallback {
        fun onSuccess(data: HomeFeedResponse)
        fun onError(error: ApiError)
    }

    /** One section of the feed: its title and icon, and which courses it lists (sort, query). */
    @JvmStatic
    fun buildStoreEntity(
        title: String?,
        queryData: String?,
        marginTop: Int,
        sortBy: String?,
        sortDir: String?,
        titleIcon: Int,
        storeSection: FeedSectionType
    ): StoreHomeEntity = StoreHomeEntity().apply {
        this.title = title
        // Only PACKAGE gives "packages"; any other section kind is listed as "courses".
        this.type = if (storeSection == FeedSectionType.PACKAGE) "packages" else "courses"
        // A null queryData keeps the entity's own default instead of writing null over it.
        if (queryData != null) this.queryData = queryData
        this.marginTop = marginTop
        this.sortBy = sortBy
        this.sortDir = sortDir
        this.titleIcon = titleIcon
        this.storeSection = storeSection
    }

    /** Asks for the store's home feed (content/public/store). */
    @JvmStatic
    fun loadHomeFeed(callback: HomeFeedCallback) {
        ApiClient.getMicroUrl().create(ApiService::class.java).getStoreHomeFeed()
            .enqueue(object : Callback<HomeFeedResponse?> {
                override fun onResponse(call: Call<HomeFeedResponse?>, response: Response<HomeFeedResponse?>) {
                    val body = response.body()
                    // A non-2xx status and a 2xx reply with no body both go to onError, carrying
                    // the HTTP status message.
                    if (response.isSuccessful && body != null) callback.onSuccess(body)
                    else callback.onError(ApiError(response.message()))
                }

                override fun onFailure(call: Call<HomeFeedResponse?>, t: Throwable) {
                    // This runs when no response arrived at all, for example on a network failure;
                    // the throwable's message may be null.
                    callback.onError(ApiError(t.message))
                }
            })
    }
}
