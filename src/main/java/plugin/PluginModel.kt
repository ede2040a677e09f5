/*
 * Tracks whether one plugin is enabled and formats the messages sent to it. enableLocal fetches an
 * auth token from PluginsApi, builds an auth URL from it, and stores the token, URL and active id
 * together. disableLocal clears all four fields. sendData wraps converted data in one of two
 * envelopes.
 */
package plugin

import io.evbenor.core.network.models.PluginAuthResponse
import io.ktor.http.URLBuilder
import io.ktor.http.set
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import observability.Logger
import app.network.PluginsApi
import dyte.core.DyteResult as Outcome
import app.util2.JsonConverter

internal class PluginModel(
  private val id: String,
  private val baseUrl: String,
  private val dyteBaseUrl: String,
  private val pluginsApi: PluginsApi,
  private val pluginSocketServer: String,
) {
  private var authToken: String? = null
  var authUrl: String? = null
    private set
  var activeId: String? = null
    private set
  var isEnabled: Boolean = false
    private set

  private val logger = Logger

  /**
   * Always returns Success. When the model is not enabled, nothing changes.
   */
  fun disableLocal(): Outcome<Unit, Exception> {
    if (isEnabled) {
      authUrl = null
      authToken = null
      activeId = null
      isEnabled = false
    }
    logger.info("PluginModel::disableLocal::success")
    return Outcome.Success(Unit)
  }

  suspend fun enableLocal(activeId: String): Outcome<Unit, Exception> {
    // An enabled model returns Success without a new auth request and keeps its earlier active id,
    // even if a different one is passed.
    if (isEnabled) {
      logger.info("PluginModel::enableLocal::success already active")
      return Outcome.Success(Unit)
    }
    return try {
      val response: PluginAuthResponse = pluginsApi.authorizePlugin(id)
      val token = response.data.token
      val builder = URLBuilder(baseUrl)
      builder.set {
        parameters["auth"] = token
        parameters["pluginId"] = id
        parameters["backend"] = dyteBaseUrl
        // Set through encodedParameters, so the value goes into the query without the builder's
        // parameter encoding.
        encodedParameters["parent"] = "*"
      }

      // Only stored if the model was not enabled while the auth request was running.
      if (!isEnabled) {
        authToken = token
        authUrl = builder.buildString()
        this.activeId = activeId
        isEnabled = true
      }
      logger.info("PluginModel::enableLocal::success")
      Outcome.Success(Unit)
    } catch (e: Exception) {
      logger.errorException("PluginModel::enableLocal::failure", e)
      Outcome.Failure(e)
    }
  }

  fun sendData(eventName: String, data: Any?): PluginMessage? {
    val dataJson = with(JsonConverter) { data.fromValue() }
    // When the data cannot be converted, nothing is built and the caller gets null.
    if (dataJson == null) {
      logger.info("PluginModel::formatSendDataPayload::invalid data for $eventName")
      return null
    }

    val payload = buildJsonObject {
      put("eventName", eventName)
      put("data", dataJson)
    }

    // With "socket-service", the result is {type: SEND_DATA id, uuid, payload: {eventName, data}}.
    // Otherwise it is {type: "websocket/plugin-internal-data", payload: {pluginId, data:
    // {eventName, data}}}.
    val payloadJson = if (pluginSocketServer == "socket-service") {
      buildSendDataEnvelope(payload)
    } else {
      buildInternalPayload(payload)
    }

    return PluginMessage(payloadJson)
  }

  private fun buildInternalPayload(data: JsonObject): JsonObject {
    return buildJsonObject {
      put("type", "websocket/plugin-internal-data")
      putJsonObject("payload") {
        put("pluginId", id)
        put("data", data)
      }
    }
  }

  private fun buildSendDataEnvelope(payload: JsonObject): JsonObject {
    return buildJsonObject {
      put("type", PluginEventType.SEND_DATA.id)
      put("uuid", "")
      put("payload", payload)
    }
  }

  companion object
}
