package listeners

import app.chat.DytePlugin

/** Hears the meeting's plugins: turned on or off, a page's file request, and a page's custom events. */
interface PluginsListener : app.listeners.EventListener {
    fun onPluginEnabled(plugin: DytePlugin) {}
    fun onPluginDisabled(plugin: DytePlugin) {}
    fun onPluginFileRequest(plugin: DytePlugin) {}
    fun onCustomEvent(plugin: DytePlugin, eventName: String, data: Any?) {}
}
