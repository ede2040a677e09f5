package app.core

/** A callback that receives one result. */
fun interface Func<R> {
    fun call(result: R)
}
