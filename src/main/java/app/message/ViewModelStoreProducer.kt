/*
 * Fetches the view model store from the produced owner on each call; a null or non-store owner
 * throws.
 */
package app.message

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provides the ViewModelStore from the owner producer.
 */
class ViewModelStoreProducer(
    private val ownerProducer: () -> Any?,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
