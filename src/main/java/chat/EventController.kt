package chat

/** A chat controller as the meeting's event handling holds it (the room-node or the socket-service chat). */
interface EventController
