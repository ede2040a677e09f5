package utils

import app.evbenor.models.SelfParticipant

/** Role checks of the stage grid. */
object FrameBitmapHolder {
    /** Whether the local user presents (hosts) the webinar rather than watching it. */
    @JvmStatic
    fun isPresenter(self: SelfParticipant): Boolean = self.isHost
}
