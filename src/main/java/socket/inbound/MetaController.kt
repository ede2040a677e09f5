package socket.inbound

import events.EventHandler

/** What the room client hands its room-node events to (RoomClient.setEventHandler): told of the room's named events with their data. */
interface MetaController : EventHandler
