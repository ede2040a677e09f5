package plugins.socketservice

/**
 * The plugin events of the meeting socket, each with its event key. A message without data goes as text
 * (its frame read as UTF-8), so keys stay below 128 to be a single valid byte.
 */
enum class PluginEventType(val id: Int) {
    GET_PLUGINS(30),
    ADD_PLUGIN(31),
    REMOVE_PLUGIN(32),
    ENABLE_PLUGIN_FOR_ROOM(33),
    DISABLE_PLUGIN_FOR_ROOM(34),
    ENABLE_PLUGIN_FOR_PEERS(35),
    DISABLE_PLUGIN_FOR_PEERS(36),
    CUSTOM_PLUGIN_EVENT_TO_ROOM(37),
    CUSTOM_PLUGIN_EVENT_TO_PEERS(38),
    CUSTOM_PLUGIN_EVENT_TO_PARENT(39),
    STORE_INSERT_KEYS(40),
    STORE_GET_KEYS(41),
    STORE_DELETE_KEYS(42),
    STORE_DELETE(43),
    CHAT_MESSAGE(44),
    GET_PEER(45),
    GET_PEERS(46),
    GET_ROOM_NAME(47),
    GET_DISPLAY_TITLE(48),
    GET_PLUGIN_INITIATOR(49),
}
