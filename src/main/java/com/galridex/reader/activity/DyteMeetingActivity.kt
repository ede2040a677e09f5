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
import dialogs.PollDialog
import dyte.io.uikit.screens.a_2
import dyte.io.uikit.view.DyteErrorView
import dyte.io.uikit.view.DyteLoaderView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.download.state.DyteLiveClassViewModel
import app.poll.LiveEventType
import notification.SnackbarUtil
import org.json.JSONObject
import setup.SetupFragment
import utils.DialogUtils
import app.util.DisplayUtils2
import app.util.EventLogger
import app.webinar.WebinarFragment
import java.util.Timer
import java.util.TimerTask

class DyteMeetingActivity : AppCompatActivity() {
    private var meetingClient: gn.e_2? = null
    private var usageTimer: Timer? = null
    private lateinit var container: FrameLayout
    private lateinit var viewModel: a_2
    private lateinit var liveClassViewModel: DyteLiveClassViewModel
    private lateinit var applicationLevel: ApplicationLevel
    private lateinit var progressBar: ProgressBar
    private var usageTimerTask: TimerTask? = null
    private lateinit var itemId: String
    private lateinit var courseId: String
    private var connected = false
    private var timerRunning = false
    private var stompClient: jy.x_2? = null
    private var disposables: iq.a_2? = null
    var lastTickMillis: Long = System.currentTimeMillis()

    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = handleBackPress()
    }

    private inner class PollResultTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() = liveClassViewModel.markReadyToDownload()
    }

    private fun handleBackPress() {
        when (viewModel.V().value) {
            // In this state a back press opens the poll dialog instead of leaving the meeting.
            a_2.a_3.m_2 -> showPollDialog()
            a_2.a_3.j_2 -> finishWithResult()
            else -> finishWithResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dyte_meeting)
        container = findViewById(R.id.clContainer)
        progressBar = findViewById(R.id.progressbar_meeting_room)
        // The screen stays on for the whole class even without touch input.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        applicationLevel = ApplicationLevel.getInstance()
        if (applicationLevel.isFeatureEnabled()) {
            // FLAG_SECURE keeps the meeting window out of screenshots and screen recordings.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // A missing auth token throws here. A missing item or course id turns into the text "null"
        // instead.
        val meetingRoomParams = intent.getStringExtra("DYTE_PARTICIPANT_AUTH_TOKEN")!!
        itemId = intent.getStringExtra("ITEM_ID").toString()
        courseId = intent.getStringExtra("COURSE_ID").toString()
        // This must exist before initMeetingClient, because the meeting listeners registered there
        // start usage tracking, which reports through it.
        liveClassViewModel = ViewModelProvider(this).get(DyteLiveClassViewModel::class.java)
        initMeetingClient(meetingRoomParams)
        viewModel = ViewModelProvider(this).get(a_2::class.java)
        observeViewModel()
        // The loader is shown until the first screen state arrives from start().
        displayLoading()
        viewModel.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopUsageTracking()
        disposables?.dispose()
        stompClient?.r()
    }

    private val meetingListener = object : yn.f_2 {
        override fun i1() {
            super.i1()
            finishWithResult()
        }

        override fun n1() {
            super.n1()
            // Tracking starts only after this callback, and onStart resumes it only if this has
            // already happened.
            connected = true
            startUsageTracking()
            subscribeToStomp()
        }
    }

    private fun schedulerTransformer(): fq.e_2 =
        fq.e_2 { upstream ->
            upstream
                .w(dr.a_2.c())
                .t(dr.a_2.b())
                .l(hq.a_2.a())
        }

    private fun subscribeToStomp() {
        val level = ApplicationLevel.getInstance()


        val headers = mutableListOf(
            ky.b_2("authorization", level.getSessionMicroToken())
        )
        val url = "https://lms.example/t/api/campaign/public/ws?userId=${level.userId}&liveClassId=$itemId&role=PARTICIPANT"

        stompClient = jy.d_2.b(jy.d_2.a_2.OKHTTP, url)

        stompClient?.S(1000)?.T(1000)

        stompClient?.q(headers)

        // Subscriptions from an earlier connect are disposed before new ones are added, so a
        // repeated connect callback does not deliver each event twice.
        resetDisposables()

        // Events broadcast to every participant of the live class
        val publicTopicSub = stompClient?.P("/topic/public.$itemId")
            ?.s(dr.a_2.b())
            ?.f(hq.a_2.a())!!
            .o(lq.d_2<ky.c_2> { topicMessage ->
                val event = JSONObject(topicMessage.d()).get("event")
                // Leaderboard events of both kinds feed the same detail, and the private queue can
                // also deliver the live-class one.
                if (event == LiveEventType.POLL_LEADERBOARD.label || event == LiveEventType.LIVE_CLASS_LEADERBOARD.label) {
                    val leaderboardDetail =
                        Gson().fromJson(topicMessage.d(), LeaderBoardDetail::class.java)
                    liveClassViewModel.setLeaderBoardDetail(leaderboardDetail)
                } else if (event == LiveEventType.POLL_CREATE.label) {
                    // State from the previous poll is cleared before the new detail is set, so old
                    // answers and stats never mix with the new poll.
                    liveClassViewModel.resetPoll()
                    val pollDetail =
                        Gson().fromJson(topicMessage.d(), PollDetail::class.java)
                    liveClassViewModel.setPollDetail(pollDetail)
                } else if (event == LiveEventType.POLL_END.label) {
                    // POLL_END is handled here only when this user has not started an answer and a
                    // poll is loaded. Otherwise the stats arrive on the private queue as
                    // POLL_ANSWER. pollStarted must already hold a value.
                    if (!liveClassViewModel.pollStarted.value!!) {
                        if (liveClassViewModel.pollDetail.value != null) {
                            // The local clock is used as the end time, so the poll closes on
                            // receipt rather than at a server-given time.
                            liveClassViewModel.setPollEndEpoch(System.currentTimeMillis())
                            val pollAnswerSummary = Gson().fromJson(
                                topicMessage.d(),
                                PollAnswerStats::class.java
                            )
                            liveClassViewModel.setPollAnswerStats(pollAnswerSummary)
                            liveClassViewModel.evaluatePollAnswer()
                            // Results are held for 2 s before markReadyToDownload. The 1 s tick is
                            // ignored.
                            PollResultTimer(2000, 1000).start()
                        }
                    }
                } else if (event == LiveEventType.POLL_ADD_TIME.label) {
                    val pollAddTime = Gson().fromJson(topicMessage.d(), PollAddTime::class.java)
                    // The server's end epoch replaces the current one, which extends the running
                    // poll.
                    liveClassViewModel.setPollEndEpoch(pollAddTime.endEpoch)
                }
            }, lq.d_2<Throwable> { e ->
                Log.e("TAG", "Error on subscribe topic", e)
            })
        disposables!!.b(publicTopicSub)


        // Events addressed to this user only
        val privateTopicSub = stompClient?.P("/queue/liveclass.${itemId}.user.${level.userId}")
            ?.s(dr.a_2.b())
            ?.f(hq.a_2.a())!!
            .o(lq.d_2 { topicMessage: ky.c_2 ->
                val event = JSONObject(topicMessage.d()).get("event")
                if (event == LiveEventType.POLL_ANSWER.label) {
                    val answerStats =
                        Gson().fromJson(topicMessage.d(), PollAnswerStats::class.java)
                    liveClassViewModel.setPollAnswerStats(answerStats)
                    liveClassViewModel.evaluatePollAnswer()
                    PollResultTimer(2000, 1000).start()
                } else if (event == LiveEventType.LIVE_CLASS_LEADERBOARD.label) {
                    val leaderboardDetail = Gson().fromJson(
                        topicMessage.d(),
                        LeaderBoardDetail::class.java
                    )
                    liveClassViewModel.setLeaderBoardDetail(leaderboardDetail)
                }
            }, lq.d_2 { e: Throwable ->
                Log.e("TAG", "Error on subscribe topic", e)
            })
        disposables!!.b(privateTopicSub)

    }

    private fun resetDisposables() {
        if (disposables != null) disposables!!.dispose()
        disposables = iq.a_2()
    }

    private fun sendPollAnswer(pollAnswer: PollAnswer) {
        val rawPayload = Gson().t(pollAnswer).toString()

        // This needs stompClient and disposables, so it works only after subscribeToStomp has run.
        disposables!!.b(
            stompClient!!.L("/app/poll.answer", rawPayload)
                .d(schedulerTransformer())
                .r(
                    { Log.d("TAG", "STOMP echo send successfully") },
                    { throwable: Throwable -> Log.e("TAG", "Error send STOMP echo", throwable) }
                )
        )
    }

    private fun finishWithResult() {
        setResult(RESULT_OK)
        // The activity finishes whether R() completes or fails, and RESULT_OK is set first in both
        // cases.
        viewModel.R().y({ finish() }, { finish() })
    }

    private fun observeViewModel() {
        viewModel.V().observe(this) { screenState ->
            when (screenState) {
                is a_2.a_3.c_2 -> displayError(screenState.a())
                a_2.a_3.g_2 -> {
                    displayLoading()
                }

                a_2.a_3.j_2 -> {
                    displayChatFragment()

                }

                a_2.a_3.i_2 -> viewModel.R().y(
                    {
                        finish()
                    }
                ) { finish() }

                a_2.a_3.e_2 -> {
                    finish()
                }

                a_2.a_3.m_2 -> displayWebinarFragment()
                else -> EventLogger.trackScreen(
                    "DyteMeetingActivity::" + "onCreate::" + "cant process state",
                    screenState.javaClass.simpleName
                )
            }
        }

        lifecycleScope.launch {
            viewModel.S().collectLatest { notificationMessage ->
                SnackbarUtil.showSnackbar(this@DyteMeetingActivity, container, notificationMessage)
            }
        }

        viewModel.T().observe(this) { status ->
            progressBar.visibility = if (status) View.VISIBLE else View.GONE
        }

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
        onBackPressedDispatcher.addCallback(backPressCallback)
    }

    fun startUsageTimer() {
        usageTimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // The tick time is written on the UI thread while updateTime runs on the timer
                    // thread, so the stop path measures from the last completed minute.
                    lastTickMillis = System.currentTimeMillis()
                }
                liveClassViewModel.updateTime(courseId, itemId, 60)
            }
        }
    }

    // Reports the time spent in the class once a minute
    fun startUsageTracking() {
        // Repeated starts from the connect callback and onStart must not create a second timer.
        if (timerRunning) return
        // A fresh Timer and TimerTask are built on every start because a cancelled java.util.Timer
        // cannot schedule again and a TimerTask can be scheduled only once.
        usageTimer = Timer()
        lastTickMillis = System.currentTimeMillis()
        timerRunning = true
        startUsageTimer()
        // The first report comes 60 s after the start and then every 60 s, each one adding a fixed
        // 60 seconds.
        usageTimer?.schedule(usageTimerTask, 60 * 1000L, 60 * 1000L)
    }

    // Reports the seconds passed since the last periodic report and stops the timer
    fun stopUsageTracking() {
        if (connected) {
            val elapsedSecond =
                ((System.currentTimeMillis() - lastTickMillis) / 1000).toInt()
            liveClassViewModel.updateTime(courseId, itemId, elapsedSecond)
            usageTimer?.cancel()
            timerRunning = false
        }
    }

    override fun onStart() {
        super.onStart()
        if (connected && !timerRunning) startUsageTracking()
    }

    override fun onStop() {
        super.onStop()
        stopUsageTracking()
    }

    private fun displayError(e: Exception) {
        EventLogger.trackScreen("DyteMeetingActivity::", "showError::")
        val errorView = DyteErrorView(this)
        container.removeAllViews()
        container.addView(errorView)
        errorView.d(e) { finish() }
    }

    private fun showPollDialog() {
        val dialog = PollDialog(
            this, viewModel.R(),
            vl.c_2.c().d()
        )
        dialog.show()
        var width = 0.6f

        // Portrait gets the wider dialog, because 0.6 of a narrow screen is too small.
        if (DisplayUtils2.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            width = 0.9f
        }
        DialogUtils.setDialogWidth(dialog, width)
    }

    private fun displayLoading() {
        EventLogger.trackScreen("DyteMeetingActivity::", "showLoading::")
        val loadingView = DyteLoaderView(this)
        container.removeAllViews()
        container.addView(loadingView)
    }

    private fun displayChatFragment() {
        // Repeated emissions of this state would otherwise replace the SetupFragment with a fresh
        // one each time.
        if (supportFragmentManager.fragments.lastOrNull() is SetupFragment) return
        container.removeAllViews()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.clContainer, SetupFragment())
            .commit()
    }

    private fun displayWebinarFragment() {
        EventLogger.trackScreen("DyteMeetingActivity::", "showWebinarFragment::")
        container.removeAllViews()

        // Portrait shows the webinar fragment, and any other orientation shows the assessment
        // fragment.
        if (DisplayUtils2.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT
        ) {
            EventLogger.trackScreen(
                "DyteMeetingActivity::",
                "showWebinarFragment::dyte"
            )
            supportFragmentManager
                .beginTransaction()
                .add(R.id.clContainer, WebinarFragment())

                .commit()
        } else {
            EventLogger.trackScreen(
                "DyteMeetingActivity::",
                "showWebinarFragment::activespeaker"
            )
            supportFragmentManager
                .beginTransaction()

                .add(R.id.clContainer, AssessmentFragment())
                .commit()
        }
    }

    private fun initMeetingClient(authToken: String) {
        val meetingConfig = ao.g_2(authToken, true, true)

        val notifications = vl.g_2(
            vl.a_2(false),
            vl.a_2(false),
            vl.a_2(false),
            vl.a_2(false)
        )

        val uiKitInfo = vl.f_2(
            this,
            meetingConfig,
            vl.e_2(notifications),
        )

        val uiKit = vl.c_2.b(uiKitInfo)
        meetingClient = uiKit.f()
        var darkMode: Boolean
        darkMode = true
        val eventPayload = hashMapOf(
            "eventName" to "config",
            "darkMode" to darkMode
        )

        // Forwards dark mode changes to the plugin
        val meetingListener = object : yn.l_2 {
            override fun Y(type: String, payload: Map<String, Any?>) {
                // A payload without "enabled" leaves darkMode unchanged. The shared eventPayload
                // keeps the latest value so the plugin's "ready" config below picks it up.
                payload["enabled"]?.let { darkMode = it as Boolean }
                eventPayload["eventName"] = "config"
                eventPayload["darkMode"] = darkMode
                meetingClient?.q()?.c()?.forEach { plugin ->
                    if (plugin.r() == "YOUR_DYTE_PLUGIN_ID") {
                        plugin.y(
                            "config",
                            eventPayload
                        )
                    }
                }
            }
        }

        // Configures the plugin for viewers to follow the presenter
        val pluginEventListener = object : yn.i_2 {
            override fun q(
                plugin: rn.i_2,
                eventName: String,
                data: Any?
            ) {
                super.q(plugin, eventName, data)
                if (plugin.r() == "YOUR_DYTE_PLUGIN_ID") {
                    // Only non-presenters are configured to follow. If no participant has the
                    // presenter preset, "follow" becomes the text "null".
                    if (meetingClient?.n()?.x() == "webinar_presenter"
                    ) return
                    val presenterId =
                        meetingClient?.p()?.g()?.filter {
                            it.x() == "webinar_presenter"
                        }?.getOrNull(0)?.e()

                    if (eventName == "ready") plugin.y(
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

        meetingClient?.i(meetingListener)
        meetingClient?.d(this@DyteMeetingActivity.meetingListener)
        meetingClient?.f(pluginEventListener)
    }
}
