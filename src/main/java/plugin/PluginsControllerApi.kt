package plugin

import app.chat.DytePlugin
import dyte.core.DyteResult

/** What a plugin asks of the meeting's plugin controller: to be turned on or off, added or removed, and to pass its page's messages on. */
interface PluginsControllerApi {
    suspend fun activatePlugin(pluginId: String, sendNotification: Boolean): DyteResult<Unit, Exception>

    suspend fun deactivatePlugin(pluginId: String): DyteResult<Unit, Exception>

    suspend fun addPlugin(pluginId: String, staggered: Boolean): DyteResult<Unit, Exception>

    suspend fun removePlugin(pluginId: String): DyteResult<Unit, Exception>

    /** A message the plugin's page sent. */
    suspend fun onPluginMessage(pluginId: String, msg: PluginMessage)

    suspend fun sendMessage(pluginId: String, message: PluginMessage) = onPluginMessage(pluginId, message)
}

/** Hears a plugin page's request for a file from the device. */
interface PluginsLifecycle {
    suspend fun onFileRequest(plugin: DytePlugin)
}
