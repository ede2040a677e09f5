/*
 * Tracks the device's cameras and audio outputs and switches between them during a call. init must
 * run first. It fills the camera list from a CameraEnumerator, picks the front camera and starts
 * the InCallManagerModule, then builds the audio list from that module's outputs. After that,
 * setAudioDevice maps a chosen type onto an output route and setVideoDevice asks the plugin
 * service to switch cameras. handleEvent rebuilds the audio list when the module reports a device
 * change, and release stops the module only if init got as far as creating it.
 */
package app.platform

import android.app.Activity
import android.app.Application
import app.meeting.ControllerEvent
import app.evbenor.models.AudioDevice
import app.models.AudioDeviceType
import app.evbenor.models.LensFacing
import app.models.VideoDevice
import camera.CameraEnumerator
import events.EventHandler
import io.evbenor.core.incallmanager.InCallManagerModule
import media2.CommonMediaUtils
import observability.SdkLogger

/**
 * Handles video/audio devices.
 *
 * Also listens to media state like audio devices added or plugged.
 */
class LocalMediaHandler(
    private val utilsProvider: UtilsProvider,
    isVideoEnabled: Boolean,
    isScreenShareEnabled: Boolean
) : CommonMediaUtils(isVideoEnabled, isScreenShareEnabled), MediaUtils, EventHandler {

    /**
     * Null until init finds a front-facing camera, and stays null if none exists, so the getter
     * below falls back to the first camera.
     */
    private var selectedVideoDevice: VideoDevice? = null

    override fun getSelectedVideoDevice(): VideoDevice {
        // With no selection this returns the first listed camera, and it throws
        // NoSuchElementException if the list is empty because init found no cameras or has not
        // run.
        return selectedVideoDevice ?: videoDevices.first()
    }

    /**
     * Set in init, so any audio method called before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inCallManagerModule: InCallManagerModule

    private lateinit var dyteCameraManager: CameraEnumerator

    /**
     * The getters return these lists themselves, so callers see the in-place clears and refills
     * done by init and refreshAudioDevices.
     */
    private val videoDevices = arrayListOf<VideoDevice>()
    private val audioDevices = arrayListOf<AudioDevice>()

    override fun setAudioDevice(device: AudioDevice) {
        SdkLogger.debug("LocalMediaHandler::setAudioDevice::${device.type}")
        // UNKNOWN and any other type reach the empty branch, which leaves the current route
        // unchanged.
        when (device.type) {
            AudioDeviceType.SPEAKER -> inCallManagerModule.selectAudioOutput(InCallManagerModule.AudioOutput.SPEAKER_PHONE)
            AudioDeviceType.WIRED -> inCallManagerModule.selectAudioOutput(InCallManagerModule.AudioOutput.WIRED_HEADSET)
            AudioDeviceType.EAR_PIECE -> inCallManagerModule.selectAudioOutput(InCallManagerModule.AudioOutput.EARPIECE)
            AudioDeviceType.BLUETOOTH -> inCallManagerModule.selectAudioOutput(InCallManagerModule.AudioOutput.BLUETOOTH)
            else -> {}
        }
    }

    override fun setVideoDevice(device: VideoDevice) {
        SdkLogger.debug("LocalMediaHandler::setVideoDevice::${device.type}")

        // Choosing the device that is already selected makes no switchCamera call, so passing the
        // front camera right after init does nothing.
        if (selectedVideoDevice != device) {
            utilsProvider.getControllerContainer().pluginService.switchCamera(device.id)
            selectedVideoDevice = device
        }
    }

    override fun getVideoDevices(): List<VideoDevice> {
        return videoDevices
    }

    override fun getAudioDevices(): List<AudioDevice> {
        return audioDevices
    }

    override fun getCurrentAudioDevice(): AudioDevice {
        val unknown = AudioDevice("unknowm", AudioDeviceType.UNKNOWN)
        val currentAudioDevice = inCallManagerModule.selectedAudioOutput()
        currentAudioDevice?.let {
            // A device matches when its type's value string equals the reported output's enum
            // name. If the module reports no output, or no listed device matches, the UNKNOWN
            // placeholder is returned instead.
            return audioDevices.firstOrNull { it.type.value == currentAudioDevice.name } ?: unknown
        }
        return unknown
    }

    override fun handleEvent(event: String?, data: Any?) {
        // The first group of events is accepted with no action, and any other event is ignored.
        when (event) {
            "onAudioFocusChange", "Proximity", "WiredHeadset", "NoisyAudio",
            "MediaButton" -> {
            }
            "onAudioDeviceChanged" -> {
                SdkLogger.debug("LocalMediaHandler::onAudioDeviceChanged")
                // The list is rebuilt before deviceService is notified, so a listener that reads
                // getAudioDevices sees the new set.
                refreshAudioDevices()
                utilsProvider.getControllerContainer().deviceService.setEventListener(ControllerEvent.Dismissed)
            }
        }
    }

    override fun init() {
        // init video devies
        val appContext = utilsProvider.getPlatformUtils().getApplication() as Application
        dyteCameraManager = CameraEnumerator(appContext)
        // Clearing first keeps a repeated init from listing each camera twice.
        videoDevices.clear()
        videoDevices.addAll(dyteCameraManager.listCameras())
        SdkLogger.info("LocalMediaHandler::video_devices::${videoDevices.map { it.type }}")
        selectedVideoDevice = videoDevices.firstOrNull { it.type == LensFacing.FRONT }
        // initialise audio devices.
        inCallManagerModule = InCallManagerModule(
            utilsProvider.getPlatformUtils().getContext() as Activity,
            this
        )
        // The module is started before its outputs are read by refreshAudioDevices.
        inCallManagerModule.start("audio", true, "")
        refreshAudioDevices()
        SdkLogger.info("LocalMediaHandler::audio_devices::${audioDevices.map { it.type }}")
        // The route is updated only after the audio list has been built.
        inCallManagerModule.updateAudioRoute()
    }

    private fun refreshAudioDevices() {
        val devices = inCallManagerModule.getAudioOutputs()
        // The list is rebuilt with one entry per reported output, in the module's order. For
        // example, outputs [SPEAKER_PHONE, BLUETOOTH] become [speaker, bluetooth], and NONE
        // becomes an UNKNOWN entry.
        audioDevices.clear()
        devices.forEach {
            when (it) {
                InCallManagerModule.AudioOutput.SPEAKER_PHONE -> audioDevices.add(
                    AudioDevice(
                        "speaker",
                        AudioDeviceType.SPEAKER
                    )
                )
                InCallManagerModule.AudioOutput.WIRED_HEADSET -> audioDevices.add(
                    AudioDevice(
                        "wired",
                        AudioDeviceType.WIRED
                    )
                )
                InCallManagerModule.AudioOutput.EARPIECE -> audioDevices.add(
                    AudioDevice(
                        "earpiece",
                        AudioDeviceType.EAR_PIECE
                    )
                )
                InCallManagerModule.AudioOutput.BLUETOOTH -> audioDevices.add(
                    AudioDevice(
                        "bluetooth",
                        AudioDeviceType.BLUETOOTH
                    )
                )
                InCallManagerModule.AudioOutput.NONE -> audioDevices.add(
                    AudioDevice(
                        "unknown",
                        AudioDeviceType.UNKNOWN
                    )
                )
            }
        }
    }

    override fun release() {
        // Stops the audio module started in init.
        if (::inCallManagerModule.isInitialized) {
            inCallManagerModule.stop()
        }
    }
}
