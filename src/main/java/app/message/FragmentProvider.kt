package app.message

import androidx.fragment.app.Fragment

/**
 * Provides the already existing fragment instance.
 */
class FragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {

    /**
     * Returns the same instance on every call; nothing new is created.
     */
    override fun invoke(): Fragment = fragment
}
