package app.chat.auth;

import app.env.EventSink;
import app.events.EventNames;

import sr.l0_2;

import wr.d_2;

/**
 * Receives signaling events. The event sink is supplied separately through setEventSink.
 */
public interface SignalingListener {
    void setEventSink(EventSink handler);

    Object handleEvent(
            EventNames event,
            d_2<? super l0_2> continuation
    );
}
