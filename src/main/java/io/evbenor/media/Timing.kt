/*
 * A serializable holder for two integers, start and stop, with no checks between them.
 */
package io.evbenor.media

import kotlinx.serialization.Serializable

@Serializable
class Timing(
    val start: Int,
    val stop: Int
)
