package proto

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize as wireSanitize

/** Text forms of message fields for toString, and the read-only copy of repeated fields. */
object ProtoText {
  fun sanitize(value: String): String = wireSanitize(value)
}

fun wrapString(value: String): String = wireSanitize(value)

fun wrapList(values: List<String>): String = wireSanitize(values)

fun <T> wrapSocketList(name: String, values: List<T>): List<T> = immutableCopyOf(name, values)
