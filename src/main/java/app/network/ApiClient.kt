/*
 * Wraps the meeting backend's HTTP API for one peer in one meeting, using a single Ktor client
 * whose default headers carry the bearer token, the peer id and the core version on every request.
 * Most calls pick between v1 and v2 endpoints from useV2Api, which is fixed at construction, and
 * decode the JSON replies into model classes. Room-node lookup first resolves IP location through
 * a primary service with a legacy fallback, then sends that location along with the room request.
 * Location lookups turn failures into null, while the other calls let network and decoding
 * exceptions reach the caller.
 */
package app.network

import app.core.MobileCore
import app.stream.ParticipantInfo
import app.stream.RecordingResult
import app.stream.RoomNodeData
import io.evbenor.core.network.models.ActiveLiveStreamResponse
import io.evbenor.core.network.models.GraphQlRequest
import io.evbenor.core.network.models.GraphQlRequestVariables
import io.evbenor.core.network.models.IceServersWrapper
import io.evbenor.core.network.models.IpDetailsResponsePayload
import io.evbenor.core.network.models.MeetingSessionDataResponseV1
import io.evbenor.core.network.models.MeetingSessionDataWrapper
import io.evbenor.core.network.models.MultiplePluginResponse
import io.evbenor.core.network.models.PluginAuthResponse
import io.evbenor.core.network.models.PluginAuthorizationModel
import io.evbenor.core.network.models.RecordingResponseWrapper
import io.evbenor.core.network.models.RecordingResponseWrapperV2
import io.evbenor.core.network.models.StartLiveStreamResponse
import io.evbenor.core.network.models.StartRecordingModel
import io.evbenor.core.network.models.StopLiveStreamResponse
import io.evbenor.core.network.models.StopRecordingModel
import io.evbenor.core.network.models.StopRecordingModelV2
import io.evbenor.core.network.models.UserDataWrapper
import io.evbenor.core.network.models.UserDataWrapperV1
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.UserPresetRequestModel
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import observability.LogPayload

/**
 * Every identifier is captured once at construction, so calls for a different meeting, room or
 * token need a new instance.
 */
internal class ApiClient(
    baseDomain: String,
    private val authToken: String,
    private val peerId: String,
    private val roomName: String,
    private val meetingId: String,
    private val orgId: String,
    private val useV2Api: Boolean
) : PluginsApi {

    private val baseUrl: String = "https://api.$baseDomain"

    private val httpClient = HttpClient {
        install(ContentNegotiation) {
            // encodeDefaults sends the default-valued fields of request models, and
            // ignoreUnknownKeys lets replies carry fields the models lack without failing to
            // decode.
            json(Json {
                encodeDefaults = true
                isLenient = true
                ignoreUnknownKeys = true
            })
        }
        // A call that exceeds any of these 30-second limits throws from the suspending request
        // instead of returning a response.
        install(HttpTimeout) {
            requestTimeoutMillis = 30_000
            socketTimeoutMillis = 30_000
            connectTimeoutMillis = 30_000
        }
        // Debug builds log every request and response in full; other builds install no logging at
        // all.
        if (MobileCore.isDebug) {
            install(Logging) {
                level = LogLevel.ALL
                logger = Logger.SIMPLE
            }
        }
        // These headers go on every request from this client, including the ones sent to the
        // location and telemetry hosts, not only those under baseUrl.
        defaultRequest {
            header("Authorization", "Bearer $authToken")
            header("dyte-tracing-id", peerId)
            header("X-Dyte-Mobile-Core-Version", MobileCore.version)
            contentType(ContentType.Application.Json)
        }
    }

    /**
     * These endpoints live outside baseUrl; the legacy URL already carries a query string, so
     * getLegacyLocation appends its parameter with '&'.
     */
    companion object {
        private const val IP_LOCATION_URL = "https://location.example"
        private const val LOG_URL = "https://telemetry.example/otel/logs"
        private const val LEGACY_IP_LOCATION_URL =
            "https://location-legacy.example/?token=YOUR_LOCATION_TOKEN"
    }

    private val json = Json {
        ignoreUnknownKeys = true
    }

    override fun getBaseUrl() = baseUrl

    /**
     * Exposes the configured client so other code reuses the same headers, timeouts and JSON
     * setup.
     */
    fun getHttpClient(): HttpClient = httpClient

    /**
     * The status code is not checked here; whatever comes back is decoded as
     * MultiplePluginResponse, and a mismatch throws.
     */
    override suspend fun getPlugins(): MultiplePluginResponse {
        return httpClient.get("$baseUrl/v2/plugins/user") {
            contentType(ContentType.Application.Json)
        }.body<MultiplePluginResponse>()
    }

    /**
     * Falls back to the legacy service when the request throws, the status is outside 2xx, or the
     * decoded location is missing or too short; only a body that fails to decode returns null
     * without trying the fallback.
     */
    override suspend fun getIpDetails(ipAddress: String): IpDetailsResponsePayload? {
        val res = try {
            httpClient.get(IP_LOCATION_URL)
        } catch (e: Exception) {
            null
        }

        if (res != null) {
            if (res.status.value !in 200..299) {
                return getLegacyLocation()
            }
            // The return inside catch leaves the whole function, so a malformed body ends here
            // with null.
            val parsed = try {
                val json = JsonProvider.getDefault()
                val text = res.bodyAsText()
                json.decodeFromString(IpDetailsResponsePayload.serializer(), text)
            } catch (_: Exception) {
                return null
            }
            // A location of "NY" has length 2 and goes to the fallback, while "40.71,-74.00" has
            // length 12 and is returned.
            if (parsed.location.orEmpty().length > 5) {
                return parsed
            }
        }

        return getLegacyLocation()
    }

    /**
     * Every failure path, whether a thrown request, a status other than exactly 200, an unreadable
     * body or a failed decode, yields null, so callers never see an exception from this lookup.
     */
    private suspend fun getLegacyLocation(): IpDetailsResponsePayload? {
        val res = try {
            httpClient.post("${LEGACY_IP_LOCATION_URL}&peerId=${peerId}")
        } catch (_: Exception) {
            null
        }

        // A null response also fails this check, and passing it lets the compiler treat res as
        // non-null below.
        if (res?.status?.value != 200) {
            return null
        }

        val text = try {
            res.bodyAsText()
        } catch (_: Exception) {
            return null
        }

        return try {
            JsonProvider.getDefault()
                .decodeFromString(IpDetailsResponsePayload.serializer(), text)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * The response is not read, so a rejected upload goes unnoticed, while a network failure or
     * timeout still throws to the caller.
     */
    override suspend fun sendLogs(logs: LogPayload?) {
        httpClient.post(LOG_URL) {
            contentType(ContentType.Application.Json)
            setBody(logs)
        }
    }

    /**
     * The decoded response is discarded, but decoding still runs, so a reply that does not match
     * StartLiveStreamResponse throws.
     */
    override suspend fun startLiveStream() {
        httpClient.post("$baseUrl/v2/meetings/${meetingId}/livestreams").body<StartLiveStreamResponse>()
    }

    override suspend fun getIceServers(): IceServersWrapper {
        return httpClient.get("$baseUrl/iceservers").body<IceServersWrapper>()
    }

    /**
     * The v1 path makes two sequential requests, basic user details and then the user preset, and
     * merges them; the v2 path makes one request and checks its success flag.
     */
    override suspend fun getParticipantInfo(): ParticipantInfo {
        return if (!useV2Api) {
            val userDetailsWrapper = httpClient.get("$baseUrl/auth/basicUserDetails?authToken=${authToken}")
                .body<UserDataWrapperV1>()
            val userPresetWrapper = getUserPreset()
            return ParticipantInfo.fromUserDataV1(userDetailsWrapper, userPresetWrapper)

        } else {
            val userDetailsWrapper = httpClient.get("$baseUrl/v2/internals/participant-details")
                .body<UserDataWrapper>()
            if (userDetailsWrapper.success) {
                return ParticipantInfo.fromUserData(userDetailsWrapper)
            } else {
                // The server's error message is used when present, otherwise a generic one.
                throw Exception(userDetailsWrapper.error?.message ?: "Oops, Something went wrong!")
            }
        }
    }

    override suspend fun getLiveStreamUrl(): String {
        val wrapper = httpClient.get("$baseUrl/v2/meetings/${meetingId}/active-livestream").body<ActiveLiveStreamResponse>()
        return wrapper.data.url
    }

    /**
     * The request body ties the authorization to this room and peer.
     */
    override suspend fun authorizePlugin(pluginId: String): PluginAuthResponse {
        return httpClient.post("$baseUrl/v2/plugins/authorize/$pluginId") {
            contentType(ContentType.Application.Json)
            setBody(PluginAuthorizationModel(roomName, peerId))
        }.body<PluginAuthResponse>()
    }

    /**
     * The location lookup runs first and never throws, so a failed lookup only drops the location
     * from the request instead of failing it.
     */
    override suspend fun getRoomNodeData(): RoomNodeData {
        // Send IP details to the room-node endpoint if available.
        val ipDetails = getIpDetails(peerId)
        // Built for the v2 call only; without location details it serializes to an empty object.
        val requestBody = buildJsonObject {
            if (ipDetails != null) {
                put("ip_information", JsonProvider.getDefault().encodeToJsonElement(IpDetailsResponsePayload.serializer(), ipDetails))
            }
        }

        return if (!useV2Api) {
            // The v1 API takes the location as a JSON string variable, and an empty
            // IpDetailsResponsePayload is encoded when no location was found.
            val body = GraphQlRequest(
                query = """
      query Session(${'$'}roomName: String!, ${'$'}password: String, ${'$'}ipInformation: String) {
        session(roomName: ${'$'}roomName, password: ${'$'}password) {
          title,
          roomNodeLink(ipInformation: ${'$'}ipInformation),
          useHiveMedia,
          roomName,
          password
        }
      }
    """,
                variables = GraphQlRequestVariables(
                    roomName = roomName,
                    password = "",
                    ipInformation = JsonProvider.getDefault().encodeToString(
                        IpDetailsResponsePayload.serializer(),
                        ipDetails ?: IpDetailsResponsePayload()
                    )
                )
            )
            val resp: MeetingSessionDataResponseV1 =
                httpClient.post("$baseUrl/graphql") {
                    setBody(body)
                    contentType(ContentType.Application.Json)
                }.body()
            // A missing title or room node link makes the whole call fail, while a missing hive
            // flag just means false.
            RoomNodeData(
                meetingTitle = resp.data.session.title ?: throw Exception("Meeting title in room data is null"),
                roomNodeLink = resp.data.session.roomNodeLink ?: throw Exception("Room node link must be non-null"),
                useHivePublish = resp.data.session.useHive ?: false
            )
        } else {
            val resp: MeetingSessionDataWrapper =
                httpClient.post("$baseUrl/v2/internals/rooms") {
                    setBody(requestBody)
                    contentType(ContentType.Application.Json)
                }.body()
            RoomNodeData(
                meetingTitle = resp.data.title ?: throw Exception("Meeting title in room data is null"),
                roomNodeLink = resp.data.roomNodeLink ?: throw Exception("Room node link must be non-null"),
                useHivePublish = resp.data.useHive ?: false
            )
        }
    }

    /**
     * As with starting, the reply is decoded only to be discarded, so an unexpected shape throws.
     */
    override suspend fun stopLiveStream() {
        httpClient.post("$baseUrl/v2/meetings/${meetingId}/active-livestream/stop")
            .body<StopLiveStreamResponse>()
    }

    /**
     * The recording id sits at data.recording.id in v1 replies and directly at data.id in v2
     * replies.
     */
    suspend fun getActiveRecording(): RecordingResult {
        return if (!useV2Api) {
            val wrapper = httpClient.get("$baseUrl/v1/organizations/${orgId}/rooms/${roomName}/active-recording/") {
                contentType(ContentType.Application.Json)
            }.body<RecordingResponseWrapper>()
            RecordingResult(wrapper.data.recording.id)
        } else {
            val wrapper = httpClient.get("$baseUrl/v2/recordings/active-recording/${meetingId}") {
                contentType(ContentType.Application.Json)
            }.body<RecordingResponseWrapperV2>()
            RecordingResult(wrapper.data.id)
        }
    }

    /**
     * The token travels in the body here in addition to the Authorization header, along with fixed
     * client type and version values.
     */
    suspend fun getUserPreset(): UserPresetDataWrapper {
        return httpClient.post("$baseUrl/v1/userpreset") {
            setBody(UserPresetRequestModel(authToken, "CLIENT_APP", roomName, "0.5.0"))
            contentType(ContentType.Application.Json)
        }.body<UserPresetDataWrapper>()
    }

    /**
     * v1 identifies the recording by organization and room in the path, while v2 sends the meeting
     * id in the body.
     */
    suspend fun startRecording(): RecordingResult {
        return if (!useV2Api) {
            val wrapper = httpClient.post("$baseUrl/v1/organizations/${orgId}/rooms/${roomName}/recording") {
                contentType(ContentType.Application.Json)
            }.body<RecordingResponseWrapper>()
            RecordingResult(wrapper.data.recording.id)
        } else {
            val wrapper = httpClient.post("$baseUrl/v2/recordings") {
                setBody(StartRecordingModel(meetingId))
                contentType(ContentType.Application.Json)
            }.body<RecordingResponseWrapperV2>()
            RecordingResult(wrapper.data.id)
        }
    }

    /**
     * The reply is never read or checked, so only transport errors and timeouts surface from
     * either branch.
     */
    suspend fun stopRecording(recording: RecordingResult) {
        if (useV2Api) {
            httpClient.put("$baseUrl/v2/recordings/${recording.id}") {
                setBody(StopRecordingModelV2("stop"))
                contentType(ContentType.Application.Json)
            }
        } else {
            httpClient.put("$baseUrl/v1/organizations/${orgId}/rooms/${roomName}/recordings/${recording.id}") {
                setBody(StopRecordingModel("stop"))
                contentType(ContentType.Application.Json)
            }
        }
    }
}
