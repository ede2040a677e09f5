/*
 * Drives call audio through AudioManager. start switches to communication mode, takes a snapshot
 * of the outputs and registers a device callback on the main looper. Each device change is
 * compared with that snapshot; a real change reroutes audio when auto is set and then reports the
 * new list to the handler. selectAudioOutput stores a choice that updateAudioRoute keeps
 * preferring, and stop undoes start and clears both choices.
 */
package io.evbenor.core.incallmanager

import android.app.Activity
import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import events.EventHandler

/**
 * Routes call audio: lists the outputs the device has (speaker, earpiece, wired headset, Bluetooth),
 * selects one, and tells the handler ("onAudioDeviceChanged") when outputs come or go.
 */
class InCallManagerModule(private val activity: Activity, private val handler: EventHandler) {

    /**
     * NONE is chosen only when nothing else is available; routing to it changes nothing but
     * selected.
     */
    enum class AudioOutput { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var started = false
    /**
     * Compared with "video" in updateAudioRoute; any other value routes like an audio call.
     */
    private var media = "audio"
    /**
     * Read only by onDevicesChanged, so with auto off audio moves only on explicit calls.
     */
    private var auto = true
    private var selected: AudioOutput? = null
    /**
     * Survives device changes and is cleared only by stop.
     */
    private var userSelected: AudioOutput? = null
    /**
     * The last snapshot; onDevicesChanged compares new lists against it.
     */
    private var outputs: List<AudioOutput> = emptyList()

    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) = onDevicesChanged()
        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) = onDevicesChanged()
    }

    /** Starts call audio for [media] ("audio" or "video"); with [auto] the route follows the outputs. */
    fun start(media: String, auto: Boolean, ringbackUriType: String) {
        // A second start is ignored, so media and auto from the first call stay until stop.
        if (started) return
        this.media = media
        this.auto = auto
        started = true
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        // The snapshot is taken before registering, so a first callback listing the same devices
        // is dropped by the equality check.
        outputs = readOutputs()
        audioManager.registerAudioDeviceCallback(deviceCallback, Handler(Looper.getMainLooper()))
    }

    fun stop() {
        if (!started) return
        started = false
        // Unregistering first keeps device events from rerouting audio during teardown.
        audioManager.unregisterAudioDeviceCallback(deviceCallback)
        stopBluetooth()
        audioManager.isSpeakerphoneOn = false
        audioManager.mode = AudioManager.MODE_NORMAL
        selected = null
        userSelected = null
    }

    /** The outputs the device offers now, in a fixed order. */
    fun getAudioOutputs(): List<AudioOutput> {
        // Also refreshes the snapshot, so later device events compare against this list.
        outputs = readOutputs()
        return outputs
    }

    fun selectedAudioOutput(): AudioOutput? = selected

    /** Routes audio to [output] and keeps it while it is available. */
    fun selectAudioOutput(output: AudioOutput) {
        // The choice is routed even if it is not in the current outputs.
        userSelected = output
        route(output)
    }

    /**
     * Picks the route: the user's choice while available, else Bluetooth, a wired headset, the
     * speaker for video calls, the earpiece for audio calls.
     */
    fun updateAudioRoute() {
        val available = getAudioOutputs()
        // Example: the user picked EARPIECE, then plugs in a headset; readOutputs now lists
        // WIRED_HEADSET instead of EARPIECE, so Bluetooth, if present, wins, else the headset.
        // With only the speaker and earpiece, a video call gets SPEAKER_PHONE and an audio call
        // gets EARPIECE.
        val choice = userSelected?.takeIf { it in available }
            ?: listOf(AudioOutput.BLUETOOTH, AudioOutput.WIRED_HEADSET).firstOrNull { it in available }
            ?: if (media == "video" && AudioOutput.SPEAKER_PHONE in available) AudioOutput.SPEAKER_PHONE
            else if (AudioOutput.EARPIECE in available) AudioOutput.EARPIECE
            else if (AudioOutput.SPEAKER_PHONE in available) AudioOutput.SPEAKER_PHONE
            else AudioOutput.NONE
        route(choice)
    }

    private fun route(output: AudioOutput) {
        when (output) {
            AudioOutput.SPEAKER_PHONE -> {
                stopBluetooth()
                audioManager.isSpeakerphoneOn = true
            }
            // Both only turn the speaker and SCO off; no further routing is chosen here.
            AudioOutput.WIRED_HEADSET, AudioOutput.EARPIECE -> {
                stopBluetooth()
                audioManager.isSpeakerphoneOn = false
            }
            AudioOutput.BLUETOOTH -> {
                audioManager.isSpeakerphoneOn = false
                @Suppress("DEPRECATION")
                audioManager.startBluetoothSco()
                @Suppress("DEPRECATION")
                audioManager.isBluetoothScoOn = true
            }
            AudioOutput.NONE -> {}
        }
        // Set even for NONE, so selectedAudioOutput reports what was last asked for.
        selected = output
    }

    @Suppress("DEPRECATION")
    private fun stopBluetooth() {
        if (audioManager.isBluetoothScoOn) {
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
        }
    }

    private fun onDevicesChanged() {
        val now = readOutputs()
        // An unchanged list causes neither a reroute nor an event.
        if (now == outputs) return
        outputs = now
        // Rerouting before the event lets the handler read the new selectedAudioOutput.
        if (auto) updateAudioRoute()
        handler.handleEvent("onAudioDeviceChanged", now.map { it.name })
    }

    /**
     * The order is fixed: speaker, then headset or earpiece, then Bluetooth. Example: speaker,
     * earpiece and a USB headset give [SPEAKER_PHONE, WIRED_HEADSET], because any headset hides
     * the earpiece.
     */
    private fun readOutputs(): List<AudioOutput> {
        val types = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }.toSet()
        val found = mutableListOf<AudioOutput>()
        if (AudioDeviceInfo.TYPE_BUILTIN_SPEAKER in types) found.add(AudioOutput.SPEAKER_PHONE)
        if (AudioDeviceInfo.TYPE_WIRED_HEADSET in types || AudioDeviceInfo.TYPE_WIRED_HEADPHONES in types ||
            AudioDeviceInfo.TYPE_USB_HEADSET in types
        ) {
            found.add(AudioOutput.WIRED_HEADSET)
        } else if (AudioDeviceInfo.TYPE_BUILTIN_EARPIECE in types) {
            found.add(AudioOutput.EARPIECE)
        }
        // SCO, A2DP or both give one BLUETOOTH entry.
        if (AudioDeviceInfo.TYPE_BLUETOOTH_SCO in types || AudioDeviceInfo.TYPE_BLUETOOTH_A2DP in types) {
            found.add(AudioOutput.BLUETOOTH)
        }
        return found
    }
}
