package app.meeting

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class Controller {
    internal class DisconnectCallback(private val callback: (() -> Unit)?, private val controller: Controller) :
        () -> Unit {
        /**
         * The callback is queued on the main dispatcher, so handleDisconnect may run before it.
         */
        override operator fun invoke() {
            callback?.let {
                MainScope()
                    .launch {
                        it.invoke()
                    }
            }
            controller.handleDisconnect()
        }
    }
}
