package plugin

import kotlinx.serialization.json.JsonObject

/** A message between a plugin's page and the meeting; the plugin controllers read it as its content (or JSON). */
class PluginMessage(val payload: JsonObject) {
    val content: JsonObject get() = payload
    val json: JsonObject get() = payload
}
