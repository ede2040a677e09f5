package io.evbenor.core.media

import media2.ScreenShareStream

/** The platform's screen share and camera stream source. */
internal object ScreenShareStreamFactory {
    fun create(): ScreenShareStream = ScreenShareSource
}
