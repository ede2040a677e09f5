/*
 * Maps each signaling request to the fixed method string that getValue returns; callers must match
 * that string, not the constant name.
 */
package app.signaling;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RpcMethod {
   GET_ROOM_STATE("getRoomState"),
   GET_ROUTER_RTP_CAPABILITIES("getRouterRtpCapabilities"),
   CREATE_WEB_RTC_TRANSPORT("createWebRtcTransport"),
   JOIN_ROOM("joinRoom"),
   CONNECT_WEB_RTC_TRANSPORT("connectWebRtcTransport"),
   PRODUCE("produce"),
   PAUSE_PRODUCER("pauseProducer"),
   RESUME_PRODUCER("resumeProducer"),
   CLOSE_PRODUCER("closeProducer"),
   MUTE_SELF_AUDIO("muteSelf"),
   UN_MUTE_SELF_AUDIO("unmuteSelf"),
   GET_CHAT_MESSAGES("getChatMessages"),
   SEND_CHAT_MESSAGE("chatMessage"),
   VOTE_POLL("votePoll"),
   GET_POLLS("getPolls"),
   NEW_POLL("newPoll"),
   GET_PAGE("getPage"),
   MUTE_ALL_VIDEO("muteAllVideo"),
   /**
    * Several strings do not follow their constant names: muteAllNew here, and below
    * disableAudioPeerNew, acceptAllRequestToJoinStage and message; renaming a constant leaves its
    * string unchanged.
    */
   MUTE_ALL_AUDIO("muteAllNew"),
   KICK_ALL("kickAll"),
   MUTE_PEER_AUDIO("disableAudioPeerNew"),
   MUTE_PEER_VIDEO("disableVideoPeer"),
   KICK_PEER("kick"),
   ADD_ROOM_PLUGIN("addPlugin"),
   REMOVE_ROOM_PLUGIN("removePlugin"),
   PIN_PARTICIPANT("pinPeer"),
   START_PRESENTING("startPresenting"),
   STOP_PRESENTING("stopPresenting"),
   ACCEPT_PRESENTING_REQUEST("acceptAllRequestToJoinStage"),
   REJECT_PRESENTING_REQUEST("rejectRequestToJoinStage"),
   REMOVE_PEER_FROM_STAGE("removePeerFromStage"),
   REQUEST_TO_JOIN_STAGE("requestToJoinStage"),
   WITHDRAW_REQUEST_TO_JOIN_STAGE("withdrawRequestToJoinStage"),
   ACCEPT_WAITLIST_REQUEST("acceptWaitingRequest"),
   REJECT_WAITLIST_REQUEST("rejectWaitingRequest"),
   ROOM_MESSAGE("roomMessage"),
   PEER_MESSAGE("message");

   private final String value;
   /**
    * Built from values(), so it lists every constant in declaration order; reordering the
    * constants changes that order and each ordinal.
    */
   private static final EnumEntries<RpcMethod> lookup = EnumEntriesKt.enumEntries(values());

   private RpcMethod(String value) {
      this.value = value;
   }

   /**
    * Returns the string fixed at construction; for example, PRODUCE gives produce.
    */
   public final String getValue() {
      return this.value;
   }
}
