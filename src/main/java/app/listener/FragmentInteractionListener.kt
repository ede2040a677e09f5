package app.listener

/** What a fragment tells its host activity (HomeActivity): the user left for another app, e.g. a file picker. */
interface FragmentInteractionListener {
    fun onInteractionPaused()
}
