/*
 * Builds and holds one meeting's engine. initialize reads the auth token's claims and the host
 * app's domain, opens a meeting socket and a room-node socket, and wires the participant, self,
 * waiting-room, stage, hive and polls controllers around them before reporting through onSuccess
 * or onFailure. The lateinit fields are filled in that order and then handed out by the
 * MeetingServices getters, and controllerEvents is shared with the self, waitlist and stage
 * controllers. handleDisconnect and DisconnectCallback close both sockets, and the nested classes
 * turn callbacks into plain functions that log, forward errors on the main thread or push
 * connection states into roomStateFlow.
 */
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

internal class Controller : MeetingServices, Initializer {
  /**
   * Built with no replay and no buffer, so emit suspends until every current collector has taken
   * the state, and a state emitted while nothing collects is dropped.
   */
  private val roomStateFlow = kotlinx.coroutines.flow.MutableSharedFlow<TransportState>()

  private lateinit var _sfuUtils: TransportSession

  lateinit var meetingScope: CoroutineScope
  lateinit var platformUtils: UtilsProvider
  /**
   * Java callers see this getter as metaControllerRef() instead of getMetaController().
   */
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

  /**
   * Returns the same object as the chat property; MeetingStateConfigurer reads the current state
   * through it.
   */
  fun chat(): MeetingRoomState = chat

  /** Hive rooms run their media on the hive; the others on the room node's media-soup. */
  fun isHiveRoom(): Boolean = metaController.capabilities?.isHive == true

  /** The room's uuid as the room node's state reports it (empty when it reports none). */
  suspend fun getRoomUuid(): String {
    // The request carries no payload, and the reply comes back as a raw JSON string.
    val reply = roomNodeSocketService.sendMessage(RpcMethod.GET_ROOM_STATE, null)
    val state = runCatching { Json.parseToJsonElement(reply).jsonObject }.getOrNull() ?: return ""
    // Tries roomState, then payload, then the top-level object; if the chosen element is not an
    // object it falls back to the top level. For example, {"payload":{"roomUUID":"r1"}} yields r1,
    // and {"roomState":"x","roomUUID":"r2"} yields r2.
    val room = (state["roomState"] ?: state["payload"] ?: state).let { runCatching { it.jsonObject }.getOrNull() } ?: state
    // roomUUID wins over roomUuid; if that key holds an object or array, jsonPrimitive throws, and
    // nothing here catches it.
    return (room["roomUUID"] ?: room["roomUuid"])?.jsonPrimitive?.content ?: ""
  }

  /** Leaves the room for good: nothing rejoins after this. */
  fun handleDisconnect() {
    // Cleared at once, before the coroutine runs, so anything reading chat sees the leave while
    // the sockets are still closing.
    chat.isJoined = false
    meetingScope.launch {
      // Each disconnect has its own runCatching, so a failing room-node disconnect still lets the
      // meeting socket close.
      runCatching { roomNodeSocketService.disconnect() }
      runCatching { sockratesSocketService.disconnect() }
    }
  }

  /**
   * Each getter is a plain read of a field that initialize fills, so calling one before its field
   * is assigned throws UninitializedPropertyAccessException.
   */
  override fun getMeetingInfo(): ParticipantList = participantList

  override fun getMediaService(): SocketService = sockratesSocketService

  override fun getSocketService(): RoomClient = roomClient

  override fun getTransportService(): ParticipantController = participantControllerRef

  override fun getRecordingService(): FeatureFlagProvider = featureFlags

  override fun getRoomService(): SelfController = selfControllerRef

  /**
   * apiClient is handed out twice: here as a PluginsApi and again by getNetworkService.
   */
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

  /**
   * This is the same emitter that the stage, self and waitlist controllers receive in initialize.
   */
  override fun getStreamManager(): EventEmitter<RoomEventListener> = controllerEvents

  override fun getPeerService(): RoomNodeSocket = roomNodeSocketService

  /** The room's waiting room, made with the participants. */
  lateinit var waitlistController: waitingroom.WaitlistController

  /**
   * Builds the meeting from its join details: the meeting, the participant and its name come from
   * the auth token, its preset from the meeting API (api.<domain>), the meeting server is the
   * organisation's domain (the host app's setting). The
   * meeting socket is opened here, and the engine's controllers are made around it: the room's
   * peers, the participants, the local participant, its waiting room and the stage, and the hive room's
   * controller that joins. [onSuccess] runs once the socket is open.
   */
  override suspend fun initialize(
    params: app.models.InitializerParams,
    onSuccess: (() -> Unit)?,
    onFailure: ((MeetingError) -> Unit)?,
  ) {
    val info = params.meetingInfo
    val claims = tokenClaims(info.authToken)
    // A token with no string meetingId claim, including one tokenClaims could not read, reports
    // Invalid_Auth_Token and returns before any field is set.
    val meetingId = claims["meetingId"] ?: return initInvalidAuthToken(onFailure)
    try {
      featureFlags = featureflag.FlagsmithService("", io.ktor.client.HttpClient())
      // platformUtils is never assigned here, so it must be set before initialize is called, or
      // this line throws into the catch below.
      platformUtils.init(this)
      // The domain comes only from an application context of that exact type with a non-blank
      // baseDomain; anything else reports Invalid_Base_Url and returns.
      val domain = (io.evbenor.webrtc.ApplicationContextHolder.context as? com.galridex.applicationlevel.ApplicationLevel)
        ?.baseDomain?.takeIf { it.isNotBlank() } ?: return initInvalidBaseUrl(onFailure)
      // Without a participantId claim, the meetingId doubles as the user id on the socket URL.
      val userId = claims["participantId"] ?: meetingId
      val name = claims["name"].orEmpty()
      val meta = MeetingMetaController(
        roomName = meetingId,
        meetingId = meetingId,
        authToken = info.authToken,
        meetingType = claims["meetingType"]?.let { t -> app.evbenor.models.MeetingType.entries.firstOrNull { it.name == t } }
          ?: app.evbenor.models.MeetingType.GROUP_CALL,
        meetingConfig = MeetingConfig(info.enableAudio, info.enableVideo),
        serverUrl = "https://$domain",
        userName = name,
        organizationId = "",
        capabilities = app.stream.StreamCapabilities(app.stream.StreamBackend.HIVE),
      )
      metaController = meta
      // Each query value is form-encoded: meetingId m1, userId p1 and name "Ann Lee" give
      // roomId=m1&userId=p1&name=Ann+Lee.
      val enc = { v: String -> java.net.URLEncoder.encode(v, "UTF-8") }
      val meetingSocket = SocketService("wss://$domain/socket/?roomId=${enc(meetingId)}&userId=${enc(userId)}&name=${enc(name)}")
      // The peer id is set on the socket before it connects.
      meetingSocket.setPeerId(meta.peerId)
      sockratesSocketService = meetingSocket
      messageParser = SocketIoMessageResponseParser()
      apiClient = ApiClient(domain, info.authToken, meta.peerId, meta.roomName, meetingId, "", true)
      val roomNode = socket.RoomNodeSocketService(this)
      roomNodeSocketService = roomNode
      eventController = EventController(this)
      val permissions = PermissionRequestController(this)
      devicePermissions = permissions

      val roomPeers = SocketRoomPeers(meetingSocket, meta.meetingType)
      // Who the participant is in this meeting and the preset it joins with, as the meeting API says.
      val participantInfo = apiClient.getParticipantInfo()
      // A single host controller, built from the preset's host permissions, is shared by the
      // participant, self and waitlist controllers and by the participant list.
      val hostController = host.HostRoomNodeController(participantInfo.presetInfo.permissions.host, roomNode, roomPeers)
      roomController = HiveController(this, app.logging.PlatformLogger, meetingScope)
      // The participant controller is built before the self controller, which takes it as an
      // argument.
      participantControllerRef = ParticipantController(
        null, true, participantInfo, platformUtils.videoUtils, roomNode, hostController, roomController, meetingScope,
        eventController, meta.meetingType, meetingSocket, roomPeers, app.events.ListenerRegistry(),
      )
      selfControllerRef = SelfController(
        permissions, controllerEvents, meta.peerId, false, null, roomNode, platformUtils.mediaUtils, participantInfo,
        participantControllerRef, meta, hostController, meetingSocket, meetingScope, platformUtils.videoUtils, eventController,
        observability.TraceRegistry(),
      )
      // The self participant and the waitlist controller are assigned back into the participant
      // controller after they exist, because each is built from that controller.
      val self = selfControllerRef.getSelfParticipant()
      participantControllerRef.selfParticipant = self
      waitlistController = waitingroom.roomnode.RoomNodeWaitlistController(
        roomNode, controllerEvents, self, meetingScope, participantControllerRef, hostController,
      )
      participantControllerRef.waitlistController = waitlistController
      participantList = ParticipantList(participantControllerRef, hostController, waitlistController)
      stageController = stage.StageSocketServiceController(
        self, meetingSocket, meetingScope, participantControllerRef, selfControllerRef, platformUtils.mediaUtils,
        controllerEvents, meta.meetingType,
      ).also { it.start(); controllerEvents.addListener(it) }  // it hears the room joined (HiveController)
      roomController.init()
      initSfu()  // the local cameras and audio outputs, which the self participant's devices read
      // The room node the meeting API names for the room carries its polls.
      val node = apiClient.getRoomNodeData()
      // The room node gets its link and config before connect() is called two lines below, and the
      // polls controller starts listening before that connect.
      roomNode.init(app.stream.RoomNodeInfo(node.roomNodeLink, app.stream.RoomNodeConfig(meta.peerId, meetingId, info.authToken)))
      pollsLifecycle = polls.PollsRoomNodeController(self.permissions.pollPermissions, roomNode).also { it.startListening() }
      roomNode.connect()
      // Polls load in the background; a failure is swallowed and does not hold up or fail
      // initialize.
      meetingScope.launch { runCatching { pollsLifecycle.loadPolls() } }

      val opened = kotlinx.coroutines.CompletableDeferred<Boolean>()
      // The listener is added before connect(), so an early Connected or ConnectFailed still
      // reaches it. Only the first of the two completes the deferred, and later calls are ignored.
      meetingSocket.addStateListener {
        if (it is socket.SocketState.Connected) opened.complete(true)
        if (it is socket.SocketState.ConnectFailed) opened.complete(false)
      }
      meetingSocket.connect()
      // The call waits at most 30 seconds. A timeout returns null and a failed connect returns
      // false; both close the two sockets and report Meeting_Init_Failed.
      if (kotlinx.coroutines.withTimeoutOrNull(30_000) { opened.await() } == true) doInitComplete(onSuccess) else {
        runCatching { roomNode.disconnect() }
        runCatching { meetingSocket.disconnect() }
        doInitFailed(onFailure)
      }
    } catch (e: Exception) {
      MeetingLogger.infoDefault("meeting init failed: ${e.message}")
      // If the exception came before these fields were set, reading them throws inside
      // runCatching, which swallows it, so cleanup still reaches the callback.
      runCatching { roomNodeSocketService.disconnect() }
      runCatching { sockratesSocketService.disconnect() }
      initUnknownError(onFailure)
    }
  }

  /** The same set-up, run on the meeting's scope; it reports only through its callbacks. */
  override suspend fun initializeAsync(
    params: app.models.AsyncInitializerParams,
    onSuccess: (() -> Unit)?,
    onFailure: ((MeetingError) -> Unit)?,
  ) {
    // Returns as soon as the coroutine is launched, and only meetingInfo is passed on from params.
    meetingScope.launch { initialize(app.models.InitializerParams(params.meetingInfo), onSuccess, onFailure) }
  }

  /** The claims of a JWT auth token's body (string values only); empty when it has none. */
  private fun tokenClaims(token: String): Map<String, String> = runCatching {
    // Decodes the token's second dot-separated segment as URL-safe Base64 after stripping '='
    // padding; a token with no dot throws, which getOrDefault turns into an empty map.
    val body = String(java.util.Base64.getUrlDecoder().decode(token.split('.')[1].trimEnd('=')))
    // Keeps only string values: {"meetingId":"m1","exp":9} gives just meetingId, because numbers,
    // booleans, nulls and nested objects are dropped.
    Json.parseToJsonElement(body).jsonObject.mapNotNull { (k, v) ->
      runCatching { v.jsonPrimitive }.getOrNull()?.takeIf { it.isString }?.let { k to it.content }
    }.toMap()
  }.getOrDefault(emptyMap())

  /**
   * A null callback means the failure goes unreported.
   */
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

  /**
   * Any state but Disconnected counts, so a connecting transport already reads as true.
   */
  fun joinRoomState(state: TransportState): Boolean {
    return state != TransportState.Disconnected
  }

  inner class ConnectionStateListener : ConnectionStateCallback {
    override fun onConnectionStateChanged(newState: TransportState) {
      // Emitting runs in its own coroutine on meetingScope, so the callback returns even while
      // emit waits for collectors.
      meetingScope.launch { roomStateFlow.emit(newState) }
    }
  }

  private inner class MeetingStateConfigurer : (MeetingListener) -> Unit {
    override fun invoke(value: MeetingListener) {
      invoke2(value)
    }

    fun invoke2(listener: MeetingListener) {
      // Pushes the current chat state to the listener straight away rather than waiting for a
      // change.
      listener.applyState(chat().currentState())
    }
  }

  private class JoinRoomErrorHandler(private val cb: ((MeetingError) -> Unit)?) : (MeetingError) -> Unit {
    override fun invoke(error: MeetingError) {
      invoke2(error)
    }

    fun invoke2(error: MeetingError) {
      // Each error goes to a fresh MainScope, so cb runs later on the main thread rather than
      // inside the caller; a null cb drops the error.
      cb?.let { MainScope().launch { it.invoke(error) } }
    }
  }

  internal class DisconnectCallback(private val callback: (() -> Unit)?, private val controller: Controller) :
      () -> Unit {
    override operator fun invoke() {
      callback?.let {
        MainScope()
            .launch {
              it.invoke()
            }
      }
      // This runs right away, while the callback is only queued on the main thread, so the
      // callback sees isJoined already false.
      controller.handleDisconnect()
    }
  }
}
