/*
 * Defines the closed set of payload shapes an event can carry, encoded polymorphically with
 * kotlinx.serialization. Each variant's SerialName string is written as its type discriminator, so
 * renaming one stops previously encoded data from decoding.
 */
package an

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import xm.ConnectionInfo
import xm.EcommerceTracker
import xm.MessageModel
import xm.MetaController

/**
 * Being sealed, every subclass is known to the generated serializer at compile time, with no
 * manual registration.
 */
@Serializable
@SerialName("io.evbenor.callstats.events.EventData")
sealed interface EventData {

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.ParticipantRoleData")
    class ParticipantRoleData(val participantRole: String): EventData

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.PreCallTestData")
    class PreCallTestData(val connectionInfo: ConnectionInfo?): EventData

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.EmptyData")
    object EmptyData: EventData

    /**
     * Encoding fails unless the SerializersModule provides a contextual serializer for Any.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.Object")
    class ObjectData(
        // Map values are resolved through a contextual serializer at runtime
        val data: MutableMap<String, @Contextual Any>
    ): EventData

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.CallJoinData")
    class CallJoinData(
        val peerMetaData: PeerMetaData
    ): EventData

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.RegionalNetworkQualityTestData")
    class RegionalNetworkQualityTestData(val networkResults: MetaController): EventData

    /**
     * The element type is a concrete class, so list entries are encoded without a discriminator.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.NetworkQualityTestData")
    class NetworkQualityTestData(val regionData: MutableList<RegionalNetworkQualityTestData>): EventData

    /**
     * All four fields are nullable, so a ping may carry any subset of stats.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.PingStatsData")
    class PingStatsData(
        val producingTransportStats: ProducerEvent?,
        val consumingTransportStats: ProducerEvent?,
        val producerStats: MutableList<MessageModel>?,
        val consumerStats: MutableList<EcommerceTracker>?
    ): EventData
}
