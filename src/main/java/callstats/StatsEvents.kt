package callstats

import app.media.MediaConsumer
import app.media.MediaProducer

/*
 * A hive consumer or producer handed to the call-stats client when its transport closes;
 * forceUpdate asks for its figures to be recorded at once.
 */

internal data class ConsumerStatsEvent(val forceUpdate: Boolean, val consumer: MediaConsumer)

internal data class ProducerStatsEvent(val forceUpdate: Boolean, val producer: MediaProducer)
