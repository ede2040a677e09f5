/*
 * Builds the plugin layer for a meeting: it fetches the plugin catalogue, turns each entry into a
 * DytePlugin and wraps the list in a controller picked by the server string. create is the only
 * public entry point. It makes one single-thread coroutine scope and one
 * InternalRoomJoinListenerStore, hands both to the controller, then registers that store on the
 * internal event emitter. The returned Plugins holds the controller together with the same scope.
 */
package io

import app.chat.DytePlugin
import app.chat.Plugins
import app.evbenor.models.ParticipantList
import app.evbenor.models.SelfParticipant
import app.events.EventEmitter
import app.events.RoomEventListener
import app.meeting.MediaSession
import app.network.PluginsApi
import app.platform.UtilsProvider
import app.roomnode.RoomNodePluginsController
import app.stream.PluginsPermissions
import io.evbenor.core.network.models.PluginDataResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.serialization.json.Json
import socket.RoomNodeSocket
import socket.SocketIoMessageResponseParser
import plugin.InternalRoomJoinListenerStore
import plugin.PluginChatSender
import plugin.PluginsController
import plugins.socketservice.DefaultPluginsSocketHandler
import plugins.socketservice.SocketServicePluginsController
import sockets.SocketService

internal class DytePluginsFactory(
    private val meetingTitle: String,
    private val roomName: String,
    private val organizationId: String,
    private val selfPluginsPermissions: PluginsPermissions,
    private val roomNodeSocket: RoomNodeSocket,
    private val socketService: SocketService,
    private val pluginsApi: PluginsApi,
    private val dyteBaseUrl: String,
    private val webViewProvider: UtilsProvider,
    private val internalEventsEmitter: EventEmitter<RoomEventListener>,
    private val socketIoMessageResponseParser: SocketIoMessageResponseParser,
    private val pluginChatSender: PluginChatSender,
    private val dyteParticipants: ParticipantList,
    private val dyteSelfParticipant: SelfParticipant,
    private val flutterNotifier: MediaSession,
) {
    /**
     * Creates one DytePlugin per response entry in list order, passing the same server string to
     * each; an empty response gives an empty list.
     */
    private fun buildPlugins(response: List<PluginDataResponse>, creator: PluginCreator, server: String): List<DytePlugin> {
        val plugins = arrayListOf<DytePlugin>()
        for (plugin in response)
            plugins.add(
                creator.createPlugin(
                    plugin.id, plugin.name, plugin.description, plugin.picture,
                    plugin.private, plugin.staggered, plugin.baseURL, server
                )
            )
        return plugins
    }

    private fun buildIncludedPlugins(
        response: List<PluginDataResponse>,
        include: Set<String>,
        creator: PluginCreator,
        server: String
    ): List<DytePlugin> {
        // Keeps the entries whose id is in the set, e.g. ids [a, b, c] with include {a, c} gives
        // plugins a and c.
        val includedPlugins = response.filter { include.contains(it.id) }
        return buildPlugins(includedPlugins, creator, server)
    }

    private fun buildExcludedPlugins(
        response: List<PluginDataResponse>,
        include: Set<String>,
        creator: PluginCreator,
        server: String
    ): List<DytePlugin> {
        // This is the complement of buildIncludedPlugins: with ids [a, b, c] and include {a, c},
        // only b is built.
        val excludedPlugins = response.filter { !include.contains(it.id) }
        return buildPlugins(excludedPlugins, creator, server)
    }

    /**
     * Each call makes a fresh scope, store and controller, and only one of the two filtered lists
     * is ever built.
     */
    suspend fun create(server: String, includePlugins: String): Plugins {
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
        }
        val coroutineScope = CoroutineScope(newSingleThreadContext("DytePlugins"))
        // The comma-separated ids become a set, so a repeated id counts once; spaces are not
        // trimmed, so "a, b" yields the ids "a" and " b".
        val includeSet = includePlugins.split(',').toSet()
        // Suspends on the API call; a failure here propagates out before any controller or
        // listener is created.
        val pluginsResponse = pluginsApi.getPlugins().data.plugins
        // The per-plugin configs come from the self participant's permissions, not from the
        // selfPluginsPermissions passed to the controller.
        val pluginCreator = PluginCreator(pluginsApi, dyteBaseUrl, webViewProvider, dyteSelfParticipant.permissions.pluginsPermissions)
        val storeInternalRoomJoinedListener = InternalRoomJoinListenerStore()
        // The socket service gets the plugins outside the include list, the room node the ones inside it
        val pluginsController: PluginsController = if (server == "socket-service") {
            SocketServicePluginsController(
                meetingTitle,
                roomName,
                organizationId,
                DefaultPluginsSocketHandler(
                    socketService, json
                ),
                pluginChatSender,
                dyteParticipants,
                dyteSelfParticipant,
                coroutineScope,
                selfPluginsPermissions,
                storeInternalRoomJoinedListener,
                flutterNotifier,
                buildExcludedPlugins(pluginsResponse, includeSet, pluginCreator, server)
            )
        } else {
            RoomNodePluginsController(
                json,
                roomNodeSocket,
                socketIoMessageResponseParser,
                dyteSelfParticipant.metaId,
                coroutineScope,
                selfPluginsPermissions,
                storeInternalRoomJoinedListener,
                flutterNotifier,
                buildIncludedPlugins(pluginsResponse, includeSet, pluginCreator, server)
            )
        }
        // Registered after the controller has received the store, so room events reach the same
        // listener the controller holds.
        internalEventsEmitter.addListener(storeInternalRoomJoinedListener)
        return Plugins(pluginsController, coroutineScope)
    }
}
