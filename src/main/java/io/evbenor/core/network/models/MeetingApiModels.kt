/*
 * kotlinx.serialization models of the meeting API's JSON. A field with a default may be missing
 * from the JSON; a field without one is required, and decoding fails when it is absent. The
 * wrapper classes mirror the JSON's nesting, for example {"data":{"session":{...}}} for the v1
 * session answer.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/* Requests and answers of the meeting API (app.network.ApiClient). */

@Serializable
data class ActiveLiveStreamData(val id: String? = null, val url: String)

/**
 * Only url is required; a missing id decodes as null.
 */
@Serializable
data class ActiveLiveStreamResponse(val data: ActiveLiveStreamData)

@Serializable
data class GraphQlRequestVariables(val roomName: String, val password: String, val ipInformation: String)

@Serializable
data class GraphQlRequest(val query: String, val variables: GraphQlRequestVariables)

/**
 * useHive is read from and written to the JSON key "useHiveMedia".
 */
@Serializable
data class MeetingSessionData(
    val title: String? = null,
    val roomNodeLink: String? = null,
    @SerialName("useHiveMedia") val useHive: Boolean? = null,
    val roomName: String? = null,
    val password: String? = null,
)

@Serializable
data class MeetingSessionDataV1(val session: MeetingSessionData)

@Serializable
data class MeetingSessionDataResponseV1(val data: MeetingSessionDataV1)

/**
 * A missing success key decodes as true.
 */
@Serializable
data class MeetingSessionDataWrapper(val success: Boolean = true, val data: MeetingSessionData)

/** A TURN/STUN server the media transports may use. */
@Serializable
data class IceServerData(
    val urls: String,
    val username: String? = null,
    val credential: String? = null,
)

/**
 * The key is "ice_servers"; when it is missing the list is empty.
 */
@Serializable
data class IceServersWrapper(@SerialName("ice_servers") val iceServers: List<IceServerData> = emptyList())

/** What a plugin may do in this meeting: "FULL_ACCESS" or "VIEW_ONLY". */
@Serializable
data class PluginConfig(val accessControl: String = "FULL_ACCESS")

/**
 * id, name and baseURL are required; the other fields fall back to empty or false.
 */
@Serializable
data class PluginDataResponse(
    val id: String,
    val name: String,
    val description: String = "",
    val picture: String = "",
    val private: Boolean = false,
    val staggered: Boolean = false,
    val baseURL: String,
)

@Serializable
data class PluginsData(val plugins: List<PluginDataResponse> = emptyList())

/**
 * Like MeetingSessionDataWrapper, success defaults to true.
 */
@Serializable
data class MultiplePluginResponse(val success: Boolean = true, val data: PluginsData)

@Serializable
data class PluginAuthorizationModel(val roomName: String, val peerId: String)

@Serializable
data class UserPresetRequestModel(
    val authToken: String,
    val client: String,
    val roomName: String,
    val version: String,
)

/**
 * Both fields are optional, so an error object with neither key still decodes.
 */
@Serializable
data class ApiError(val code: Int? = null, val message: String? = null)

/** The participant's details (v2): who they are and the preset they joined with. */
@Serializable
data class UserData(
    val id: String,
    val name: String? = null,
    val picture: String? = null,
    @SerialName("custom_participant_id") val customParticipantId: String? = null,
    @SerialName("preset_name") val presetName: String? = null,
    @SerialName("organization_id") val organizationId: String? = null,
    val preset: JsonObject? = null,
)

/**
 * success is required; data and error may each be absent.
 */
@Serializable
data class UserDataWrapper(val success: Boolean, val data: UserData? = null, val error: ApiError? = null)

/** The participant's details (v1), whose preset comes from a second call. */
@Serializable
data class UserDataV1(
    val id: String,
    val name: String? = null,
    val picture: String? = null,
    val clientSpecificId: String? = null,
)

/**
 * Matches the v1 shape {"user":{...}}.
 */
@Serializable
data class UserDataWrapperV1(val user: UserDataV1)
