package app.evbenor.models

import app.models.AudioDeviceType

/** An audio output the call can be routed to. */
data class AudioDevice(val id: String, val type: AudioDeviceType) {
    /** The kind of output, as the device selector lists it. */
    val device: AudioDeviceType get() = type
}
