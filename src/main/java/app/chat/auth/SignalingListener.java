/*
 * Receives signaling events through a suspending handler, with an event sink set beforehand to
 * receive its output.
 */
package app.chat.auth;

import app.env.EventSink;
import app.events.EventNames;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface SignalingListener {
    void setEventSink(EventSink handler);

    Object handleEvent(
            EventNames event,
            Continuation<? super Unit> continuation
    );
}
