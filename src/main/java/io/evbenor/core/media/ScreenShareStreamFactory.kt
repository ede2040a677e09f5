package io.evbenor.core.media

import media2.ScreenShareStream

/** Makes the platform's screen share and capture source. */
object ScreenShareStreamFactory {
    fun create(): ScreenShareStream = ScreenShareSource
}
