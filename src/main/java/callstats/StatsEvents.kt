package callstats

import app.media.MediaConsumer
import app.media.MediaProducer

/** A hive producer's last stats, taken when it goes (forceUpdate: record even if unchanged). */
internal class ProducerStatsEvent(val forceUpdate: Boolean, val producer: MediaProducer)

/** A hive consumer's last state, taken when it goes (forceUpdate: record even if unchanged). */
class ConsumerStatsEvent(val forceUpdate: Boolean, val consumer: MediaConsumer)
