package plugin

/** The kinds of message a plugin's page exchanges with the meeting. */
enum class PluginEventType(val id: String) {
    SEND_DATA("send-data"),
}
