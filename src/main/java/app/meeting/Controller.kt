package app.meeting

import connection.ConnectionStateCallback
import core.MeetingError
import dyte.core.NetworkErrorCode
import app.network.ApiClient
import app.platform.UtilsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import listeners.MeetingListener
import media2.ConferenceSession
import media2.TransportSession
import observability.MeetingLogger
import transport.TransportState

internal class Controller {
  /**
   * Replay is zero: a collector that subscribes late sees only later states.
   */
  private val roomStateFlow = kotlinx.coroutines.flow.MutableSharedFlow<TransportState>()

  private lateinit var _sfuUtils: TransportSession

  lateinit var meetingScope: CoroutineScope
  lateinit var platformUtils: UtilsProvider
  lateinit var metaController: MeetingInfo
  lateinit var apiClient: ApiClient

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
