/*
 * Room signaling client: suspending join, leave and transport creation, plus a room id, an inbound
 * handler and a store for announced consumers.
 */
package app.meeting;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import socket.inbound.MetaController;
import socket.inbound.WebSocketConsumerModel;

public interface RoomClient {
   void setEventHandler(MetaController handler);

   Object leaveRoom(String first, String second, Continuation<? super Unit> continuation);

   void setRoomId(String roomId);

   Object joinRoom(String first, String second, Continuation<? super Unit> continuation);

   /**
    * Resumes with a String, the only call here that yields a value; joinRoom and leaveRoom resume
    * with Unit.
    */
   Object createTransport(String first, String second, String third, String fourth, boolean flag, Continuation<? super String> continuation);

   String getRoomId();

   // a remote producer's consumer the room node announced, kept before the transport adds it
   void addConsumer(WebSocketConsumerModel consumer);
}
