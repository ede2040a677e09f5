package transport

/** The state of the meeting's connection to its room, as the controller's room-state flow carries it. */
enum class TransportState { Connecting, Connected, Reconnecting, Disconnected }
