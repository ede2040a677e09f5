package plugin

import kotlinx.serialization.json.JsonObject

/** A message between a plugin's page and the meeting. */
class PluginMessage(val payload: JsonObject)
