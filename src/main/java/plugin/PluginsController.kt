/*
 * Keeps every plugin given at construction by id, plus the subset currently enabled locally.
 * Activation and deactivation are checked against the local peer's permissions and then passed to
 * addPlugin and removePlugin. After the room is joined, a coroutine on the scope loads the
 * already-active plugins through the subclass's loader. Local enable and disable change the active
 * map only when the plugin reports success. Each such change notifies listeners and pushes the new
 * active list to the media session.
 */
package plugin

import app.chat.DytePlugin
import app.events.EventEmitter
import app.meeting.ControllerEvent
import app.meeting.MediaSession
import app.stream.PluginsPermissions
import app.util2.JsonConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dyte.core.DyteResult
import observability.DyteLogger
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import listeners.PluginsListener

abstract class PluginsController(
    protected val scope: CoroutineScope,
    private val selfPluginsPermissions: PluginsPermissions,
    protected val pluginsInternalRoomJoinListenerStore: PluginsRoomJoinListenerStore,
    private val flutterNotifier: MediaSession,
    plugins: List<DytePlugin>
) : EventEmitter<PluginsListener>(), PluginsControllerApi,
    PluginsLifecycle,
    RoomJoinListener {
    /**
     * Every plugin passed at construction, keyed by id; enabling can only pick plugins from here.
     */
    protected val allPlugins = mutableMapOf<String, DytePlugin>()
    /**
     * Only changed after enableLocal or disableLocal returns Success, so it mirrors the plugins'
     * own state.
     */
    protected val activePlugins = mutableMapOf<String, DytePlugin>()
    protected val activePluginsMap: Map<String, DytePlugin>
        @JvmName("activePluginsMap") get() = activePlugins
    protected val roomJoinListenerStore: PluginsRoomJoinListenerStore get() = pluginsInternalRoomJoinListenerStore

    protected fun getActivePluginsMap(): Map<String, DytePlugin> = activePlugins
    protected val logger = DyteLogger

    /**
     * Each plugin gets this controller as its host and file provider. With a duplicate id, both
     * plugins get them, but the map keeps only the later one.
     */
    init {
        plugins.forEach {
            allPlugins[it.id] = it
            it.setHostMeeting(this)
            it.setFileProvider(this)
        }
    }

    override suspend fun deactivatePlugin(pluginId: String): DyteResult<Unit, Exception> {
        // The permission check comes first, so a denied peer gets a Failure and no removal is
        // tried.
        return withContext(scope.coroutineContext) {
            if (!selfPluginsPermissions.canDeactivate()) {
                logger.error("DytePlugin::deactivatePlugin::failure permission denied")
                return@withContext DyteResult.Failure(
                    UnsupportedOperationException("Not permitted to deactivate plugin"),
                )
            }

            return@withContext disablePlugin(pluginId)
        }
    }

    fun getAllPlugins() = allPlugins.values.toList()

    override suspend fun activatePlugin(
        pluginId: String,
        sendNotification: Boolean
    ): DyteResult<Unit, Exception> {
        // Same gate as deactivation, using canActivate; enablePlugin runs only when it passes.
        return withContext(scope.coroutineContext) {
            if (!selfPluginsPermissions.canActivate()) {
                logger.error("DytePlugin::activatePlugin::failure permission denied")
                return@withContext DyteResult.Failure(
                    UnsupportedOperationException("Not permitted to activate plugin"),
                )
            }

            return@withContext enablePlugin(pluginId, sendNotification)
        }
    }

    // Turning a plugin on or off is adding it to or removing it from the room; the server's event
    // then enables or disables it for every peer.
    protected open suspend fun disablePlugin(pluginId: String): DyteResult<Unit, Exception> = removePlugin(pluginId)

    protected open suspend fun enablePlugin(
        pluginId: String,
        sendNotification: Boolean
    ): DyteResult<Unit, Exception> = addPlugin(pluginId, sendNotification)

    override fun onRoomJoined() {
        // Launched so the join callback returns at once; a loading exception is logged, not
        // rethrown.
        scope.launch {
            try {
                loadActivePlugins()
            } catch (ex: Exception) {
                logger.errorException("DytePlugin::loadActivePlugins::failure", ex)
            }
        }
    }

    open suspend fun onCleared() {
        withContext(scope.coroutineContext) {
            // Clears all known plugins, active or not, but leaves both maps untouched.
            allPlugins.values.forEach {
                it.clear()
            }
        }
    }

    protected suspend fun disablePluginLocallyAndNotify(pluginId: String) {
        // An id that is unknown or already inactive is ignored and emits no event.
        val plugin = activePlugins[pluginId] ?: return
        val result = plugin.disableLocal()
        // On failure the plugin stays active and listeners hear nothing.
        if (result is DyteResult.Success) {
            activePlugins.remove(plugin.id)

            emitEvent { it.onPluginDisabled(plugin) }
            flutterNotifier.setEventListener(ControllerEvent.PluginsUpdated(getActivePlugins()))
        }
    }

    protected suspend fun enablePluginLocallyAndNotify(pluginId: String, enabledBy: String) {
        // The lookup is in allPlugins, so if enableLocal succeeds for an already-active id, its
        // entry is overwritten and the event is emitted again.
        val plugin = allPlugins[pluginId] ?: return
        val result = plugin.enableLocal(enabledBy)
        if (result is DyteResult.Success) {
            activePlugins[plugin.id] = plugin
            emitEvent { it.onPluginEnabled(plugin) }
            flutterNotifier.setEventListener(ControllerEvent.PluginsUpdated(getActivePlugins()))
        }
    }

    fun getActivePlugins() = activePlugins.values.toList()

    override suspend fun onFileRequest(plugin: DytePlugin) {
        withContext(scope.coroutineContext) {
            // File requests from plugins that are not active are dropped.
            if (activePlugins.containsKey(plugin.id)) {
                emitEvent { it.onPluginFileRequest(plugin) }
            }
        }
    }

    @Throws(Exception::class)
    protected abstract suspend fun loadActivePlugins()

    /**
     * Expects a payload such as {"eventName": "x", "data": {...}}. A missing eventName is logged
     * and the event is dropped; missing data is forwarded as null.
     */
    protected fun sendCustomEventToParent(plugin: DytePlugin, eventPayload: JsonObject) {
        val eventName = eventPayload["eventName"]?.jsonPrimitive?.content
        if (eventName == null) {
            logger.info("DytePlugin::sendCustomPluginEventToParent::error Event name is null")
            return
        }

        val data = eventPayload["data"]
        if (data == null) {
            emitEvent { it.onCustomEvent(plugin, eventName, null) }
            return
        }

        // Convert the JSON payload into plain values before handing it to listeners
        val eventData = try {
            // A conversion error is logged and the event is dropped, so listeners never get it.
            with(JsonConverter) { data.toPlainValue() }
        } catch (ex: Exception) {
            logger.info("DytePlugin::sendCustomPluginEventToParent::error ${ex.message}")
            return
        }

        emitEvent { it.onCustomEvent(plugin, eventName, eventData) }
    }

    protected fun sendPayloadToPlugin(pluginId: String, payload: JsonObject) {
        // Payloads for ids that are not active are discarded without logging.
        val plugin = activePlugins[pluginId] ?: return
        plugin.submitMessage(PluginMessage(payload))
    }
}
