package socket.inbound

/** What the room client hands its room-node events to (RoomClient.setEventHandler); nothing calls into it yet. */
interface MetaController
