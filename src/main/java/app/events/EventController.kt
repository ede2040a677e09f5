package app.events

import android.os.Handler
import android.os.Looper

/** Hands work to the main thread. */
object EventController {
    val eventBus = EventBus()

    class EventBus {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        fun main(): Handler = mainHandler
    }
}
