/*
 * Fans controller events out to three listener lists: room, live-stream and recording.
 * setEventListener launches a coroutine on scope and switches to Dispatchers.Main, so handleEvent
 * and every listener callback it makes run on that dispatcher. Room and live-stream listeners are
 * added and removed through paired overrides, and dispose empties the room and recording lists.
 * Most branches iterate a toList() snapshot, so a listener that registers or unregisters during a
 * callback does not disturb the loop in progress. Several events carry no data of their own and
 * read current values from controllerContainer services at dispatch time.
 */
package app.meeting

import app.meeting.ControllerEvent.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.LiveStreamListener
import listeners.MeetingListener
import listeners.RecordingListener
import listeners.RoomListener

class EventController(controllerContainer: MeetingServices) :
    BasePermissionController(controllerContainer), MediaSession {

    /**
     * onConsumerAdded and onTransportUpdated append without a duplicate check, so a listener added
     * twice is called twice per event and needs two removals.
     */
    private val roomListeners = arrayListOf<RoomListener>()
    private val liveStreamListeners = arrayListOf<LiveStreamListener>()
    private val recordingListeners = arrayListOf<RecordingListener>()

    /**
     * Returns at once; the event is handled later inside a coroutine on scope, switched to
     * Dispatchers.Main for all listener calls.
     */
    override fun setEventListener(eventType: ControllerEvent) {
        scope.launch {
            withContext(Dispatchers.Main) {
                handleEvent(eventType)
            }
        }
    }

    private fun handleEvent(event: ControllerEvent) {
        // Bare names such as Unmuted and Connected refer to ControllerEvent objects through the
        // wildcard import.
        when (event) {
            is ControllerEvent.TabChanged -> {
                // activeTab is a pair: each listener gets the whole pair first, then its first and
                // second parts split out.
                roomListeners.toList().forEach { listenerRooms ->
                    listenerRooms.onTabChanged(event.activeTab)
                    listenerRooms.onTabDetailsChanged(event.activeTab.first, event.activeTab.second)
                }
            }
            is ControllerEvent.ExceptionEvent -> {
                roomListeners.toList().forEach {
                    it.onException(event.exception)
                }
            }
            is ControllerEvent.FailureEvent -> {
                roomListeners.toList().forEach {
                    it.onFailure(event.exception)
                }
            }
            is ControllerEvent.PageChanged -> {
                liveStreamListeners.toList().forEach {
                    it.onPageChanged(event.page)
                }
            }

            is ControllerEvent.ParticipantSelected -> {
                roomListeners.toList().forEach {
                    it.onParticipantSelected()
                }

                recordingListeners.toList().forEach {
                    // getSelfParticipant is called again for each recording listener, so each gets
                    // the value current at its own turn.
                    it.onParticipantsUpdated(controllerContainer.roomService.getSelfParticipant())
                }
            }
            is ControllerEvent.ScreenSharesUpdated -> {
                recordingListeners.toList().forEach {
                    it.onScreenSharesUpdated(event.screenShares)
                }
            }
            is ControllerEvent.PluginsUpdated -> {
                // iterates the live list, not a copy
                recordingListeners.forEach {
                    it.onPluginsUpdated(event.activePlugins)
                }
            }
            // Three separate passes: every recording listener gets the self participant before any
            // gets the plugin list, and room listeners hear onRoomReady only after both.
            Unmuted -> {
                recordingListeners.toList().forEach {
                    it.onParticipantsUpdated(controllerContainer.roomService.getSelfParticipant())
                }

                recordingListeners.toList().forEach {
                    it.onPluginsUpdated(controllerContainer.statsService.getActivePlugins())
                }

                roomListeners.toList().forEach {
                    it.onRoomReady()
                }
            }
            // Connection details are read from configService once per listener at dispatch time;
            // sessionId is passed by name.
            Connected -> {
                recordingListeners.toList().forEach {
                    it.onConnected(
                        controllerContainer.configService.roomName,
                        controllerContainer.configService.getHost(),
                        controllerContainer.configService.getToken(),
                        controllerContainer.configService.meetingType.name,
                        sessionId = controllerContainer.configService.getSessionId(),
                    )
                }
            }

            // dispose runs after the loop, so every room listener still hears onHidden before the
            // room and recording lists are emptied; live-stream listeners stay registered.
            Hidden -> {
                roomListeners.toList().forEach {
                    it.onHidden()
                }
                dispose()
            }
            Shown -> {
                roomListeners.toList().forEach {
                    it.onShown()
                }
            }

            Loading -> {
                roomListeners.toList().forEach {
                    it.onLoading()
                }
            }
            Cleared -> {
                roomListeners.toList().forEach {
                    it.onCleared()
                }
            }
            Reset -> {
                roomListeners.toList().forEach {
                    it.onReset()
                }
            }

            // Two passes so every live-stream listener receives the current lifecycle status
            // before any receives onStarted; Refreshed and Closed follow the same order.
            Started -> {
                liveStreamListeners.toList().forEach {
                    it.onStatusChanged(controllerContainer.lifecycle.status)
                }

                liveStreamListeners.toList().forEach {
                    it.onStarted()
                }
            }

            Opened -> {
                liveStreamListeners.toList().forEach {
                    it.onOpened()
                }
            }
            ControllerEvent.Refreshed -> {
                liveStreamListeners.toList().forEach {
                    it.onStatusChanged(controllerContainer.lifecycle.status)
                }

                liveStreamListeners.toList().forEach {
                    it.onRefreshed()
                }
            }
            Closed -> {
                liveStreamListeners.toList().forEach {
                    it.onStatusChanged(controllerContainer.lifecycle.status)
                }

                liveStreamListeners.toList().forEach {
                    it.onClosed()
                }
            }

            Stopped -> {
                liveStreamListeners.toList().forEach {
                    it.onStopped()
                }
            }

            is ControllerEvent.ParticipantsChanged -> {
                recordingListeners.toList().forEach {
                    it.onScreenShareParticipantsChanged(event.participants)
                }
            }
            // everyone was removed: the meeting ended for all
            Muted -> {
                roomListeners.toList().forEach {
                    it.onEnded()
                }
            }

            // No listener list is notified here; the leave request goes through roomService
            // instead.
            Dismissed -> {
                controllerContainer.roomService.emitEvent(LeaveRoomAction)
            }
        }
    }

    override fun onProducerAdded(roomEventsListener: RoomListener) {
        // remove() drops only the first occurrence, so a room listener added twice stays
        // registered once after one call.
        if (roomListeners.contains(roomEventsListener)) roomListeners.remove(roomEventsListener)
    }

    override fun onConsumerAdded(roomEventsListener: RoomListener) {
        this.roomListeners.add(roomEventsListener)
    }

    /**
     * Same removal rule as onProducerAdded, applied to the live-stream list.
     */
    override fun onTransportCreated(liveStreamEventsListener: LiveStreamListener) {
        if (liveStreamListeners.contains(liveStreamEventsListener))
            liveStreamListeners.remove(liveStreamEventsListener)
    }

    /**
     * liveStreamListeners is left untouched; room and recording callbacks then reach no one until
     * listeners are added again.
     */
    override fun dispose() {
        roomListeners.clear()
        recordingListeners.clear()
    }

    override fun onTransportUpdated(liveStreamEventsListener: LiveStreamListener) {
        liveStreamListeners.add(liveStreamEventsListener)
    }

    /**
     * Passed to roomService.emitEvent; invoking it on a MeetingListener calls that listener's
     * leave().
     */
    private object LeaveRoomAction : (MeetingListener) -> Unit {
        override fun invoke(listener: MeetingListener) {
            listener.leave()
        }
    }
}
