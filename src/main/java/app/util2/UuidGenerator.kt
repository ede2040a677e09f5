/*
 * Produces a random version 4 UUID in its 36-character hyphenated string form.
 */
package app.util2

import java.util.UUID

class UuidGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
