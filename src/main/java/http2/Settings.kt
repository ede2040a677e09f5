package http2

/**
 * Values of HTTP/2 settings, indexed by setting id. Each value is either set or unset.
 *
 * This class is not thread safe.
 */
public class Settings {
    /**
     * Bit field of isSet flags.
     */
    private var set = 0

    /**
     * Flag values.
     */
    private val values = IntArray(SETTINGS_COUNT)

    /** Applies every value that is set in `other`.  */
    public fun merge(other: Settings) {
        // Only ids below SETTINGS_COUNT can ever be set, so this visits every stored value; ids
        // unset in other leave this instance unchanged.
        for (i in 0 .. SETTINGS_COUNT - 1) {
            if (!other.isSet(i)) continue
            set(i, other[i])
        }
    }

    /**
     * Returns the flag at `id`.
     */
    public operator fun get(id: Int): Int {
        // No range check here: id must be 0 to 9. An id that was never set reads as 0.
        return values[id]
    }

    public fun size(): Int {
        // Each id owns one bit, so setting the same id twice still counts once.
        return Integer.bitCount(set)
    }

    public fun headerTableSize(): Int {
        // Returns -1 when unset, so callers can tell "not sent" from a real size of 0.
        return if (set and (1 shl SETTINGS_HEADER_TABLE_SIZE) != 0) values[SETTINGS_HEADER_TABLE_SIZE] else -1
    }

    public fun initialWindowSize(): Int {
        return if (set and (1 shl SETTINGS_INITIAL_WINDOW_SIZE) != 0) values[SETTINGS_INITIAL_WINDOW_SIZE] else DEFAULT_INITIAL_WINDOW_SIZE
    }

    public fun maxConcurrentStreams(): Int {
        return if (set and (1 shl SETTINGS_MAX_CONCURRENT_STREAMS) != 0) values[SETTINGS_MAX_CONCURRENT_STREAMS] else Int.MAX_VALUE
    }

    public fun maxFrameSize(defaultValue: Int): Int {
        return if (set and (1 shl SETTINGS_MAX_FRAME_SIZE) != 0) values[SETTINGS_MAX_FRAME_SIZE] else defaultValue
    }

    /**
     * Returns true if a value has been assigned for the setting `id`.
     */
    public fun isSet(id: Int): Boolean {
        // For id 4 this is 1 shl 4 = 16.
        val bit = 1 shl id
        return set and bit != 0
    }

    /**
     * Sets the value for `id`. Fails silently if `id` is out of
     * range of valid HTTP/2 settings.
     */
    public operator fun set(
        id: Int,
        value: Int,
    ): Settings {
        if (id < 0 || id >= values.size) {
            return this // Discard unknown settings.
        }

        // The flag and the value are written together so isSet and get agree; setting an id again
        // replaces its value.
        val bit = 1 shl id
        set = set or bit
        values[id] = value
        return this
    }

    /**
     * Every id must stay below SETTINGS_COUNT (10), and so well below 32, so that it fits one bit
     * of the Int set.
     */
    companion object {
        /**
         * Number of setting ids that can be stored.
         */
        private const val SETTINGS_COUNT = 10

        /**
         * Sets the size of the header compression table used when decoding headers sent
         * by the peer.
         */
        public const val SETTINGS_HEADER_TABLE_SIZE: Int = 1

        /**
         * Sets the maximum number of concurrent streams that the peer can initiate.
         */
        public const val SETTINGS_MAX_CONCURRENT_STREAMS: Int = 4

        /**
         * Sets the maximum frame size that the peer will send.
         */
        private const val SETTINGS_MAX_FRAME_SIZE: Int = 5

        /**
         * Sets the flow-control window in bytes, affecting all streams.
         */
        public const val SETTINGS_INITIAL_WINDOW_SIZE: Int = 7

        /**
         * Returned by [initialWindowSize] when that setting is not set.
         */
        public const val DEFAULT_INITIAL_WINDOW_SIZE: Int = 65535
    }
}
