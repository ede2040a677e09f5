/*
 * Takes a signed-in learner from a live session's page through the waiting room and the pre-join
 * screen into the webinar screen, with a second meeting client in the same room as the teacher.
 * Tests then check chat, polls, stage requests, recording, participants, leaving and device
 * settings from both sides. joinClass() fixes the order that nearly every test relies on: boot
 * with the seeding hook, teacher joins, then the learner opens and joins, so the teacher is
 * already there. until() polls conditions that depend on the other client, while settle() only
 * waits a fixed time. The waiting-room tests instead drive the Activity lifecycle through its
 * controller.
 */
package com.galridex.reader.activity

import android.app.Activity
import android.content.Intent
import android.media.AudioDeviceInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.chat.TextChatMessage
import app.chat.ui.ChatBottomSheetFragment
import app.zalmebex.ZalmeBexFragment
import dyte.io.uikit.screens.chat.ChatFragment
import dyte.io.uikit.view.controlbars.DyteWebinarControlBarView
import app.evbenor.models.MeetingInfoV2
import app.webinar.WebinarFragment
import backend.Backend
import backend.participantToken
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.store.bootApp
import com.galridex.reader.store.openStarted
import com.google.gson.JsonObject
import dyte.core.DyteMobileClient
import dyte.core.until
import dyte.io.uikit.view.DyteJoinButton
import host.AndroidHostRunner
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.annotation.Config
import setup.SetupFragment

/** The meeting screens: a registered learner joins a live session's class from its page, with the teacher in it. */
@RunWith(AndroidHostRunner::class)
@Config(qualifiers = "h2400dp")
class MeetingScreensTest {
    /**
     * lateinit, because every test assigns it through bootApp, either directly or inside
     * joinClass.
     */
    private lateinit var backend: Backend
    /**
     * Null when no teacher joined, or after a test has made the teacher leave, so down() skips
     * leaveRoom in those cases.
     */
    private var teacher: DyteMobileClient? = null

    @After fun down() {
        // The teacher leaves while the backend is still answering; the backend stops only after
        // that.
        teacher?.leaveRoom()
        backend.stop()
    }

    /** The teacher in the class: an engine client with the token the session's join hands out. */
    private fun teacherJoins(userId: String): DyteMobileClient {
        // A token for the room of session ls1 carrying the teacher's id and display name; the id
        // decides the teacher's role, and u2 is the session's host.
        val token = participantToken("room-ls1", JsonObject().apply { addProperty("_id", userId); addProperty("name", "Ravi Kumar") }, true)
        // The client is built on a bare Activity made only to host it.
        val client = dyte.core.DyteMobileClientBuilder.build(Robolectric.buildActivity(Activity::class.java).setup().get())
        val ready = AtomicBoolean()
        val joined = AtomicBoolean()
        client.B(object : listeners.RoomListener { override fun onRoomReady() = ready.set(true) })
        // init runs after the room listener is in place and joinRoom waits for ready, so the ready
        // event cannot be missed by registering too late.
        client.init(MeetingInfoV2(token, false, false))
        until("the teacher's meeting") { ready.get() }
        // The second lambda runs if joining fails and fails the test through error().
        client.joinRoom({ joined.set(true) }, { error("the teacher could not join") })
        until("the teacher in the room") { joined.get() }
        return client
    }

    /** From the session's page ("Join now"), through the waiting room, into the meeting's pre-join screen. */
    private fun openMeeting(): DyteMeetingActivity {
        // Records u1 as registered for ls1 in loggedIn mode before the page is built, so the page
        // reads the registration on its first load.
        backend.store.add("liveRegistrations", JsonObject().apply {
            addProperty("sessionId", "ls1"); addProperty("userId", "u1"); addProperty("mode", "loggedIn")
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveSessionsLandingPageActivity::class.java).putExtra("ITEM_ID", "ls1")
        val page = Robolectric.buildActivity(LiveSessionsLandingPageActivity::class.java, intent).setup().get().also { settle() }
        // The button's click starts the waiting room; openStarted then follows each started screen
        // in turn, the waiting room and then the meeting.
        page.binding.registerBtn.performClick(); settle()
        val waitingRoom = openStarted(page, DyteLiveClassActivity::class.java)
        val meeting = openStarted(waitingRoom, DyteMeetingActivity::class.java)
        // The meeting reaches its pre-join screen asynchronously, so the test polls until a
        // SetupFragment is attached.
        until("the pre-join screen") { meeting.supportFragmentManager.fragments.any { it is SetupFragment } }
        return meeting
    }

    /** Joins from the pre-join screen (its name field filled from the session's join) into the webinar screen. */
    private fun joinClass(teacherId: String = "u-teacher", seed: backend.Store.() -> Unit = {}): WebinarFragment {
        backend = bootApp(signedIn = true)
        // seed runs after boot and before the teacher joins, so changes such as a preset
        // permission are already stored when the room first reads them.
        backend.store.seed()
        teacher = teacherJoins(teacherId)
        val meeting = openMeeting()
        val setup = meeting.supportFragmentManager.fragments.filterIsInstance<SetupFragment>().single().requireView()
        // The name field must already hold the learner's name, filled from the session's join.
        assertEquals("Asha Rao", setup.findViewById<EditText>(app.resources.ViewIds.textInputEditText).text.toString())
        setup.findViewById<DyteJoinButton>(app.resources.ViewIds.dytejoinbutton_setup_screen).performClick()
        until("the webinar screen") { meeting.supportFragmentManager.fragments.any { it is WebinarFragment } }
        // Once the webinar fragment exists, a further second lets its views bind to the meeting's
        // state.
        settle(1000)
        return meeting.supportFragmentManager.fragments.filterIsInstance<WebinarFragment>().single()
    }

    /**
     * Depth-first search for the first view of type cls that passes ok; each view is checked
     * before its children, and null is returned when nothing matches.
     */
    private fun <T : View> View.find(cls: Class<T>, ok: (T) -> Boolean = { true }): T? = when {
        cls.isInstance(this) && ok(cls.cast(this)) -> cls.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(cls, ok) }
        else -> null
    }

    /** The webinar screen's "More" sheet. */
    private fun more(webinar: WebinarFragment): ZalmeBexFragment {
        // The control bar's More toggle opens a ZalmeBexFragment among the webinar fragment's
        // child fragments; single() requires exactly one to be open.
        webinar.requireView().findViewById<DyteWebinarControlBarView>(app.resources.R.id.dytewebinarcontrolbarview_webinar_screen)
            .moreToggleButton!!.performClick(); settle(500)
        return webinar.childFragmentManager.fragments.filterIsInstance<ZalmeBexFragment>().single()
    }

    @Test fun joiningFromTheSetupScreenShowsTheClassWithItsParticipants() {
        val shown = visibleText(joinClass().requireView())
        // A webinar's learner: the room with the teacher and the learner, nobody yet on its stage.
        assertTrue(shown.toString(), "2 participants" in shown && "Waiting for the host to start" in shown)
    }

    /** The waiting room of a class that starts in an hour, counting down. */
    private fun waitingRoom() = Robolectric.buildActivity(DyteLiveClassActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
        DyteLiveClassActivity::class.java).putExtra("ITEM_ID", "ls1").putExtra("COURSE_ID", "").putExtra("START_DATE", "today").putExtra("TIME_TO_LIVE", 3600L)).setup()

    @Test fun theWaitingRoomListensForDownloadsOnlyWhileStarted() {
        backend = bootApp(signedIn = true)
        // pause, stop and restart take the resumed waiting room through onStop and back to
        // onStart, so the count below is taken after a second start.
        val room = waitingRoom().pause().stop().restart()
        // Counts the receivers registered on the application for download-complete broadcasts.
        val listening = { shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size }
        // One after the restart and none after the stop: the receiver is added on each start,
        // removed on each stop, and not duplicated.
        assertEquals(1, listening())
        room.stop()
        assertEquals(0, listening())
    }

    @Test fun aWaitingRoomClosedDuringItsCountdownStopsCountingDown() {
        backend = bootApp(signedIn = true)
        // Cleared first, so a value left by an earlier test cannot decide the assertion.
        CourseTocActivity2.liveClassStarted = false
        waitingRoom().pause().stop().destroy()
        // Moves the main looper's clock a full hour ahead, past the end of the countdown; nothing
        // still scheduled from the destroyed waiting room may set liveClassStarted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(1))
        assertTrue(!CourseTocActivity2.liveClassStarted)
    }

    @Test fun theSessionsHostIsOnTheStageTheLearnerJoins() {
        // The session's host (u2) joins with the host's preset, which presents directly.
        val shown = visibleText(joinClass("u2").requireView())
        // With the host presenting, the waiting text is gone and the host's name is on the
        // learner's screen.
        assertTrue(shown.toString(), "Waiting for the host to start" !in shown && "Ravi Kumar" in shown)
    }

    @Test fun aChatMessageSentFromTheMeetingReachesTheTeacherAndTheirAnswerShows() {
        val more = more(joinClass())
        more.requireView().findViewById<View>(app.resources.ViewIds.rlChat).performClick(); settle(500)
        // Chat opens a ChatBottomSheetFragment inside More, which holds the ChatFragment; each is
        // found as the single one of its type among its parent's child fragments.
        val sheet = more.childFragmentManager.fragments.filterIsInstance<ChatBottomSheetFragment>().single()
        val chat = sheet.childFragmentManager.fragments.filterIsInstance<ChatFragment>().single().requireView()
        chat.find(EditText::class.java)!!.setText("Is the test on Friday?")
        // The send control is found by its content description, since it has no text to search
        // for.
        chat.find(View::class.java) { it.contentDescription == "Send" }!!.performClick()
        // Polls the teacher's client until a message arrives; single() below also fails if more
        // than one copy was delivered.
        until("the message at the teacher") { teacher!!.l().messages.isNotEmpty() }
        val received = teacher!!.l().messages.single() as TextChatMessage
        // Text and sender are compared as one pair, so a failure shows both; the sender's name
        // comes from the learner's join.
        assertEquals("Is the test on Friday?" to "Asha Rao", received.message to received.displayName)
        // The teacher's answer shows in the learner's chat.
        teacher!!.l().sendTextMessage("Yes, chapter 4")
        until("the answer in the learner's chat") { "Yes, chapter 4" in visibleText(chat) }
    }

    @Test fun aMessageTheTeacherSendsBeforeMoreOpensMarksItsChatAsNew() {
        val webinar = joinClass()
        teacher!!.l().sendTextMessage("Welcome to the class")
        // UiKitManager.meeting is the learner's client; waiting until it holds the message makes
        // sure the message arrived before More is built.
        until("the message at the learner") { app.resources.UiKitManager.meeting.l().messages.isNotEmpty() }
        val more = more(webinar)
        // The new-chat mark must already be visible when the sheet is first created.
        assertEquals(View.VISIBLE, more.requireView().findViewById<View>(app.resources.ViewIds.newChat).visibility)
    }

    @Test fun moreOffersALearnerWhoIsSharingTheirScreenToStopIt() {
        // The learners' preset lets them share.
        val webinar = joinClass { find("meetingPresets", "name", "student")!!.getAsJsonObject("permissions")
            .getAsJsonObject("media").getAsJsonObject("screenshare").addProperty("canProduce", "ALLOWED") }
        // The learner's screen is shared: the media engine keeps its track on the learner.
        app.resources.UiKitManager.meeting.participants.screenShareTrack =
            io.evbenor.webrtc.VideoStreamTrack(io.webrtc.VideoTrack("screen", io.webrtc.VideoSource(true)))
        // With the share track set before More is opened, the sheet's share label must read Stop
        // Screenshare.
        assertEquals("Stop Screenshare", more(webinar).requireView().findViewById<android.widget.TextView>(app.resources.ViewIds.ssLable).text.toString())
    }

    @Test fun theParticipantsSheetFromMoreListsTheLearnerAndTheTeacher() {
        val more = more(joinClass())
        more.requireView().findViewById<View>(app.resources.ViewIds.rlParticipant).performClick(); settle(500)
        val sheet = more.childFragmentManager.fragments.filterIsInstance<ui.participants.ParticipantsBottomSheet>().single()
        val shown = visibleText(sheet.requireView())
        // The participants sheet counts both clients in its header and lists each by name.
        assertTrue(shown.toString(), "In this meeting (2)" in shown && "Asha Rao" in shown && "Ravi Kumar" in shown)
    }

    @Test fun theHeaderShowsTheHostsRecordingAndTheRoomLeftWhenTheHostGoes() {
        // The teacher joins as u2, the session's host, whose client starts and stops the recording
        // here.
        val header = joinClass("u2").requireView().findViewById<View>(app.resources.R.id.dytemeetingheaderview_webinar_screen)
        val rec = header.findViewById<View>(app.resources.ViewIds.dyterecordingindicator_dyte_header)
        // Before any recording, the indicator is GONE and both clients are counted.
        assertTrue(rec.visibility == View.GONE && "2 participants" in visibleText(header))
        teacher!!.stageState.startRecording()
        // The host may stop it once its own meeting hears that it runs.
        until("the recording mark") { rec.visibility == View.VISIBLE && teacher!!.stageState.recordingState == app.meeting.RecordingState.RECORDING }
        teacher!!.stageState.stopRecording()
        // Stopping must hide the mark again.
        until("the mark gone") { rec.visibility == View.GONE }
        // Setting teacher to null keeps down() from calling leaveRoom a second time.
        teacher!!.leaveRoom(); teacher = null
        // Once only the learner is left, the header's count switches to the singular wording.
        until("the host gone from the room") { "1 participant" in visibleText(header) }
    }

    @Test fun aPollTheHostAsksIsVotedOnFromThePollsSheetAndShowsItsCounts() {
        val more = more(joinClass("u2"))
        more.requireView().findViewById<View>(app.resources.ViewIds.rlPoll).performClick(); settle(500)
        val sheet = more.childFragmentManager.fragments.filterIsInstance<app.polls.PollsBottomSheet>().single()
        val polls = sheet.childFragmentManager.fragments.filterIsInstance<app.polls.PollsFragment>().single().requireView()
        // A learner may vote but not ask.
        assertTrue(!polls.findViewById<View>(app.resources.ViewIds.polls_button_create_poll).isEnabled)
        // The poll is asked from the teacher's client and reaches the learner's sheet over the
        // room.
        teacher!!.recordingState.create("Which topic next?", listOf("Algebra", "Geometry"), false, false)
        until("the poll in the sheet") { "Which topic next?" in visibleText(polls) }
        // The option's CheckBox is a sibling of its label, so the search starts from the label's
        // parent row.
        val geometry = polls.find(android.widget.TextView::class.java) { it.text == "Geometry" }!!.parent as ViewGroup
        geometry.find(android.widget.CheckBox::class.java)!!.performClick()
        // Vote counts in option order: 0 for Algebra and 1 for Geometry, as seen by the host.
        until("the vote at the teacher") { teacher!!.recordingState.polls.singleOrNull()?.options?.map { it.voteCount } == listOf(0, 1) }
        until("the count in the sheet") { "(1)" in visibleText(polls) }
        val shown = visibleText(polls)
        // Filtering keeps only the labels and counts in screen order, which proves each count
        // follows its own option: Algebra (0), then Geometry (1).
        assertEquals(listOf("Algebra", "(0)", "Geometry", "(1)"), shown.filter { it in setOf("Algebra", "Geometry", "(0)", "(1)") })
    }

    @Test fun aLearnerAsksOntoTheStageAndJoinsItOnceTheHostLetsThemOn() {
        // The teacher joins as the host (u2), the side that receives stage requests and grants
        // them.
        val bar = joinClass("u2").requireView().findViewById<DyteWebinarControlBarView>(app.resources.R.id.dytewebinarcontrolbarview_webinar_screen)
        val stageButton = bar.find(dyte.io.uikit.view.DyteJoinLiveStreamButton::class.java)!!
        val asked = java.util.concurrent.atomic.AtomicReference<String>()
        // The listener on the teacher's client stores the name of whoever asks to join the stage.
        teacher!!.addStageEventsListener(object : listeners.MeetingEventListener {
            override fun onStageJoinRequested(participant: app.evbenor.models.Participant) = asked.set(participant.name)
        })
        stageButton.performClick()
        until("the request at the host") { asked.get() == "Asha Rao" }
        // grantAccessAll, called from the teacher's client, lets in every pending request,
        // including the learner's.
        teacher!!.t().grantAccessAll()
        // The learner is asked in a StageDialog before going on stage; ShadowDialog tracks the
        // dialog shown most recently.
        until("the host's invitation on the learner's screen") { org.robolectric.shadows.ShadowDialog.getLatestDialog() is app.dialogs.StageDialog }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
            .find(android.widget.Button::class.java) { it.text == "Join stage" }!!.performClick()
        // Looks up the learner as the host sees them, evaluated again on every poll.
        val learner = { teacher!!.p().list.participants.single { it.name == "Asha Rao" } }
        until("the learner on the stage at the host") { learner().stageStatus == app.meeting.StageStatus.ON_STAGE }
        // On the stage the learner's microphone shows; the same button takes them off it.
        until("the learner's microphone") { bar.find(dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton::class.java)!!.visibility == View.VISIBLE }
        // The same stage button now takes the learner off the stage.
        stageButton.performClick()
        until("the learner off the stage at the host") { learner().stageStatus == app.meeting.StageStatus.OFF_STAGE }
    }

    @Test fun leavingFromTheControlBarEndsTheClassForTheLearner() {
        val webinar = joinClass()
        val meeting = webinar.requireActivity()
        // Leaving first asks for confirmation in a LeaveMeetingDialog, and only its Leave button
        // closes the meeting screen.
        webinar.requireView().find(dyte.io.uikit.view.controlbarbuttons.DyteLeaveButton::class.java)!!.performClick(); settle(500)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as dialogs.LeaveMeetingDialog
        dialog.window!!.decorView.find(android.widget.Button::class.java) { it.text == "Leave" }!!.performClick()
        until("the meeting screen closed") { meeting.isFinishing }
    }

    @Test fun settingsFromTheSetupScreenOfferThePhonesOutputsAndNoCameraOffStage() {
        backend = bootApp(signedIn = true)
        // The phone's audio outputs: its loudspeaker and earpiece.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.media.AudioManager::class.java)).setOutputDevices(
            listOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() })
        // No teacher joins here; the settings are checked on the pre-join screen alone.
        val meeting = openMeeting()
        val setup = meeting.supportFragmentManager.fragments.filterIsInstance<SetupFragment>().single()
        setup.requireView().findViewById<View>(app.resources.ViewIds.settingsButton).performClick(); settle(500)
        // On a phone the settings open in a bottom sheet.
        val sheet = setup.childFragmentManager.fragments.filterIsInstance<app.settings.SettingsBottomSheet>().single()
        val settings = sheet.childFragmentManager.fragments.filterIsInstance<app.settings.SettingsFragment>().single().requireView()
        val camera = settings.findViewById<dyte.io.uikit.view.DyteDeviceSelector>(app.resources.ViewIds.clVideoSpinner)
        val speaker = settings.findViewById<dyte.io.uikit.view.DyteDeviceSelector>(app.resources.ViewIds.clAudioSpinner)
        // Reads the speaker spinner's entries as strings through its adapter, in adapter order.
        val devices = (0 until speaker.spinner.adapter.count).map { speaker.spinner.adapter.getItem(it).toString() }
        // A webinar's learner is off the stage and may not go on it: the camera is not offered.
        assertTrue(!camera.labelTv.isEnabled && !camera.isEnabled)
        // An audio call goes to the earpiece while no headset is in.
        assertEquals(listOf("SPEAKER", "EAR_PIECE"), devices)
        assertEquals("EAR_PIECE", speaker.spinner.selectedItem)
    }
}
