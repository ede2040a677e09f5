/*
 * Shows the waiting screen for a live class and hands over to the meeting screen once the class is
 * live. onCreate builds a LiveClassResponse from intent extras, lets saved state override some of
 * them, and passes it to applyResponse. applyResponse picks one display: ended message, countdown,
 * meeting launch, or a pre-class message followed by a 5-second re-fetch through submitProgress.
 * Each response the view model publishes on liveClassDetail flows back through observeViewModel
 * into applyResponse, so the re-fetch repeats while a branch keeps scheduling it. A
 * download-complete receiver lives between onStart and onStop, and the notes panel is Compose
 * content driven by the view model's download state.
 */
package com.galridex.reader.activity

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.binding.MeetingRoomBinding
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.LiveClassResource
import com.galridex.reader.models.LiveClassResponse
import com.targetbatch.courses.R
import app.reader.customviews.DownloadNotesComposeView
import app.download.state.DyteLiveClassViewModel
import app.util.AppUtils
import java.util.Timer

class DyteLiveClassActivity : AppCompatActivity() {

    private lateinit var binding: MeetingRoomBinding
    private lateinit var viewModel: DyteLiveClassViewModel
    private lateinit var startDate: String
    private var downloadNotesLink: String? = null
    private lateinit var downloadManager: DownloadManager
    private var downloadReceiver: BroadcastReceiver? = null
    /**
     * Seconds until the class goes live; startCountdown multiplies it by 1000 and applyResponse
     * compares it to 86400 as one day. Each fetched response replaces it, and each countdown tick
     * lowers it by one.
     */
    private var timeToLive: Long = 0
    private lateinit var courseId: String
    private lateinit var applicationLevel: ApplicationLevel
    private var timer: Timer? = null
    private var countdownTimer: CountDownTimer? = null
    private var timerRunning: Boolean = false
    /**
     * Taken when the activity object is created; endSession measures watch time from here.
     */
    private var startTimeMillis: Long = System.currentTimeMillis()
    private lateinit var itemId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the system gives no DownloadManager.
        downloadManager = getSystemService(DownloadManager::class.java)!!

        binding = DataBindingUtil.setContentView(this, R.layout.activity_dyte_live_class)
        viewModel = ViewModelProvider(this)[DyteLiveClassViewModel::class.java]
        binding.setViewModel(viewModel)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        applicationLevel = ApplicationLevel.getInstance()
        // FLAG_SECURE blocks screenshots and screen recording of this window while the feature is
        // on.
        if (applicationLevel.isFeatureEnabled()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        val liveClassResponse = LiveClassResponse().apply {
            resource = LiveClassResource()
        }
        val intent = intent
        itemId = intent.getStringExtra("ITEM_ID").toString()
        intent.getStringExtra("POST_LIVE_MESSAGE")?.let {
            liveClassResponse.resource?.postClassMessage = it
        }
        intent.getStringExtra("PRE_LIVE_MESSAGE")?.let {
            liveClassResponse.resource?.preClassMessage = it
        }
        intent.getStringExtra("DYTE_PARTICIPANT_AUTH_TOKEN")?.let {
            liveClassResponse.mobileParticipantAuthToken = it
        }
        // The same SHOW_DOWNLOAD_NOTES extra is kept here for the click handler and copied below
        // as the whiteboard link that decides whether the notes panel appears.
        downloadNotesLink = intent.getStringExtra("SHOW_DOWNLOAD_NOTES")
        // START_DATE is required; a missing extra throws here.
        startDate = intent.getStringExtra("START_DATE")!!
        courseId = intent.getStringExtra("COURSE_ID").toString()
        liveClassResponse.resource?.isLive = intent.getBooleanExtra("IS_LIVE", false)
        timeToLive = intent.getLongExtra("TIME_TO_LIVE", 0)
        liveClassResponse.resource?.streamEnded = intent.getBooleanExtra("IS_STREAM_ENDED", false)

        intent.getStringExtra("SHOW_DOWNLOAD_NOTES")?.let {
            liveClassResponse.resource?.whiteboardPDFLink = it
        }

        // Observers are registered before the first applyResponse call, so a fetch it schedules
        // has someone to deliver to.
        observeViewModel()

        // An empty link counts as no notes, so the panel stays hidden.
        liveClassResponse.resource?.whiteboardPDFLink?.takeIf { it.isNotEmpty() }?.let {
            showDownloadNotes(binding)
        }
        // After recreation the saved values replace the intent values; a missing key reads as
        // false or 0.
        savedInstanceState?.let {
            liveClassResponse.resource?.isLive = it.getBoolean("is_live")
            timeToLive = it.getLong("time_to_live")
            liveClassResponse.resource?.streamEnded = it.getBoolean("is_stream_ended")
        }

        applyResponse(liveClassResponse)
    }

    /**
     * Branch order decides the screen: an ended stream wins over everything, and a positive
     * timeToLive wins over isLive. For example, streamEnded false, timeToLive 3600 and isLive true
     * shows a countdown; the meeting opens only after the countdown ends and a fetch reports it
     * live.
     */
    private fun applyResponse(response: LiveClassResponse) {
        response.resource?.let { res ->
            when {
                // Throws if a fetched response carries a null streamEnded; onCreate always sets it
                // from getBooleanExtra.
                res.streamEnded!! -> {
                    binding.groupTimer.visibility = View.VISIBLE
                    binding.timerText.visibility = View.GONE
                    // With no custom post-class text, the localized default goes into timerLabel;
                    // otherwise the custom text goes into messageText.
                    if(res.postClassMessage!!.isEmpty()) {
                        binding.timerLabel.text = applicationLevel.getLocalizedString(R.string.post_live_class_message, "post_live_class_message")
                        binding.timerLabel.visibility = View.VISIBLE
                        binding.timerLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
                    } else {
                        binding.messageText.text = response.resource?.postClassMessage
                        binding.messageText.setTextColor(ContextCompat.getColor(this, R.color.white))
                    }
                }

                timeToLive > 0 -> {
                    binding.groupTimer.visibility = View.VISIBLE
                    val timeDivider = 86400 //1 day time divider
                    // More than a day away, for example 90000 seconds, shows the start date with
                    // no countdown and schedules no re-fetch. At most a day, for example 3600,
                    // starts a countdown that first reads 01h:00m:00s.
                    if (timeToLive > timeDivider) {
                        binding.timerLabel.text = applicationLevel.getFormattedLocalizedString(R.string.live_class_timer_label, "live_class_timer_label", startDate)
                        binding.timerText.visibility = View.GONE
                    } else {
                        binding.timerLabel.text = applicationLevel.getLocalizedString(R.string.time_to_go_live, "time_to_go_live")
                        binding.timerText.visibility = View.VISIBLE
                        startCountdown(timeToLive)
                    }
                    binding.messageText.text = res.preClassMessage
                }

                // Reached only when the stream has not ended and timeToLive is zero or negative.
                res.isLive!! -> {
                    val token = response.mobileParticipantAuthToken
                    if (!token.isNullOrEmpty()) {
                        launchMeeting(token)
                    } else {
                        // No token yet: ask for the class status again shortly
                        Handler().postDelayed({
                            submitProgress()
                        }, 5000)
                    }
                }

                // Zero seconds left but not yet live: show the pre-class message and ask again in
                // 5 seconds.
                timeToLive == 0L -> {
                    binding.groupTimer.visibility = View.VISIBLE
                    binding.timerText.visibility = View.GONE
                    binding.timerLabel.text = applicationLevel.getLocalizedString(R.string.pre_live_class_message, "pre_live_class_message")
                    binding.timerLabel.visibility = View.VISIBLE
                    binding.timerLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
                    binding.messageText.text = res.preClassMessage
                    binding.messageText.setTextColor(ContextCompat.getColor(this, R.color.white))
                    Handler().postDelayed({
                        submitProgress()
                    }, 5000)
                }

                else -> {
                    binding.groupTimer.visibility = View.VISIBLE
                    binding.timerText.visibility = View.GONE
                    binding.timerLabel.text = applicationLevel.getLocalizedString(R.string.pre_live_class_message, "pre_live_class_message")
                    binding.timerLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
                    binding.timerLabel.visibility = View.VISIBLE
                    binding.messageText.text = res.preClassMessage
                    binding.messageText.setTextColor(ContextCompat.getColor(this, R.color.white))
                    Handler().postDelayed({
                        submitProgress()
                    }, 5000)
                }
            }
        }
    }

    /**
     * When offline nothing is fetched, so no new response arrives and the 5-second chain stops
     * until something else calls this again.
     */
    private fun submitProgress() {
        if (AppUtils.isNetworkAvailable(this)) {
            viewModel.fetchLiveClassDetail(courseId, itemId)
        }
    }

    private fun observeViewModel() {
        viewModel.liveClassDetail.observe(this, object : Observer<LiveClassResponse?> {
            override fun onChanged(t: LiveClassResponse?) {
                t?.let {
                    // The field is set before applyResponse because the branches read timeToLive
                    // from the activity, not from the response. A null timeToLive throws here.
                    timeToLive = it.timeToLive!!
                    applyResponse(it)
                }
            }
        })

        viewModel.pollVisible.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                // Any true value on pollVisible shows the generic error toast; false or null do
                // nothing.
                if (true == t) {
                    Toast.makeText(
                        this@DyteLiveClassActivity,
                        applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        registerDownloadReceiver()
    }

    private fun registerDownloadReceiver() {
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing id arrives as -1; the view model decides what to do with it.
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                viewModel.checkDownloadStatus(context, id)
            }
        }
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart, so download broadcasts are received only while the activity is
        // visible.
        unregisterReceiver(downloadReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks so they no longer write into the binding after destruction.
        countdownTimer?.cancel()
        endSession()
    }

    private fun showDownloadNotes(binding: MeetingRoomBinding) {
        binding.composeView.apply {
            visibility = View.VISIBLE
            // The composition is disposed when the view tree's lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Recomposes on each new downloadState value; collection pauses while the
                // lifecycle is below STARTED.
                val downloadUrl by viewModel.downloadState
                    .collectAsStateWithLifecycle()
                DownloadNotesComposeView(
                    modifier = Modifier,
                    downloadUrl,
                    NotesClickHandler(this@DyteLiveClassActivity)
                )
            }
        }
    }


    // Starts the notes download when the download button is clicked
    inner class NotesClickHandler(val activity: DyteLiveClassActivity) : () -> Unit {
        override fun invoke() {
            // Only checks that the link extra exists; the download request itself uses itemId as
            // the video id, not the link.
            if (activity.getDownloadNotesLink() != null) {
                viewModel.downloadLiveClassNotes(videoId = activity.itemId)
            }
        }
    }

    fun getDownloadNotesLink(): String? {
        return downloadNotesLink
    }

    private fun launchMeeting(participantAuthToken: String) {
        val intent = Intent(this, DyteMeetingActivity::class.java)
        intent.putExtra("COURSE_ID", courseId)
        intent.putExtra("ITEM_ID", itemId)
        intent.putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", participantAuthToken)
        // Request code 1 is what onActivityResult matches to handle the meeting's outcome.
        startActivityForResult(intent, 1)
    }

    // initMilliSecond is given in seconds and converted to milliseconds here
    private fun startCountdown(initMilliSecond: Long) {
        // For example, 3600 seconds becomes a 3,600,000 ms countdown that ticks once per second.
        countdownTimer = LiveCountdownTimer(initMilliSecond * 1000, 1000)
        countdownTimer?.start()
    }

    private inner class LiveCountdownTimer(initMilliSecond: Long, interval: Long) :
        CountDownTimer(initMilliSecond, interval) {
        /**
         * Splits the remaining milliseconds into zero-padded parts; for example, 3,725,000 ms
         * gives 1 h, 2 min, 5 s and shows 01h:02m:05s.
         */
        override fun onTick(milliSeconds: Long) {
            var second = ((milliSeconds / 1000) % 60).toInt()
            var min = ((milliSeconds / 60000) % 60).toInt()
            var hours = ((milliSeconds / 3600000) % 24).toInt()

            var sString = "" + second
            var mString = "" + min
            var hString = "" + hours
            if (second < 10) {
                sString = "0$second"
            }
            if (min < 10) {
                mString = "0$min"
            }
            if (hours == 0) {
                hString = "00"
            } else if (hours < 10) {
                hString = "0$hours"
            }
            // Keeps the seconds field close to the remaining time in case applyResponse runs again
            // before a fetch replaces it.
            timeToLive--
            binding.timerText.text = "$hString" + "h:" + "$mString" + "m:" + "$sString" + "s"
        }

        /**
         * Sets CourseTocActivity2's liveClassStarted flag, hides the timer views, and fetches
         * fresh status so the next response chooses the screen.
         */
        override fun onFinish() {
            CourseTocActivity2.liveClassStarted = true
            binding.timerLabel.visibility = View.GONE
            binding.timerText.visibility = View.GONE
            binding.messageText.visibility = View.VISIBLE
            submitProgress()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from the meeting closes this screen; RESULT_CANCELED shows a fixed ended
        // message. Any other request or result code hides messageText.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            binding.timerLabel.visibility = View.VISIBLE
            binding.timerLabel.text = "Live class has ended"
            binding.timerLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            binding.messageText.visibility = View.GONE
        }
    }

    /**
     * Reports whole seconds since activity creation, only while timerRunning is true; for example,
     * 90,500 ms elapsed sends 90.
     */
    fun endSession() {
        if (timerRunning) {
            val endTimeMillis: Long = System.currentTimeMillis()
            val totalWatchTime = ((endTimeMillis - startTimeMillis) / 1000).toInt()
            viewModel.updateTime(courseId, itemId, totalWatchTime)
            timer?.cancel()
        }
    }
}
