package listeners

import app.evbenor.models.Participant

/** The view that holds the peers' tiles. */
interface ParticipantsView {
    fun addItem(item: Participant)
    fun resetView()
    fun flushView()
    fun detachView()
    fun stopView()
    fun setData(messages: List<*>)
}
