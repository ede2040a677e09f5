package listeners

import app.evbenor.models.Participant
import app.evbenor.models.ParticipantItem

/** A list that shows the meeting's peers and its pending (waiting) ones. */
interface ParticipantsAdapter {
    fun addItem(item: Participant)
    fun updateItem(item: Participant)
    fun replaceItem(item: Participant)
    fun applyItem(item: Participant)
    fun removeItem(item: Participant)
    fun addPendingItem(item: Participant)
    fun removePendingItem(item: Participant)
    fun setPending(items: List<ParticipantItem>)
    fun sendIds(ids: List<String>)
    fun refresh()
    fun disposeSession()
}
