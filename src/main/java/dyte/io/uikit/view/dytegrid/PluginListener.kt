package dyte.io.uikit.view.dytegrid

import plugins.MeetingPlugin

/** Told of the meeting's plugins: added, removed, ready, or sending a message. */
interface PluginListener {
    fun onPluginAdded(plugin: MeetingPlugin) {}
    fun onPluginRemoved(plugin: MeetingPlugin) {}
    fun onPluginReady(plugin: MeetingPlugin) {}
    fun onPluginMessage(plugin: MeetingPlugin?, message: String?, data: Any?) {}
}
