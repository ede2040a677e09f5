/*
 * Turns one catalogue entry into a DytePlugin, pairing it with a PluginModel and an access config
 * looked up by plugin id.
 */
package io

import app.chat.DytePlugin
import app.network.PluginsApi
import app.platform.UtilsProvider
import app.stream.PluginsPermissions
import io.evbenor.core.network.models.PluginConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import plugin.PluginModel

internal class PluginCreator(
    private val pluginsApi: PluginsApi,
    private val dyteBaseUrl: String,
    private val webViewProvider: UtilsProvider,
    private val pluginPermissions: PluginsPermissions
) {
    fun createPlugin(id: String, name: String, description: String, picture: String, private: Boolean, staggered: Boolean, baseURL: String, pluginSocketServer: String): DytePlugin {
        val pluginObserver = PluginModel(id, baseURL, dyteBaseUrl, pluginsApi, pluginSocketServer)
        // Plugins without an explicit permission entry get full access
        val config = pluginPermissions.getConfigs()[id] ?: PluginConfig("FULL_ACCESS")
        // Each plugin gets its own new single-thread coroutine scope, so plugins created in one
        // call do not share a thread.
        return DytePlugin(id, name, description, picture, private, staggered, baseURL , CoroutineScope(newSingleThreadContext("DytePluginScope")), webViewProvider, pluginObserver, config)
    }
}
