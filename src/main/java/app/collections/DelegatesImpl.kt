package app.collections

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize

/** Read-only copies of message fields and their text forms, on Wire's runtime. */
object DelegatesImpl {
    @JvmStatic fun <T> wrapList(name: String, list: List<T>): List<T> = immutableCopyOf(name, list)
    @JvmStatic fun <K, V> wrapMap(name: String, map: Map<K, V>): Map<K, V> = immutableCopyOf(name, map)
    @JvmStatic fun wrapString(value: String): String = sanitize(value)
    @JvmStatic fun joinStrings(values: List<String>): String = sanitize(values)
}
