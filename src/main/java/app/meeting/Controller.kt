package app.meeting

import connection.ConnectionStateCallback
import core.MeetingError
import dyte.core.NetworkErrorCode
import app.events.EventEmitter
import app.events.RoomEventListener
import app.evbenor.models.ParticipantList
import app.network.ApiClient
import app.platform.UtilsProvider
import app.signaling.RpcMethod
import featureflag.FeatureFlagProvider
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import plugin.PluginsController
import polls.PollsLifecycle
import socket.RoomNodeSocket
import socket.SocketIoMessageResponseParser
import socket.SocketService
import stage.BaseRoomNodeController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import listeners.MeetingListener
import media2.ConferenceSession
import media2.TransportSession
import observability.MeetingLogger
import transport.TransportState

internal class Controller : MeetingServices {
  /**
   * Replay is zero: a collector that subscribes late sees only later states.
   */
  private val roomStateFlow = kotlinx.coroutines.flow.MutableSharedFlow<TransportState>()

  private lateinit var _sfuUtils: TransportSession

  lateinit var meetingScope: CoroutineScope
  lateinit var platformUtils: UtilsProvider
  @get:JvmName("metaControllerRef")
  lateinit var metaController: MeetingInfo
  lateinit var apiClient: ApiClient

  // The meeting's services, set by whoever builds the meeting before it is joined.
  lateinit var participantList: ParticipantList
  lateinit var sockratesSocketService: SocketService
  lateinit var roomClient: RoomClient
  lateinit var participantControllerRef: ParticipantController
  lateinit var featureFlags: FeatureFlagProvider
  lateinit var selfControllerRef: SelfController
  lateinit var pollsLifecycle: PollsLifecycle
  lateinit var pluginsController: PluginsController
  lateinit var stageController: BaseRoomNodeController
  lateinit var roomController: RoomController
  lateinit var eventController: EventController
  lateinit var messageParser: SocketIoMessageResponseParser
  lateinit var devicePermissions: DevicePermissions
  lateinit var sessionLifecycle: SessionLifecycle
  lateinit var roomNodeSocketService: RoomNodeSocket

  /** Room events the engine's own controllers hear (joined, reconnecting, kicked ...). */
  val controllerEvents = EventEmitter<RoomEventListener>()

  /** Whether the local participant joined, and where its waiting-room request stands. */
  val chat = MeetingRoomState { metaController }

  fun chat(): MeetingRoomState = chat

  /** Hive rooms run their media on the hive; the others on the room node's media-soup. */
  fun isHiveRoom(): Boolean = metaController.capabilities?.isHive == true

  /** The room's uuid as the room node's state reports it (empty when it reports none). */
  suspend fun getRoomUuid(): String {
    val reply = roomNodeSocketService.sendMessage(RpcMethod.GET_ROOM_STATE, null)
    val state = runCatching { Json.parseToJsonElement(reply).jsonObject }.getOrNull() ?: return ""
    val room = (state["roomState"] ?: state["payload"] ?: state).let { runCatching { it.jsonObject }.getOrNull() } ?: state
    return (room["roomUUID"] ?: room["roomUuid"])?.jsonPrimitive?.content ?: ""
  }

  /** Leaves the room for good: nothing rejoins after this. */
  fun handleDisconnect() {
    chat.isJoined = false
    meetingScope.launch {
      runCatching { roomNodeSocketService.disconnect() }
      runCatching { sockratesSocketService.disconnect() }
    }
  }

  override fun getMeetingInfo(): ParticipantList = participantList

  override fun getMediaService(): SocketService = sockratesSocketService

  override fun getSocketService(): RoomClient = roomClient

  override fun getTransportService(): ParticipantController = participantControllerRef

  override fun getRecordingService(): FeatureFlagProvider = featureFlags

  override fun getRoomService(): SelfController = selfControllerRef

  override fun getAudioService(): app.network.PluginsApi = apiClient

  override fun getChatService(): PollsLifecycle = pollsLifecycle

  override fun getStatsService(): PluginsController = pluginsController

  override fun getAnalyticsService(): BaseRoomNodeController = stageController

  override fun getNetworkService(): ApiClient = apiClient

  override fun getSessionService(): RoomController = roomController

  override fun getStageService(): UtilsProvider = platformUtils

  override fun getDeviceService(): MediaSession = eventController

  override fun getPollService(): SocketIoMessageResponseParser = messageParser

  override fun getPluginService(): media2.ProducerController = _sfuUtils

  override fun getConfigService(): MeetingInfo = metaController

  override fun getPermissionService(): DevicePermissions = devicePermissions

  override fun getLifecycle(): SessionLifecycle = sessionLifecycle

  override fun getStreamManager(): EventEmitter<RoomEventListener> = controllerEvents

  override fun getPeerService(): RoomNodeSocket = roomNodeSocketService

  fun doInitFailed(cb: ((MeetingError) -> Unit)?) {
    val error = MeetingError(NetworkErrorCode.Meeting_Init_Failed)

    cb?.invoke(error)
  }

  fun doInitComplete(cb: (() -> Unit)?) {
    cb?.invoke()
  }

  fun doInitUnknownError(cb: ((MeetingError) -> Unit)?) {
    val error = MeetingError(NetworkErrorCode.Unknown_Error)

    cb?.invoke(error)
  }

  /**
   * _sfuUtils must be assigned first. Its concrete type must match isHiveRoom(), or the cast
   * throws.
   */
  private fun initVideoAudioMeeting() {
    // Hive rooms start the SFU themselves; other rooms get this controller as transport listener.
    if (isHiveRoom()) {
      (_sfuUtils as ConferenceSession).init()
    } else {
      (_sfuUtils as TransportSession).setTransportListener(this)
    }
  }

  fun initSfu() {
    platformUtils.getMediaUtils().init()
  }

  private fun initInvalidAuthToken(cb: ((MeetingError) -> Unit)?) {
    val error = MeetingError(NetworkErrorCode.Invalid_Auth_Token)

    cb?.invoke(error)
  }

  private fun initInvalidBaseUrl(cb: ((MeetingError) -> Unit)?) {
    val error = MeetingError(NetworkErrorCode.Invalid_Base_Url)

    cb?.invoke(error)
  }

  private fun initUnknownError(cb: ((MeetingError) -> Unit)?) {
    val error = MeetingError(NetworkErrorCode.Unknown_Error)

    cb?.invoke(error)
  }

  private object PermissionsGrantedLogger : () -> Unit {
    override fun invoke() {
      MeetingLogger.infoDefault("both audio and video platform permissions are granted")
    }
  }

  private object PermissionsDeniedLogger : () -> Unit {
    override fun invoke() {
      MeetingLogger.infoDefault("we do not have access to audio/video permissions")
    }
  }

  private fun joinChatRoom(cb: () -> Unit) {
    cb()
  }

  private fun joinChatRoomFailed(cb: (MeetingError) -> Unit) {
    val error = MeetingError(NetworkErrorCode.Meeting_Init_Failed)

    cb(error)
  }

  fun joinRoomState(state: TransportState): Boolean {
    // Every state except Disconnected, including transitional ones, returns true.
    return state != TransportState.Disconnected
  }

  inner class ConnectionStateListener : ConnectionStateCallback {
    override fun onConnectionStateChanged(newState: TransportState) {
      // The flow has no buffer, so emit suspends until every collector takes the value; launching
      // keeps this callback from blocking. With no collectors the state is lost.
      meetingScope.launch { roomStateFlow.emit(newState) }
    }
  }

  private inner class MeetingStateConfigurer : (MeetingListener) -> Unit {
    override fun invoke(value: MeetingListener) {
      invoke2(value)
    }

    fun invoke2(listener: MeetingListener) {
      listener.applyState(chat().currentState())
    }
  }

  private class JoinRoomErrorHandler(private val cb: ((MeetingError) -> Unit)?) : (MeetingError) -> Unit {
    override fun invoke(error: MeetingError) {
      invoke2(error)
    }

    fun invoke2(error: MeetingError) {
      // A new MainScope is created per error so the callback runs on the main dispatcher. A null
      // callback drops the error.
      cb?.let { MainScope().launch { it.invoke(error) } }
    }
  }

  internal class DisconnectCallback(private val callback: (() -> Unit)?, private val controller: Controller) :
      () -> Unit {
    /**
     * The callback is queued on the main dispatcher, so handleDisconnect may run before it.
     */
    override operator fun invoke() {
      callback?.let {
        MainScope()
            .launch {
              it.invoke()
            }
      }
      controller.handleDisconnect()
    }
  }
}
