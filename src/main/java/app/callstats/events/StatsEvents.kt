package app.callstats.events

import io.evbenor.media.Consumer
import io.evbenor.media.Producer
import io.evbenor.media.Transport

/*
 * A producer, consumer or transport handed to the call-stats client. forceUpdate asks for its
 * figures to be taken at once instead of at the next ping.
 */

data class ProducerStats(val forceUpdate: Boolean, val producer: Producer)

data class ConsumerStats(val forceUpdate: Boolean, val consumer: Consumer)

data class TransportStats(val forceUpdate: Boolean, val transport: Transport)
