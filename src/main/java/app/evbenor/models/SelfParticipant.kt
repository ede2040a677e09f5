/*
 * Represents the local user in a meeting by adding the self controller's media, device and stage
 * calls to Participant, plus the user's permissions and stage-request state. Media toggles and
 * camera changes are launched in the participant's scope and return at once. Device lists and some
 * permission checks block the caller with runBlocking. Permissions start from the joining preset,
 * and setPermissions swaps them while carrying the old backend over.
 */
package app.evbenor.models

import app.chat.ParticipantFlags
import app.meeting.DeviceKind
import app.meeting.MeetingInfo
import app.meeting.ParticipantController
import app.meeting.PermissionRequestController
import app.meeting.SelfController
import app.meeting.StageStatus
import app.models.AudioDeviceType
import app.stream.MeetingChatMessage
import app.stream.MeetingChatPermissions
import app.stream.MediaSettings
import app.stream.ParticipantInfo
import app.stream.StreamBackend
import host.RoomNodeController
import io.evbenor.core.VideoView
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The primary constructor passes Participant the preset's permissions from participantInfo; the
 * same call seeds the permissions property below.
 */
class SelfParticipant internal constructor(
    id: String,
    override val userId: String,
    override var name: String,
    override val imageUrl: String?,
    override val isHost: Boolean,
    override val customId: String?,
    override val flags: ParticipantFlags,
    override val presetName: String,
    private val selfController: SelfController,
    participantInfo: ParticipantInfo,
    participantController: ParticipantController,
    private val metaController: MeetingInfo,
    hostController: RoomNodeController,
    private val permissionController: PermissionRequestController,
    ) : Participant(
    id,
    userId,
    name,
    imageUrl,
    isHost,
    customId,
    flags,
    presetName,
    participantController,
    hostController,
    participantInfo.preset().permissions(),
) {

    /**
     * The form the self controller builds the local participant in: the user's ids and names, its
     * starting chat permissions and the preset it joined with.
     */
    internal constructor(
        id: String,
        userId: String,
        displayName: String,
        presetName: String,
        isPinned: Boolean,
        customParticipantId: String?,
        permissions: MeetingChatPermissions,
        customData: Map<String, String>,
        roomEventsEmitter: SelfController,
        participant: ParticipantInfo,
        participantController: ParticipantController,
        metaController: MeetingInfo,
        hostController: RoomNodeController,
        permissionController: PermissionRequestController,
    ) : this(
        id,
        userId,
        displayName,
        participant.picture,
        participant.presetInfo.permissions.canUseHostControls(),
        customParticipantId,
        ParticipantFlags(),
        presetName,
        roomEventsEmitter,
        participant,
        participantController,
        metaController,
        hostController,
        permissionController,
    ) {
        // This body runs after the primary constructor and all property initializers, so
        // permissions already holds the preset value and only its chatPermissions are replaced.
        this.permissions = this.permissions.copy(chatPermissions = permissions)
    }

    /**
     * These JVM names avoid a clash with the getPermissions() and setPermissions(...) functions
     * declared below, which would share the accessors' default signatures.
     */
    @get:JvmName("currentPermissions")
    @set:JvmName("replacePermissions")
    var permissions = participantInfo.preset().permissions()
        private set
    private val peerPermissions = participantInfo.preset()

    /**
     * Stage-request state for the local user is NONE until setState is called; it is renamed on
     * the JVM for the same clash with getState and setState.
     */
    @get:JvmName("currentState")
    @set:JvmName("replaceState")
    var state: MeetingPermissionInfo = MeetingPermissionInfo.NONE
        private set

    private val roomEvents = participantInfo.preset().customData()

    fun setPermissions(newPermissions: MeetingChatMessage) {
        try {
            // Runs before the swap so the incoming object receives the previous permissions' backend
            // value.
            newPermissions.setBackend(permissions.getBackend())
        } catch (e: Exception) {
            // failures are ignored; the new permissions are applied regardless
        }
        permissions = newPermissions
    }

    fun setState(newState: MeetingPermissionInfo) {
        state = newState
    }

    fun getState() = state

    fun enableAudio() {
        // The call is launched in the participant's scope, so it returns before the controller
        // acts, and a failure surfaces in that scope rather than to the caller.
        scope.launch {
            selfController.enableAudio()
        }
    }

    override fun disableAudio() {
        scope.launch {
            selfController.disableAudio()
        }
    }

    /**
     * Unlike disableScreenshare, this calls the controller directly and returns its result.
     */
    fun enableScreenshare() = selfController.enableScreenshare()

    fun getVideoDevices(): List<DyteVideoDevice> {
        // This blocks the calling thread until the controller's suspend call delivers the list,
        // and every read of videoDevices repeats the call.
        return runBlocking { selfController.getVideoDevices() }
    }

    fun enableVideo() {
        scope.launch {
            selfController.enableVideo()
        }
    }

    fun disableScreenshare() {
        scope.launch {
            selfController.disableScreenshare()
        }
    }

    override fun disableVideo() {
        scope.launch {
            selfController.disableVideo()
        }
    }

    fun isMicrophoneMuted() = selfController.isRoomJoined()
    fun setAudioDevice(dyteAndroidDevice: AudioDevice) = selfController.setAudioDevice(dyteAndroidDevice)
    fun getAudioDevices(): List<AudioDevice> {
        return runBlocking { selfController.getAudioDevices() }
    }
    /**
     * Connected means a peer id has been assigned; until then peerId is null.
     */
    fun isConnected() = peerId != null
    fun getCurrentAudioDevice(): AudioDevice {
        // This never returns null: with nothing selected, a placeholder of type UNKNOWN comes
        // back.
        return selfController.getSelectedAudioDevice() ?: AudioDevice("", AudioDeviceType.UNKNOWN)
    }

    fun getCurrentVideoDevice(): DyteVideoDevice {
        return selfController.getSelectedVideoDevice() ?: DyteVideoDevice("", LensFacing.UNKNOWN)
    }

    fun isOnStage(): Boolean {
        // This is true if the locally recorded state is ACCEPTED or the controller's participant
        // reference yields ON_STAGE; for example, state NONE with that reference at ON_STAGE still
        // gives true.
        return getState() == MeetingPermissionInfo.ACCEPTED || selfController.getSelfParticipantRef().j() == StageStatus.ON_STAGE
    }

    fun setVideoDevice(dyteVideoDevice: DyteVideoDevice) {
        // The switch is asynchronous, so videoDevice read right afterwards may still give the
        // previous camera.
        scope.launch {
            selfController.setVideoDevice(dyteVideoDevice)
        }
    }

    fun getSelfController(): SelfController {
        return selfController
    }


    fun getVideoView(): VideoView {
        return selfController.getSelfPreview()
    }

    override fun getMetaId(): String {
        return metaController.getServerUrl()
    }
    fun getPermissions() = permissions

    fun isAudioOn() = audioEnabled

    /**
     * This writes only the inherited audioEnabled flag that isAudioOn, isMicrophoneOn and the
     * isMicrophoneMuted property read; no controller call is made.
     */
    fun setAudioOn(on: Boolean) {
        audioEnabled = on
    }

    fun isVideoOn() = videoEnabled

    /**
     * As with audio, this sets the flag that isVideoOn reads without calling the controller.
     */
    fun setVideoOn(on: Boolean) {
        videoEnabled = on
    }

    val roomJoined: Boolean get() = selfController.isRoomJoined()

    fun getPermissionLevel(): StreamBackend {
        // Because setPermissions hands the old backend to the new object, this level carries over
        // across permission swaps when that hand-off succeeds.
        return getPermissions().getBackend()
    }

    /**
     * This reads the current permissions, which can differ from isHost, fixed at construction; the
     * caller blocks while the check runs in the scope's context.
     */
    fun canDoParticipantHostControls(): Boolean = runBlocking {
        withContext(scope.coroutineContext) {
            getPermissions().canUseHostControls()
        }
    }


    // the local participant's devices and state under the names the UI kit reads them by
    @get:JvmName("currentAudioDevice")
    val currentAudioDevice: AudioDevice get() = getCurrentAudioDevice()

    /**
     * Each of these getters calls through on every read, and the two list properties block as
     * their functions do.
     */
    @get:JvmName("currentVideoDevice")
    val currentVideoDevice: DyteVideoDevice get() = getCurrentVideoDevice()

    @get:JvmName("audioDevices")
    val audioDevices: List<AudioDevice> get() = getAudioDevices()

    @get:JvmName("videoDevices")
    val videoDevices: List<DyteVideoDevice> get() = getVideoDevices()

    /** The camera in use; setting it switches the camera. */
    @get:JvmName("videoDevice")
    @set:JvmName("videoDevice")
    var videoDevice: DyteVideoDevice
        get() = getCurrentVideoDevice()
        set(device) = setVideoDevice(device)

    /**
     * Both derive from audioEnabled: with it false, isMicrophoneOn is false and isMicrophoneMuted
     * is true.
     */
    val isMicrophoneOn: Boolean get() = isAudioOn()

    /**
     * It is renamed on the JVM because its default getter would clash with the isMicrophoneMuted()
     * function, which reads the controller's joined state instead.
     */
    @get:JvmName("microphoneMuted")
    val isMicrophoneMuted: Boolean get() = !isAudioOn()

    /**
     * It is renamed on the JVM since getPermissionLevel() already exists as a function.
     */
    @get:JvmName("permissionLevel")
    val permissionLevel: StreamBackend get() = getPermissionLevel()

    /** Whether there is another camera to switch to (and video is allowed at all). */
    val canSwitchCamera: Boolean get() = selfController.isVideoAllowed() && getVideoDevices().size > 1

    /** The local participant itself, as the kit's views and the polls reach it. */
    val self: SelfParticipant get() = this
    val local: SelfParticipant get() = this
    val localId: String get() = id

    /** What the preset lets the local participant do on stage and in a livestream. */
    fun settings(): MediaSettings = MediaSettings(permissions)

    /**
     * This asks the permission controller about the microphone; hasCameraPermission does the same
     * for the camera.
     */
    fun hasMicrophonePermission() = permissionController.hasPermission(DeviceKind.MICROPHONE)

    fun hasCameraPermission() = permissionController.hasPermission(DeviceKind.CAMERA)

    /**
     * This is true when either the own screen-share access or the viewer access is ALLOWED; for
     * example, own access not allowed but viewer access allowed still gives true. The caller
     * blocks until the check ends.
     */
    fun shouldShowSetupScreen(): Boolean = runBlocking {
        withContext(scope.coroutineContext) {
            getPermissions().screenSharePermissions().access() == ScreenShareAccess.ALLOWED || getPermissions().screenSharePermissions()
                .viewer().access() == ScreenShareAccess.ALLOWED

        }
    }
}
