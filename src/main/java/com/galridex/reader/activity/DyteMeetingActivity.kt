/*
 * Runs a live class meeting screen: it builds the meeting client from an auth token in the intent,
 * then swaps loading, error and fragment views in one container as the meeting view model's screen
 * state changes. Once the room join completes, it starts a once-a-minute usage report and opens a
 * STOMP socket. The socket's public topic and per-user queue feed poll and leaderboard events into
 * the live class view model. When that view model flags a poll as started, the selected answers go
 * back over the same socket. Usage tracking is reported and stopped in onStop and resumed in
 * onStart, and onDestroy disposes the subscriptions and disconnects the socket.
 */
package com.galridex.reader.activity

import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import assessment.AssessmentFragment
import com.google.gson.Gson
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.LeaderBoardDetail
import com.galridex.reader.models.PollAddTime
import com.galridex.reader.models.PollAnswer
import com.galridex.reader.models.PollAnswerStats
import com.galridex.reader.models.PollDetail
import com.targetbatch.courses.R
import dialogs.LeaveMeetingDialog
import dyte.io.uikit.screens.MeetingViewModel
import dyte.io.uikit.view.DyteErrorView
import dyte.io.uikit.view.DyteLoaderView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.download.state.DyteLiveClassViewModel
import app.poll.LiveEventType
import utils.SnackbarUtil
import org.json.JSONObject
import setup.SetupFragment
import app.util.ProgressDialogHelper
import app.resources.NotificationConfig
import app.resources.NotificationsConfig
import app.resources.UiKitConfig
import app.resources.UiKitInfo
import app.resources.UiKitManager
import app.evbenor.models.MeetingInfoV2
import dyte.core.DyteMobileClient
import dyte.io.uikit.view.dytegrid.PluginListener
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import listeners.MeetingListener
import listeners.RoomListener
import plugins.MeetingPlugin
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.StompHeader
import ua.naiksoftware.stomp.StompMessage
import app.util.DisplayUtils
import app.util.ApiConfig
import app.util.EventLogger
import app.webinar.WebinarFragment
import java.util.Timer
import java.util.TimerTask

class DyteMeetingActivity : AppCompatActivity() {
    /**
     * Set from the ui kit in initMeetingClient and read by the listeners built there; releasing
     * and leaving go through viewModel.meetingClient instead.
     */
    private var meetingClient: DyteMobileClient? = null
    private var usageTimer: Timer? = null
    private lateinit var container: FrameLayout
    private lateinit var viewModel: MeetingViewModel
    private lateinit var liveClassViewModel: DyteLiveClassViewModel
    private lateinit var applicationLevel: ApplicationLevel
    private lateinit var progressBar: ProgressBar
    private var usageTimerTask: TimerTask? = null
    private lateinit var itemId: String
    private lateinit var courseId: String
    /**
     * Becomes true only in onRoomJoinCompleted and is never reset, so it gates both the restart in
     * onStart and the final report in stopUsageTracking.
     */
    private var connected = false
    /**
     * Guards startUsageTracking so that repeated onStart or join callbacks never schedule a second
     * timer.
     */
    private var timerRunning = false
    private var stompClient: StompClient? = null
    private var disposables: CompositeDisposable? = null
    /**
     * Start of the interval not yet reported; it is reset when tracking starts and on each minute
     * tick.
     */
    var lastTickMillis: Long = System.currentTimeMillis()

    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = handleBackPress()
    }

    /**
     * onTick is empty, so this works as a one-shot delay: PollResultTimer(2000, 1000) calls
     * markReadyToDownload about two seconds after start.
     */
    private inner class PollResultTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() = liveClassViewModel.markReadyToDownload()
    }

    private fun handleBackPress() {
        when (viewModel.screenState.value) {
            // In this state a back press asks whether to leave instead of leaving the meeting.
            MeetingViewModel.ScreenState.WebinarState -> showPollDialog()
            // Every state other than WebinarState leaves at once through finishWithResult.
            MeetingViewModel.ScreenState.JoinedState -> finishWithResult()
            else -> finishWithResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dyte_meeting)
        container = findViewById(R.id.clContainer)
        progressBar = findViewById(R.id.progressbar_meeting_room)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        applicationLevel = ApplicationLevel.getInstance()
        if (applicationLevel.isFeatureEnabled()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // The `!!` makes a missing token extra throw here, while a missing ITEM_ID or COURSE_ID
        // becomes the string "null" through toString.
        val meetingRoomParams = intent.getStringExtra("DYTE_PARTICIPANT_AUTH_TOKEN")!!
        itemId = intent.getStringExtra("ITEM_ID").toString()
        courseId = intent.getStringExtra("COURSE_ID").toString()
        liveClassViewModel = ViewModelProvider(this).get(DyteLiveClassViewModel::class.java)
        // The meeting client and its listeners are set up before the meeting view model is
        // obtained and started.
        initMeetingClient(meetingRoomParams)
        viewModel = ViewModelProvider(this).get(MeetingViewModel::class.java)
        observeViewModel()
        // The loader fills the container until the first screen state arrives from start().
        displayLoading()
        viewModel.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // If onStop already reported, timerRunning is false, so this call reports nothing a second
        // time.
        stopUsageTracking()
        disposables?.dispose()
        stompClient?.disconnect()
    }

    private val meetingListener = object : RoomListener {
        override fun onEnded() {
            super.onEnded()
            finishWithResult()
        }

        override fun onRoomJoinCompleted() {
            super.onRoomJoinCompleted()
            // connected is set before startUsageTracking, so a later onStop/onStart pair can pause
            // and resume tracking.
            connected = true
            startUsageTracking()
            subscribeToStomp()
        }
    }

    /**
     * Applied to one-shot sends: the work is subscribed on the io scheduler and its success or
     * error callback runs on the main thread.
     */
    private fun schedulerTransformer(): CompletableTransformer =
        CompletableTransformer { upstream ->
            upstream
                .unsubscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    private fun subscribeToStomp() {
        val level = ApplicationLevel.getInstance()


        val headers = mutableListOf(
            StompHeader("authorization", level.getSessionMicroToken())
        )
        // The campaign socket lives on the organisation's own host, under the micro API (/t/api/).
        val url = ApiConfig.getBaseUrl("MICRO_URL") + "campaign/public/ws?userId=${level.userId}&liveClassId=$itemId&role=PARTICIPANT"

        // Any earlier client is disconnected first, so a repeated join does not leave two sockets
        // delivering the same events.
        stompClient?.disconnect()
        stompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, url)

        // Client and server heartbeats are both set to 1000 ms.
        stompClient?.withClientHeartbeat(1000)?.withServerHeartbeat(1000)

        stompClient?.connect(headers)

        // Disposes subscriptions and pending sends from any earlier connection before the new
        // topic subscriptions are added.
        resetDisposables()

        // Events broadcast to every participant of the live class
        val publicTopicSub = stompClient?.topic("/topic/public.$itemId")
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
            .subscribe(Consumer<StompMessage> { topicMessage ->
                val event = JSONObject(topicMessage.payload).get("event")
                // Events are dispatched on the payload's "event" field; both leaderboard kinds
                // parse into the same LeaderBoardDetail.
                if (event == LiveEventType.POLL_LEADERBOARD.label || event == LiveEventType.LIVE_CLASS_LEADERBOARD.label) {
                    val leaderboardDetail =
                        Gson().fromJson(topicMessage.payload, LeaderBoardDetail::class.java)
                    liveClassViewModel.setLeaderBoardDetail(leaderboardDetail)
                } else if (event == LiveEventType.POLL_CREATE.label) {
                    // The previous poll's state is cleared before the new detail is stored.
                    liveClassViewModel.resetPoll()
                    val pollDetail =
                        Gson().fromJson(topicMessage.payload, PollDetail::class.java)
                    liveClassViewModel.setPollDetail(pollDetail)
                } else if (event == LiveEventType.POLL_END.label) {
                    // POLL_END is acted on only when the poll has not started and a poll detail
                    // exists; pollStarted must already hold a value or `!!` throws.
                    if (!liveClassViewModel.pollStarted.value!!) {
                        if (liveClassViewModel.pollDetail.value != null) {
                            // The end epoch becomes the moment the event is received, not a time
                            // taken from the payload.
                            liveClassViewModel.setPollEndEpoch(System.currentTimeMillis())
                            val pollAnswerSummary = Gson().fromJson(
                                topicMessage.payload,
                                PollAnswerStats::class.java
                            )
                            liveClassViewModel.setPollAnswerStats(pollAnswerSummary)
                            liveClassViewModel.evaluatePollAnswer()
                            // Results are marked ready about two seconds after the answer has been
                            // evaluated.
                            PollResultTimer(2000, 1000).start()
                        }
                    }
                } else if (event == LiveEventType.POLL_ADD_TIME.label) {
                    val pollAddTime = Gson().fromJson(topicMessage.payload, PollAddTime::class.java)
                    // Replaces the end epoch with the server's endEpoch, which extends the running
                    // poll.
                    liveClassViewModel.setPollEndEpoch(pollAddTime.endEpoch)
                }
            }, Consumer<Throwable> { e ->
                Log.e("TAG", "Error on subscribe topic", e)
            })
        // disposables cannot be null here because resetDisposables has just created it.
        disposables!!.add(publicTopicSub)


        // Events addressed to this user only
        val privateTopicSub = stompClient?.topic("/queue/liveclass.${itemId}.user.${level.userId}")
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
            .subscribe(Consumer { topicMessage: StompMessage ->
                val event = JSONObject(topicMessage.payload).get("event")
                // An answer result on the private queue takes the same evaluate and two-second
                // delay path as POLL_END.
                if (event == LiveEventType.POLL_ANSWER.label) {
                    val answerStats =
                        Gson().fromJson(topicMessage.payload, PollAnswerStats::class.java)
                    liveClassViewModel.setPollAnswerStats(answerStats)
                    liveClassViewModel.evaluatePollAnswer()
                    PollResultTimer(2000, 1000).start()
                } else if (event == LiveEventType.LIVE_CLASS_LEADERBOARD.label) {
                    val leaderboardDetail = Gson().fromJson(
                        topicMessage.payload,
                        LeaderBoardDetail::class.java
                    )
                    liveClassViewModel.setLeaderBoardDetail(leaderboardDetail)
                }
            }, Consumer { e: Throwable ->
                Log.e("TAG", "Error on subscribe topic", e)
            })
        disposables!!.add(privateTopicSub)

    }

    private fun resetDisposables() {
        // Disposing the old composite cancels everything it holds, and the new composite is empty.
        if (disposables != null) disposables!!.dispose()
        disposables = CompositeDisposable()
    }

    /**
     * Requires subscribeToStomp to have run first; otherwise stompClient or disposables is null
     * and `!!` throws.
     */
    private fun sendPollAnswer(pollAnswer: PollAnswer) {
        // The answer is serialised to JSON with Gson and sent to the /app/poll.answer destination.
        val rawPayload = Gson().toJson(pollAnswer).toString()

        disposables!!.add(
            stompClient!!.send("/app/poll.answer", rawPayload)
                .compose(schedulerTransformer())
                .subscribe(
                    { Log.d("TAG", "STOMP echo send successfully") },
                    { throwable: Throwable -> Log.e("TAG", "Error send STOMP echo", throwable) }
                )
        )
    }

    private fun finishWithResult() {
        setResult(RESULT_OK)
        // The activity finishes whether the release completes or fails, and RESULT_OK is set first
        // in both cases.
        viewModel.meetingClient.release({ finish() }, { finish() })
    }

    private fun observeViewModel() {
        // Each screen state is rendered by replacing the container's content or by ending the
        // activity.
        viewModel.screenState.observe(this) { screenState ->
            when (screenState) {
                is MeetingViewModel.ScreenState.ErrorState -> displayError(screenState.exception)
                MeetingViewModel.ScreenState.WaitingState -> {
                    displayLoading()
                }

                MeetingViewModel.ScreenState.JoinedState -> {
                    displayChatFragment()

                }

                // A kicked user releases the client and finishes on success or failure, and no
                // result is set, unlike in finishWithResult.
                MeetingViewModel.ScreenState.KickedState -> viewModel.meetingClient.release(
                    {
                        finish()
                    }
                ) { finish() }

                MeetingViewModel.ScreenState.EndedState -> {
                    // An ended meeting finishes without releasing the client.
                    finish()
                }

                MeetingViewModel.ScreenState.WebinarState -> displayWebinarFragment()
                else -> EventLogger.trackScreen(
                    "DyteMeetingActivity::" + "onCreate::" + "cant process state",
                    screenState.javaClass.simpleName
                )
            }
        }

        // collectLatest runs in lifecycleScope, and each notification is shown as a snackbar over
        // the container.
        lifecycleScope.launch {
            viewModel.notifications.collectLatest { notificationMessage ->
                SnackbarUtil.showSnackbar(this@DyteMeetingActivity, container, notificationMessage)
            }
        }

        // The progress bar is visible only while the meeting reports that it is reconnecting.
        viewModel.reconnectingStatus.observe(this) { status ->
            progressBar.visibility = if (status) View.VISIBLE else View.GONE
        }

        // When a poll is started, the answer is built from the current poll's id, the current time
        // and the selected answer ids; pollDetail must be non-null.
        liveClassViewModel.pollStarted.observe(this) { pollStarted ->
            if (pollStarted) {
                val selectedAnswerIds = liveClassViewModel.getSelectedAnswers()
                val pollAnswer = PollAnswer(
                    liveClassViewModel.pollDetail.value!!.id,
                    System.currentTimeMillis(),
                    selectedAnswerIds
                )
                sendPollAnswer(pollAnswer)
            }
        }
        // The back callback is enabled from the start, so every back press goes through
        // handleBackPress.
        onBackPressedDispatcher.addCallback(backPressCallback)
    }

    /**
     * Only builds the task; startUsageTracking schedules it. A fresh task is needed for each start
     * because a TimerTask cannot be scheduled twice.
     */
    fun startUsageTimer() {
        usageTimerTask = object : TimerTask() {
            override fun run() {
                // run() executes on the Timer's thread, so the timestamp is posted to the UI
                // thread, while the 60-second report is sent from the timer thread.
                runOnUiThread {
                    lastTickMillis = System.currentTimeMillis()
                }
                liveClassViewModel.updateTime(courseId, itemId, 60)
            }
        }
    }

    // Reports the time spent in the class once a minute
    fun startUsageTracking() {
        if (timerRunning) return
        // A new Timer is created on each start because a cancelled java.util.Timer cannot schedule
        // again.
        usageTimer = Timer()
        lastTickMillis = System.currentTimeMillis()
        timerRunning = true
        startUsageTimer()
        // The first report comes 60 s after the start, then every 60 s. Example: start at 0 s,
        // ticks at 60 s and 120 s, stop at 150 s; stopUsageTracking then reports 150 - 120 = 30
        // seconds.
        usageTimer?.schedule(usageTimerTask, 60 * 1000L, 60 * 1000L)
    }

    // Reports the seconds passed since the last periodic report and stops the timer
    fun stopUsageTracking() {
        // Before the join, or when tracking is already stopped, nothing is reported.
        if (connected && timerRunning) {
            val elapsedSecond =
                ((System.currentTimeMillis() - lastTickMillis) / 1000).toInt()
            liveClassViewModel.updateTime(courseId, itemId, elapsedSecond)
            usageTimer?.cancel()
            timerRunning = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Resumes tracking after onStop only once the room has been joined.
        if (connected && !timerRunning) startUsageTracking()
    }

    override fun onStop() {
        super.onStop()
        stopUsageTracking()
    }

    /**
     * The error view replaces whatever the container holds, and its callback finishes without
     * setting a result.
     */
    private fun displayError(e: Exception) {
        EventLogger.trackScreen("DyteMeetingActivity::", "showError::")
        val errorView = DyteErrorView(this)
        container.removeAllViews()
        container.addView(errorView)
        errorView.showError(e) { finish() }
    }

    /**
     * The dialog is shown first and sized afterwards: 90% width in portrait and 60% in any other
     * orientation.
     */
    private fun showPollDialog() {
        val dialog = LeaveMeetingDialog(
            this, viewModel.meetingClient,
            UiKitManager.requireUiKit.designTokens
        )
        dialog.show()
        var width = 0.6f

        if (with(DisplayUtils) { this@DyteMeetingActivity.orientation } == Configuration.ORIENTATION_PORTRAIT) {
            width = 0.9f
        }
        with(ProgressDialogHelper) { dialog.setDialogWidth(width) }
    }

    private fun displayLoading() {
        EventLogger.trackScreen("DyteMeetingActivity::", "showLoading::")
        val loadingView = DyteLoaderView(this)
        container.removeAllViews()
        container.addView(loadingView)
    }

    private fun displayChatFragment() {
        // If the state is delivered again while SetupFragment is already on top, the fragment is
        // not replaced.
        if (supportFragmentManager.fragments.lastOrNull() is SetupFragment) return
        // Clears the loader or error views that were added straight into the container before the
        // fragment takes it over.
        container.removeAllViews()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.clContainer, SetupFragment())
            .commit()
    }

    private fun displayWebinarFragment() {
        EventLogger.trackScreen("DyteMeetingActivity::", "showWebinarFragment::")
        container.removeAllViews()

        // Portrait shows WebinarFragment, any other orientation shows AssessmentFragment, and each
        // WebinarState emission replaces the current fragment.
        if (with(DisplayUtils) { this@DyteMeetingActivity.orientation } == Configuration.ORIENTATION_PORTRAIT
        ) {
            EventLogger.trackScreen(
                "DyteMeetingActivity::",
                "showWebinarFragment::dyte"
            )
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.clContainer, WebinarFragment())

                .commit()
        } else {
            EventLogger.trackScreen(
                "DyteMeetingActivity::",
                "showWebinarFragment::activespeaker"
            )
            supportFragmentManager
                .beginTransaction()

                .replace(R.id.clContainer, AssessmentFragment())
                .commit()
        }
    }

    private fun initMeetingClient(authToken: String) {
        // All four NotificationConfig entries below are passed false.
        val meetingConfig = MeetingInfoV2(authToken, true, true)

        val notifications = NotificationsConfig(
            NotificationConfig(false),
            NotificationConfig(false),
            NotificationConfig(false),
            NotificationConfig(false)
        )

        val uiKitInfo = UiKitInfo(
            this,
            meetingConfig,
            UiKitConfig(notifications),
        )

        val uiKit = UiKitManager.getOrCreateUiKit(uiKitInfo)
        meetingClient = uiKit.meeting
        // darkMode starts as true and is captured and changed by the custom-event listener below.
        var darkMode: Boolean
        darkMode = true
        val eventPayload = hashMapOf(
            "eventName" to "config",
            "darkMode" to darkMode
        )

        // Forwards dark mode changes to the plugin
        val meetingListener = object : MeetingListener {
            override fun onCustomEvent(type: String, payload: Map<String, Any?>) {
                // A payload "enabled" value replaces darkMode, and the cast throws if that value
                // is not a Boolean. When the key is absent, the last value is sent again.
                payload["enabled"]?.let { darkMode = it as Boolean }
                eventPayload["eventName"] = "config"
                eventPayload["darkMode"] = darkMode
                // The updated config is sent only to the plugin whose id equals the literal in the
                // check.
                meetingClient?.permissions?.plugins?.forEach { plugin ->
                    if (plugin.id == "YOUR_DYTE_PLUGIN_ID") {
                        plugin.sendData(
                            "config",
                            eventPayload
                        )
                    }
                }
            }
        }

        // Configures the plugin for viewers to follow the presenter
        val pluginEventListener = object : PluginListener {
            override fun onPluginMessage(
                plugin: MeetingPlugin?,
                eventName: String?,
                data: Any?
            ) {
                super.onPluginMessage(plugin, eventName, data)
                if (plugin?.id == "YOUR_DYTE_PLUGIN_ID") {
                    // Presenters are skipped, so only other participants get the viewer config.
                    if (meetingClient?.participants?.presetName == "webinar_presenter"
                    ) return
                    // Takes the first joined participant with the presenter preset; if there is
                    // none, presenterId is null and "follow" carries the string "null".
                    val presenterId =
                        meetingClient?.roomInfo?.joinedParticipants?.filter {
                            it.presetName == "webinar_presenter"
                        }?.getOrNull(0)?.userId

                    // The config is sent only on the plugin's "ready" event, and darkMode is read
                    // from eventPayload so it matches the latest custom event.
                    if (eventName == "ready") plugin.sendData(
                        "config",
                        mapOf(
                            "eventName" to "config",
                            "follow" to presenterId.toString(),
                            "role" to "viewer",
                            "autoScale" to true,
                            "zenMode" to true,
                            "darkMode" to eventPayload["darkMode"] as Boolean,
                            "infiniteCanvas" to false
                        )
                    )
                }
            }
        }

        meetingClient?.addSelfEventsListener(meetingListener)
        // The qualified reference selects the activity's RoomListener field, not the local
        // MeetingListener of the same name.
        meetingClient?.addRoomEventListener(this@DyteMeetingActivity.meetingListener)
        meetingClient?.addPluginEventsListener(pluginEventListener)
    }
}
