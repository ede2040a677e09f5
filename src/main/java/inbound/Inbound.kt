/*
 * Maps each short name to its model in socket.inbound; a typealias is the same type at compile
 * time, so values move between this package and socket.inbound with no conversion or wrapping.
 */
package inbound

/* The room-node payload models under the package the meeting's controllers import them from. */

typealias ConsumerAppData = socket.inbound.ConsumerAppData
typealias PageResponse = socket.inbound.PageResponse
typealias PeerFlags = socket.inbound.PeerFlags
/**
 * PeerLeftPayload and WebSocketPeerLeftModel below name the same type, so either name is accepted
 * wherever the other is expected.
 */
typealias PeerLeftPayload = socket.inbound.WebSocketPeerLeftModel
typealias WebSocketActiveSpeakerModel = socket.inbound.WebSocketActiveSpeakerModel
typealias WebSocketChatMessage = socket.inbound.WebSocketChatMessage
typealias WebSocketChatMessagesModel = socket.inbound.WebSocketChatMessagesModel
typealias WebSocketConsumerClosedModel = socket.inbound.WebSocketConsumerClosedModel
typealias WebSocketConsumerResumedModel = socket.inbound.WebSocketConsumerResumedModel
typealias WebSocketMeetingPeerUser = socket.inbound.WebSocketMeetingPeerUser
typealias WebSocketPeerLeftModel = socket.inbound.WebSocketPeerLeftModel
typealias WebSocketPeerMuteModel = socket.inbound.WebSocketPeerMuteModel
typealias WebSocketPeerPinnedModel = socket.inbound.WebSocketPeerPinnedModel
typealias WebSocketPluginDisabled = socket.inbound.WebSocketPluginDisabled
typealias WebSocketPluginEnabled = socket.inbound.WebSocketPluginEnabled
typealias WebSocketPluginEvent = socket.inbound.WebSocketPluginEvent
typealias WebSocketSelectedPeersModel = socket.inbound.WebSocketSelectedPeersModel
typealias WebSocketStageStatus = socket.inbound.WebSocketStageStatus
