package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Base of the meeting's controllers: each runs its background work in its own scope. */
abstract class BaseController {
    protected open val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
