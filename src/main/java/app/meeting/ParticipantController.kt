package app.meeting

import chat.ChatMessages
import app.evbenor.models.Participant
import kotlin.jvm.internal.Ref
import events.PeerEvent
import events.PeerLeftEvent
import events.TargetEvent
import listeners.ParticipantsAdapter
import listeners.ParticipantsView

class ParticipantController {

    // Reports the first list to the hive as active speakers, then the second list as peers that left.
    private suspend fun processNewPageCoroutine(addedParticipants:List<Participant>,speaking:List<Participant>) = run<Unit> {
         addedParticipants.forEach {
            hive.handleActiveSpeaker(it.id)
        }
        // Runs only after every participant in the first list has been reported; one present in
        // both lists gets both calls.
        speaking.forEach{
            hive.onPeerLeft(it.id)
        }
    }

    /**
     * Forwards id and ack unchanged; suspends only as far as dispatchJoinRoomEvent does.
     */
    private suspend fun chatEventCoroutine(id:Int,ack:ByteArray)=run<Unit>{
        dispatchJoinRoomEvent(id,ack)
    }



    private class AddPendingItemConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.addPendingItem(item)
        }
    }

    /**
     * Holds no state, so this single object is shared by every caller.
     */
    private object ResetConsumer : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.resetView()
        }
    }

    private class AddItemConsumer(private val item:Participant) : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.addItem(item)
        }
    }

    /**
     * String == compares content, so the match is exact and case-sensitive.
     */
    private class LookupIdFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    private object DetachConsumer : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.detachView()
        }
    }

    /**
     * Keeps only participants whose peerId is set.
     */
    private object HasValueFilter : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.peerId != null
        }
    }

    /**
     * addItem runs before refresh so the refresh already includes the new item.
     */
    private class AddItemAndRefreshConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.addItem(item)
            value.refresh()
        }
    }

    private object DisposeConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.disposeSession()
        }
    }

    private class FindIdFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    private object FlushConsumer : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.flushView()
        }
    }

    private class SameIdFilter(private val item:Participant) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==item.id
        }
    }

    private class UpdateItemConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.updateItem(item)
        }
    }

    /**
     * The replacement is made before refresh, so the refreshed adapter never shows the old item.
     */
    private class ReplaceItemAndRefreshConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.replaceItem(item)
            value.refresh()
        }
    }

    /**
     * chat.messages() is fetched at invoke time, so the view gets the messages present then.
     */
    private class SetDataConsumer(private val chat:ChatMessages) : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.setData(chat.messages())
        }
    }

    private object StopConsumer : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.stopView()
        }
    }

    private class IdMapper : (Participant) -> String {
        override fun invoke(e:Participant):String{
            return e.id
        }
    }

    /**
     * Reads item.element on every call rather than at construction, so the filter matches whatever
     * participant the ref holds when invoked.
     */
    private class SameIdAsItemFilter(private val item:Ref.ObjectRef<Participant>) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==item.element.id
        }
    }

    /**
     * Keeps ids that have no key in the map; a key mapped to false still counts as present and is
     * dropped.
     */
    private class NotInMapFilter(private val map:Map<String, Boolean>) : (String) -> Boolean {
        override fun invoke(e:String):Boolean{
            return e !in map
        }
    }

    /**
     * The ref is dereferenced at invoke time, so reassigning participant.element before the
     * adapter runs this changes which item is applied.
     */
    private class ItemListApplier(private val participant:Ref.ObjectRef<Participant>) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.applyItem(participant.element)
        }
    }


    /**
     * Inner so it can call getStageParticipants() on each invoke; ids go out in stage order, and
     * an empty stage sends an empty list.
     */
    private inner class PeerIdsConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.sendIds(getStageParticipants().map(Participant::id))
        }
    }

    private class IdEqualsFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    private class RemoveItemAndRefreshConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.replaceItem(item)
            value.refresh()
        }
    }

    /**
     * Same as PeerIdsConsumer: the id list is rebuilt from the current stage each time this runs,
     * never cached.
     */
    private inner class StageIdsConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.sendIds(getStageParticipants().map(Participant::id))
        }
    }

    private inner class ParticipantIdsConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.sendIds(getStageParticipants().map(Participant::id))
        }
    }

    private class RemoveItemConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.removeItem(item)
        }
    }

    private class NestedIdMatchFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    /**
     * getChatChannels() is read when the adapter invokes this, not when the consumer is created.
     */
    private inner class PendingParticipantsConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.setPending(getChatChannels())
        }
    }

    private class RemovePendingItemConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.removePendingItem(item)
        }
    }

    private class IdMatchFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    private class MatchingIdFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    /**
     * Matches by the participant's id only; other fields of the event are ignored.
     */
    private class MatchesSourceIdFilter(private val event:PeerLeftEvent) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==event.id
        }
    }

    private class MatchesTargetIdFilter(private val event:PeerEvent) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==event.id
        }
    }

    private class MatchesOwnerIdFilter(private val event:TargetEvent) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==event.id
        }
    }

    private class MatchesPeerIdFilter(private val event:PeerEvent) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==event.id
        }
    }

    private class IdMatchPredicate(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }
}
