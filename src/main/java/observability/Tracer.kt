package observability

/** Times named steps of the meeting engine: a trace starts, and its end logs how long it took. */
interface Tracer {
    fun startTrace(id: String)
    fun endTrace(id: String)
}
