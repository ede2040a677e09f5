package core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** A meeting service that runs its work one job at a time on its own scope. */
abstract class BaseService {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1))

    protected fun baseScope(): CoroutineScope = scope
}
