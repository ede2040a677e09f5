package app.util

import android.os.Handler
import android.os.Looper
import app.api.ApiError
import app.api.ApiService
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.entities.StoreHomeEntity
import com.galridex.reader.models.ContinueWatchingResponse
import com.galridex.reader.models.SubFilterResponse
import com.galridex.reader.models.LiveSessionsListResponse
import com.galridex.reader.models.ZoomMeetingResponse
import com.google.gson.Gson
import livesessions.LiveSessionApiModel
import torvobex.FeedSectionType
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * Callback-style calls of the screens that don't use coroutines, answered on the main thread:
 * the live sessions and their meetings (on the server's Retrofit client, app.api.ApiClient), and for
 * the sign-up and sign-in screens the device's IP info (sent with a sign-up) and the check whether an email and password
 * already name an account. Only the members these screens call.
 */
class ApiClient {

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



    interface Callback {
        fun onError(error: ApiError?)
        fun onSuccess(response: LiveSessionsListResponse)
    }

    interface LiveSessionsCallback {
        fun onSuccess(response: LiveSessionsListResponse)
        fun onError(error: ApiError)
    }

    interface ZoomMeetingCallback {
        fun onSuccess(response: ZoomMeetingResponse)
        fun onError(error: ApiError)
    }

    interface FreeSeatCallback {
        fun onSuccess(response: String)
        fun onError(error: ApiError)
    }


    interface IpInfoCallback {
        fun onSuccess(ipInfoJson: JSONObject)
        fun onError(error: ApiError?)
    }

    interface IpInfoListener {
        fun onSuccess(ipInfoJson: JSONObject)
        fun onError(apiError: ApiError)
    }

    /** Answers the login reply (an existing account) or the error reply's body as the message. */
    interface TextCallback {
        fun onSuccess(response: String)
        fun onFailure(error: ApiError?)
    }

    interface EmailCheckCallback {
        fun onSuccess(response: String)
        fun onError(error: ApiError?)
    }

    fun fetchUserIp(listener: IpInfoListener) = getIpInfo(object : IpInfoCallback {
        override fun onSuccess(ipInfoJson: JSONObject) = listener.onSuccess(ipInfoJson)
        override fun onError(error: ApiError?) = listener.onError(error ?: ApiError())
    })

    interface SubFilterCallback {
        fun onResponse(subFilterResponse: SubFilterResponse)
        fun onError(error: ApiError)
    }

    interface CategoryCallback {
        fun onSuccess(categoryDataResponse: List<StoreCategoryEntity>)
        fun onError(error: ApiError)
    }

    interface ContinueWatchingCallback {
        fun onSuccess(response: ContinueWatchingResponse)
        fun onError(error: ApiError)
    }

    companion object {
        private val main = Handler(Looper.getMainLooper())

        @JvmStatic
        fun getInstance(): ApiClient = ApiClient()

        /** The IP info of this device as the server sees it (ApiService.getIpInfo). */
        @JvmStatic
        fun getIpInfo(callback: IpInfoCallback) {
            Thread {
                val info = try {
                    app.api.ApiClient.getBaseUrl().create(ApiService::class.java).getIpInfo().execute().body()
                } catch (e: Exception) {
                    null
                }
                main.post {
                    if (info != null) callback.onSuccess(JSONObject(Gson().toJson(info)))
                    else callback.onError(ApiError("IP info unavailable"))
                }
            }.start()
        }

        @JvmStatic
        fun fetchIpInfo(callback: IpInfoCallback) = getIpInfo(callback)

        /** Signs in with the email (organisation-prefixed) and password: an account that exists answers its login. */
        @JvmStatic
        fun validateUser(token: String, password: String, callback: TextCallback) {
            login(token, password, { callback.onSuccess(it) }, { callback.onFailure(it) })
        }

        @JvmStatic
        fun checkEmailExists(email: String, password: String, callback: EmailCheckCallback) {
            login(email, password, { callback.onSuccess(it) }, { callback.onError(it) })
        }

        private fun login(email: String, password: String, ok: (String) -> Unit, failed: (ApiError) -> Unit) {
            Thread {
                val response = try {
                    network.ApiClient.post("login", hashMapOf("email" to email, "password" to password, "app" to "android"))
                } catch (e: Exception) {
                    null
                }
                main.post {
                    if (response != null && response.statusCode == 200) ok(response.body)
                    else failed(ApiError(response?.body).apply { errorCode = response?.statusCode })
                }
            }.start()
        }

        private fun service(): ApiService = app.api.ApiClient.getBaseUrl().create(ApiService::class.java)

        /** Enqueues a call: a 2xx answer with a body goes to success, anything else to error. */
        private fun <T> Call<T?>.enqueue(success: (T) -> Unit, error: (ApiError) -> Unit) {
            enqueue(object : retrofit2.Callback<T?> {
                override fun onResponse(call: Call<T?>, response: Response<T?>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success(body)
                    } else {
                        val message = response.errorBody()?.string()?.let {
                            runCatching { org.json.JSONObject(it).optString("message", it) }.getOrDefault(it)
                        } ?: response.message()
                        error(ApiError(message).apply { errorCode = response.code() })
                    }
                }

                override fun onFailure(call: Call<T?>, t: Throwable) {
                    error(ApiError(t.message))
                }
            })
        }

        private fun orgId(): String = ApplicationLevel.getInstance().getOrganisationId()

        /** A feed section listing the store's courses under [title]. */
        @JvmStatic
        fun createStoreHomeEntity(title: String?, requestCode: Int = 36): StoreHomeEntity =
            StoreFeedUtils.buildStoreEntity(title, null, requestCode, null, null, 0, FeedSectionType.ALL_COURSES)

        /** The store list query (subFilters/v3) for one page of a feed section's items. */
        @JvmStatic
        fun buildHomeParams(entity: StoreHomeEntity, limit: Int, skip: Int, packageMode: Boolean): Map<String, String> =
            HashMap<String, String>().apply {
                put("type", if (packageMode) "packages" else entity.type ?: "courses")
                put("limit", limit.toString())
                put("skip", skip.toString())
                put("queryData", entity.queryData?.ifEmpty { null } ?: "{}")
                put("categoryLevel", maxOf(entity.level, 1).toString())
                put("apiVersion", "6")
                entity.sortBy?.let { put("sortBy", it) }
                entity.sortDir?.let { put("sortDir", it) }
                ApplicationLevel.getInstance().getPrefs().getCountryCode()?.ifEmpty { null }?.let { put("country", it) }
            }

        @JvmStatic
        fun buildSubFilterParams(entity: StoreHomeEntity, limit: Int, skip: Int) = buildHomeParams(entity, limit, skip, false)

        @JvmStatic
        fun buildFilterMap(entity: StoreHomeEntity?, limit: Int, skip: Int, isVerticalFilters: Boolean = false): Map<String, String> =
            HashMap(buildHomeParams(entity ?: StoreHomeEntity(), limit, skip, entity?.storeSection == FeedSectionType.PACKAGE)).apply {
                if (isVerticalFilters) put("isVerticalFilters", "true")
            }

        /** One page of a category's (or sub-category's) courses. */
        @JvmStatic
        fun buildCategoryParams(category: StoreCategoryEntity?, limit: Int, skip: Int): Map<String, String> =
            HashMap<String, String>().apply {
                put("type", "courses")
                put("limit", limit.toString())
                put("skip", skip.toString())
                put("queryData", categoryQuery(category))
                put("categoryLevel", maxOf(category?.level ?: 1, 1).toString())
                put("apiVersion", "6")
            }

        /** The category's stored query or, without one, its path, whose last name is at the category's level (filterN). */
        private fun categoryQuery(category: StoreCategoryEntity?): String = category?.queryData?.ifEmpty { null }
            ?: JSONObject().apply {
                val path = category?.breadCrum ?: emptyList<String>()
                val first = maxOf(category?.level ?: 1, path.size) - path.size + 1
                path.forEachIndexed { i, name -> put("galridex:resource.galridex:filter${first + i}", name) }
            }.toString()

        @JvmStatic
        fun fetchSubFilter(params: Map<String, String>, callback: SubFilterCallback) {
            service().getSubFilters(orgId(), params)?.enqueue({ callback.onResponse(it) }, { callback.onError(it) })
        }

        /** The store's top-level categories. */
        @JvmStatic
        fun fetchCategories(callback: CategoryCallback) = fetchCategoryLevel(1, null, callback)

        /** The chips of a category page: the categories below [category] (the top level without one). */
        @JvmStatic
        fun fetchCategories(callback: CategoryCallback, category: StoreCategoryEntity?) =
            if (category == null) fetchCategories(callback) else fetchSubCategories(callback, category)

        /** The categories one level below [category]. */
        @JvmStatic
        fun fetchSubCategories(callback: CategoryCallback, category: StoreCategoryEntity) =
            fetchCategoryLevel(category.level + 1, categoryQuery(category), callback)

        private fun fetchCategoryLevel(level: Int, queryData: String?, callback: CategoryCallback) {
            val params = HashMap<String, String>()
            params["level"] = level.toString()
            params["type"] = "courses"
            queryData?.let { params["queryData"] = it }
            service().getCategoryLevels(orgId(), params)?.enqueue({ callback.onSuccess(AppUtils.parseCategories(it, level)) }, { callback.onError(it) })
        }

        /** The courses the user has started, for the home feed's continue-watching row. */
        @JvmStatic
        fun fetchContinueWatching(callback: ContinueWatchingCallback) {
            service().getContinueWatching().enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
        }

        /** One page of the live sessions of the store (ViewAllLiveSessionsActivity), from the given host. */
        @JvmStatic
        fun getLiveSessions(baseUrl: String, model: LiveSessionApiModel, callback: Callback) {
            val base = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
            app.api.ApiClient.createRetrofit(base).create(ApiService::class.java).getAllLiveSessions(model)
                .enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
        }

        /** The signed-in user's own live sessions (those registered for). */
        @JvmStatic
        fun fetchLiveSessions(model: LiveSessionApiModel, callback: LiveSessionsCallback) {
            service().getLibraryLiveSessions(model).enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
        }

        /** Live sessions of the store feed: the public list when signed out. */
        @JvmStatic
        fun fetchLiveSessions(preferences: AppPreferences, model: LiveSessionApiModel, callback: LiveSessionsCallback) {
            val call = if (preferences.isLoggedIn) service().getAllLiveSessions(model) else service().getPublicLiveSessions(model)
            call.enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
        }

        /** Live sessions whose title matches the model's query. */
        @JvmStatic
        fun searchLiveSessions(model: LiveSessionApiModel, callback: LiveSessionsCallback) {
            service().getAllLiveSessions(model).enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
        }

        /** The meeting to join for a live session (a Dyte room token or a Zoom meeting). */
        @JvmStatic
        fun fetchZoomMeeting(liveSessionId: String?, callback: ZoomMeetingCallback) {
            service().joinLiveSession(liveSessionId).enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
        }

        @JvmStatic
        fun getZoomMeeting(liveSessionId: String?, callback: ZoomMeetingCallback) = fetchZoomMeeting(liveSessionId, callback)

        /** Registers the signed-in user for a free session; the answer is the server's JSON text. */
        @JvmStatic
        fun registerFreeSeat(liveSessionId: String?, registrationMode: String?, callback: FreeSeatCallback) {
            service().addLiveSession(liveSessionId, registrationMode).enqueue({ callback.onSuccess(it) }, { callback.onError(it) })
        }

    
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
        @JvmStatic
        fun fetchMembership(callback: MembershipCallback) = run({ network.ApiClient.get("content/public/membership/get", HashMap<String, String>()) },
            { body -> Gson().fromJson(body, MembershipModel::class.java)?.let { callback.onSuccess(it) } ?: callback.onError(ApiError(body)) },
            { callback.onError(it) })

        /** Redeems a credit code for the signed-in learner. */
        @JvmStatic
        fun redeemCreditCode(code: String?, callback: ResponseCallback) =
            run({ network.ApiClient.post("creditcodes/redeem", hashMapOf("code" to (code ?: ""))) }, callback::onSuccess, callback::onError)

        /** The learner's credit records (the latest first). */
        @JvmStatic
        fun getUserCredits(params: HashMap<String, String>, callback: CreditsCallback) =
            run({ network.ApiClient.get("transactions/credits/get", params) }, callback::onSuccess, callback::onError)

        /** Fetches the signed-in learner's data again (e.g. after a purchase) and hands it to [callback]. */
        @JvmStatic
        fun registerSyncCallback(callback: SyncCallback) =
            run({ network.ApiClient.get("/user/get", hashMapOf("email" to AppPreferences.getInstance(AnalyticsTracker.mApp).getUserField("email"))) }, callback::onSuccess, callback::onError)
    }
}
