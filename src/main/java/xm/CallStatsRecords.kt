package xm

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/*
 * The call-stats records the call's events carry (an.EventData): each holds its figures by name,
 * as the stats collector reads them off the connection.
 */

/** What a pre-call test found of the connection (type, round trip, bandwidth, ...). */
@Serializable
data class ConnectionInfo(val values: Map<String, JsonElement> = emptyMap())

/** A region's network quality results (latency, jitter, loss, ...). */
@Serializable
data class MetaController(val region: String = "", val values: Map<String, JsonElement> = emptyMap())

/** One producer's stats. */
@Serializable
data class MessageModel(val producerId: String = "", val values: Map<String, JsonElement> = emptyMap())

/** One consumer's stats. */
@Serializable
data class EcommerceTracker(val consumerId: String = "", val values: Map<String, JsonElement> = emptyMap())
