/*
 * Adapts a Kotlin function into a LiveData Observer whose identity is the wrapped function, so two
 * wrappers of one function count as the same observer.
 */
package com.belrozo.videobox.view.mm

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
    private val function: (T?) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Accepts any Observer that is also a FunctionAdapter with an equal delegate, which keeps
     * equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
            other is FunctionAdapter &&
            functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: T) = function(value)
}
