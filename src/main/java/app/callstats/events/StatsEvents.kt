package app.callstats.events

import io.evbenor.media.Consumer
import io.evbenor.media.Producer
import io.evbenor.media.Transport

/** A producer to take stats of; forceUpdate asks for a report at once. */
class ProducerStats(val forceUpdate: Boolean, val producer: Producer)

/** A consumer to take stats of; forceUpdate asks for a report at once. */
class ConsumerStats(val forceUpdate: Boolean, val consumer: Consumer)

/** A transport to take stats of; forceUpdate asks for a report at once. */
class TransportStats(val forceUpdate: Boolean, val transport: Transport)
