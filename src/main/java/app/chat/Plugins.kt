package app.chat

import kotlinx.coroutines.CoroutineScope
import listeners.PluginsListener
import plugin.PluginsController

/** The meeting's plugins as the meeting hands them out: all of them, the ones on, and their listeners. */
class Plugins(internal val controller: PluginsController, private val scope: CoroutineScope) {
    val all: List<DytePlugin> get() = controller.getAllPlugins()

    val active: List<DytePlugin> get() = controller.getActivePlugins()

    fun addListener(listener: PluginsListener) = controller.addListener(listener)
}

/** A meeting plugin under the name the meeting's events carry it by. */
typealias MeetingPlugin = DytePlugin
