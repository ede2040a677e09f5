package socket.inbound

import events.EventHandler

/** The room client's event handler: told of the room's named events with their data. */
interface MetaController : EventHandler
