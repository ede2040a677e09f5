package items

/** Told when the stage-invite dialog shows and when it goes. */
interface StageListener {
    fun onStageShown() {}
    fun onStageDismissed() {}
}
