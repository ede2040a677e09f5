package clock

/** The device's wall clock, as the tracer times its spans by. */
object WallClock {
    fun now(): Time = Time(System.currentTimeMillis())

    /** A moment of the wall clock. */
    class Time(private val epochMillis: Long) {
        fun toMillis(): Long = epochMillis
    }
}
