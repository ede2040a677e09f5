package app.platform

import app.evbenor.models.AudioDevice
import app.models.VideoDevice
import media2.MediaManager

/**
 * The platform's media devices on top of the media manager: the cameras and audio outputs it
 * offers, the selected ones, and set-up (init) and release.
 */
interface MediaUtils : MediaManager {
    fun init()

    /** Set-up with the platform context; the handler reads the context from the platform utils itself. */
    fun init(context: Any?) = init()

    fun release()

    fun getVideoDevices(): List<VideoDevice>

    fun getAudioDevices(): List<AudioDevice>

    fun getSelectedVideoDevice(): VideoDevice

    fun getCurrentAudioDevice(): AudioDevice

    fun getSelectedAudioDevice(): AudioDevice = getCurrentAudioDevice()

    fun setAudioDevice(device: AudioDevice)

    fun setVideoDevice(device: VideoDevice)
}
