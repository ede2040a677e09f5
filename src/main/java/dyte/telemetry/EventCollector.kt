/*
 * Serializes a FrameBitmapHolder, reshapes its payload entries and POSTs the result to an endpoint
 * chosen once from the environment. send turns the message into a JSON tree of mutable maps. From
 * each entry it drops the top-level and metaData "type" keys, and it turns an event of
 * "call_join_begin" into "call_join". The edited maps are then written back into their parents,
 * innermost first, before the final string is encoded. The casts expect payload to be an object,
 * entries an array, and each entry and its metaData to be objects; otherwise send throws before
 * any request is made.
 */
package dyte.telemetry

import app.env.Environment
import analytics.FrameBitmapHolder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class EventCollector(environment : Environment) : ApiClient() {
    /**
     * Assigned only in init, from the constructor's environment.
     */
    private val endpoint: String
    suspend fun send(message: FrameBitmapHolder) {
        val requestJson = json.encodeToString(FrameBitmapHolder.serializer(), message)
        // Converting to a mutable map lets keys be replaced; JsonObject itself is read-only.
        val jsonObj = (json.parseToJsonElement(requestJson) as JsonObject).toMutableMap()

        val payloadObj = (jsonObj["payload"] as JsonObject).toMutableMap()
        val entriesArr = (payloadObj["entries"] as JsonArray).toMutableList()

        // Strip type discriminators and rename the join event before sending
        for (idx in entriesArr.indices) {
            val entryObj = (entriesArr[idx] as JsonObject).toMutableMap()

            entryObj.remove("type")

            val metaDataObj = (entryObj["metaData"] as JsonObject).toMutableMap()
            // metaData is re-encoded only when a key was actually removed; otherwise the entry
            // keeps its original element.
            if (metaDataObj.containsKey("type")) {
                metaDataObj.remove("type")
                entryObj["metaData"] =
                    json.encodeToJsonElement(
                        MapSerializer(
                            String.serializer(),
                            JsonElement.serializer()
                        ),
                        metaDataObj
                    )
            }

            // Only a primitive event whose content equals "call_join_begin" matches; a missing
            // event gives null and so false.
            if (entryObj["event"].let {
                    if (it is JsonPrimitive) {
                        return@let it.content == "call_join_begin"
                    } else {
                        return@let false
                    }
                }
            ) {
                entryObj["event"] = json.encodeToJsonElement(String.serializer(), "call_join")
            }

            // The copy has to be written back, since edits to entryObj do not reach entriesArr.
            entriesArr[idx] =
                json.encodeToJsonElement(
                    MapSerializer(
                        String.serializer(),
                        JsonElement.serializer()
                    ), entryObj
                )
        }

        // Rebuilds bottom-up, entries into payload and then payload into the root; without these
        // steps the unmodified tree would be sent.
        payloadObj["entries"] =
            json.encodeToJsonElement(ListSerializer(JsonElement.serializer()), entriesArr)
        jsonObj["payload"] =
            json.encodeToJsonElement(
                MapSerializer(
                    String.serializer(),
                    JsonElement.serializer()
                ), payloadObj
            )

        val finalRequestJson =
            json.encodeToString(
                MapSerializer(
                    String.serializer(),
                    JsonElement.serializer()
                ), jsonObj
            )

        httpClient.post(endpoint) {
            setBody(finalRequestJson)
        }
    }

    companion object {

    }

    init{
        // Any environment other than PRODUCTION uses the non-production collector.
        endpoint = let {
            if (environment == Environment.PRODUCTION) "https://collector.prod.da.dyte.io/api/v1/message" else "https://collector.non-prod.da.dyte.io/api/v1/message"
        }
    }
}
