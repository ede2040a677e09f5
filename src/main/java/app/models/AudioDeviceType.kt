package app.models

/** The kinds of audio output a call can use; [value] is the output's name as the audio module reports it. */
enum class AudioDeviceType(val value: String, val displayName: String) {
    SPEAKER("SPEAKER_PHONE", "Speaker"),
    WIRED("WIRED_HEADSET", "Wired headset"),
    EAR_PIECE("EARPIECE", "Earpiece"),
    BLUETOOTH("BLUETOOTH", "Bluetooth"),
    UNKNOWN("NONE", "Unknown"),
}
