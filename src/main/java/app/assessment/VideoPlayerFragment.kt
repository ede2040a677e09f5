/*
 * Plays a course video or a standalone video in the host player activity and tracks how long the
 * user watches it. initFromIntent reads the activity intent once per view and fills the fields
 * that initializePlayer uses later, in onStart or onResume, to build the player. releasePlayer
 * saves the position, track parameters and server-side ad state, so the next initializePlayer
 * resumes from the same point. While playback runs, startProgressTracking keeps two timers: one
 * reports watch time every minute, to the server or to local prefs when offline, and one moves a
 * name watermark around the screen. Caption, quality and speed choices return from bottom sheets
 * through listener callbacks. Completing an item, going next or going previous sends a local
 * broadcast and finishes the activity.
 */
package app.assessment

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.util.Pair
import android.view.Display
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.customviews.GraphyStyledPlayerControlView
import com.galridex.reader.customviews.GraphyStyledPlayerView
import com.galridex.reader.entities.FiltersEntity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.utility.CourseDecryptManager
import com.targetbatch.courses.R
import app.binding.ExoPlayerTopSectionBinding
import listeners.CourseCompletionListener
import media.DownloadTracker
import media.IntentUtil
import media.PlayerUtil
import network.ApiClient
import com.google.android.exoplayer2.MediaItem as a2_2
import com.google.android.exoplayer2.PlaybackException as q2_2
import com.google.android.exoplayer2.Format as r1_2
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters as t2_2
import com.google.android.exoplayer2.Player as u2_2
import com.google.android.exoplayer2.Tracks as u3_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.drm.FrameworkMediaDrm as f0_2
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.util.Util as s0_2
import app.util.ApiConfig
import utility.AppSettings
import app.util.AppUtils
import app.util.CourseCompletionTask
import app.download.state.ExoPlayerViewModel
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch

/**
 * UI events from the control view and from the caption, speed, item-action and quality sheets
 * arrive as calls to the override methods below. The host must be an ExoPlayerActivity, because
 * onCreateView casts the activity to that type and many methods call it directly.
 */
class VideoPlayerFragment : BaseFragment(), GraphyStyledPlayerControlView.PlayerEventsListener,
        CaptionsSheet.CaptionSelectListener, SpeedSheet.SpeedSelectListener, ItemActionSheet.ItemActionListener,
        CourseCompletionListener, QualitySheet.QualitySelectListener {

    /**
     * Parent of the player view. updateLayoutForOrientation sets its height to videoHeight in
     * portrait and to full size in landscape.
     */
    private var containerLayout: FrameLayout? = null

    /**
     * Built from the intent by initializePlayer and set to an empty list by releasePlayer. When a
     * player already exists, initializePlayer sets these same items again.
     */
    private var mediaItems: List<a2_2>? = null

    /**
     * Value of the INDEX extra. "first", "last" and "disable" decide which of the previous and
     * next buttons initFromIntent disables.
     */
    private var itemIndex: String? = null
    /**
     * Reported as the item id unless liveClassItemId is non-empty. It is also part of every
     * caption URL built in initFromIntent.
     */
    private var itemId: String = ""
    private var itemTitle: String? = ""
    private var itemType: String? = ""
    /**
     * Stays empty when the intent has no COURSE_ID. reportWatchTime and reportWatchPosition then
     * return without reporting anything.
     */
    private var courseId: String = ""
    /**
     * True when the intent carried VIDEO_FILES. A quality change then swaps the stream URI and
     * rebuilds the player, and collectBitRates never reads bitrates from the tracks.
     */
    private var hasVideoFiles = false
    /**
     * Set once collectBitRates has built options from track bitrates, so the options are added
     * only once per fragment.
     */
    private var bitRateAdded = false

    /**
     * Entries shown by the quality sheet. label holds the quality name. languageKey holds the
     * stream URL, but only for qualities read from VIDEO_FILES.
     */
    private var qualityOptions: ArrayList<FiltersEntity>? = null

    /**
     * Client-side ads loader created on demand by createAdsLoaderInstance. releasePlayer only
     * detaches it from the player, and releaseAdsLoader frees it.
     */
    private var adsLoader: com.google.android.exoplayer2.source.ads.AdsLoader? = null
    private var serverSideAdsLoader: com.google.android.exoplayer2.ext.ima.ImaServerSideAdInsertionMediaSource.AdsLoader? = null
    /**
     * Server-side ad state returned by releasePlayer and by a saved-state restore.
     * buildMediaSourceFactory passes it to the next loader.
     */
    private var adsLoaderState: com.google.android.exoplayer2.ext.ima.ImaServerSideAdInsertionMediaSource.AdsLoader.State? = null

    /**
     * When captions exist, the first entry is a "turn off" option whose languageKey is empty,
     * followed by one entry per caption with its full URL.
     */
    private var captionOptions: ArrayList<FiltersEntity>? = null
    /**
     * Track bitrates sorted in ascending order. Index i matches the option labelled
     * getQualityLabel(i), so index 0 is the lowest.
     */
    private var bitRates: ArrayList<Int> = ArrayList()
    /**
     * Only one completion task is kept. onPlaybackEnded cancels the previous task before it starts
     * a new one.
     */
    private var updateTask: CourseCompletionTask? = null
    private var watchTimer: Timer? = null
    private var watchTask: TimerTask? = null
    /**
     * Either download flag makes onCaptionSelected and onQualitySelected return at once, so
     * offline items keep their current captions and quality.
     */
    private var isDownloaded = false
    private var isItemDownloaded = false
    private var allowDiscussion = true
    /**
     * Once true, reportWatchTime sends nothing more for this item.
     */
    private var watchCompleted: Boolean = false
    /**
     * Set when the intent has ERROR_MESSAGE. initializePlayer then refuses to build a player.
     */
    private var hasError: Boolean = false
    private var isCompleted: Boolean = false
    /**
     * When offline, onPlaybackEnded refuses to mark the item complete below 86 percent watched,
     * but only if this flag is set and videoDuration is positive.
     */
    private var forceCompletion: Boolean = false
    private var isSample = false
    private var allowWatermark: Boolean = true
    private var fromNotification: Boolean = false
    /**
     * Compared with a count of watched seconds in onPlaybackEnded. A value of 0 turns off the
     * forced-completion check.
     */
    private var videoDuration: Int = 0
    /**
     * Reused by the minute task for non-course videos. It gets videoId and a fixed time of 60 on
     * each run.
     */
    private var sessionParams = HashMap<String, String>()
    private var isAudio: Boolean = false
    private var isDownloadable = false
    private var courseType: String? = null
    /**
     * Once a cast display is found, onStart and onResume return early, so no player is built while
     * the exit dialog is open.
     */
    private var castingDetected = false
    private var liveSession = false
    /**
     * Last speed chosen in the speed sheet. onResume applies it again to the new player when
     * speedChanged is set.
     */
    private var playbackSpeed = 1.0f
    private var selectedQuality: String = ""
    private var captionLabel: String? = null
    private var liveClassItemId: String? = null
    /**
     * Guards startProgressTracking, so only one pair of timers runs at a time. reportWatchTime
     * only reports while this is true.
     */
    private var watching: Boolean = false
    private var speedChanged = false
    private var captionUri: String = ""
    /**
     * True while a stored validity is being counted down. checkCourseExpired clears it when the
     * course has not expired, and onStop clears it too.
     */
    private var sessionActive = false
    private var remainingSeconds: Int? = null
    private var hasCaptions = false
    private var watermarkTimer: Timer? = null
    private var watermarkTask: TimerTask? = null
    /**
     * Placeholder until initFromIntent computes a 16:9 height from the screen width.
     */
    private var videoHeight = 200
    /**
     * Base time for elapsed watch time. startProgressTracking and onPlaybackEnded reset it, and so
     * does each run of the minute task.
     */
    private var watchStartTime = System.currentTimeMillis()

    private var playerView: GraphyStyledPlayerView? = null
    private var watermarkView: TextView? = null
    private var player: ExoPlayer? = null
    private var dataSourceFactory: com.google.android.exoplayer2.upstream.DataSource.Factory? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var trackParameters: DefaultTrackSelector.Parameters? = null
    private var currentTracks: u3_2? = null
    /**
     * autoPlay, resumeItemIndex and resumePosition carry playback state across player rebuilds and
     * saved state. A resumeItemIndex of -1 means no start position.
     */
    private var autoPlay = true
    private var resumeItemIndex = 0
    private var resumePosition = 0L

    private lateinit var exoPlayerViewModel: ExoPlayerViewModel
    /**
     * Seconds sent in the next report. The minute task sets it to 60, and reportWatchTime sets it
     * to the real elapsed seconds.
     */
    private var watchedSeconds: Int = 0

    /**
     * Set in onAttach and cleared in onDetach. Most calls that need a context check it first or
     * use it through a null-safe call.
     */
    private var mContext: Context? = null

    lateinit var binding: ExoPlayerTopSectionBinding

    lateinit var exoPlayerActivity: ExoPlayerActivity
    /**
     * Milliseconds the watermark stays visible after each showing.
     */
    private var watermarkDuration: Int = 0
    // Period of the watermark timer: display duration plus the pause between two displays
    private var watermarkInterval: Int = 0
    /**
     * True only when the intent carried COURSE_ID. isCourseItem returns it, and it switches the
     * course-only paths for reporting, navigation and orientation.
     */
    private var hasCourseId: Boolean = false
    /**
     * Created in initFromIntent. The player view's touch listener feeds every touch event to it,
     * which drives ScaleListener.
     */
    private var scaleDetector: ScaleGestureDetector? = null

    /**
     * Turns a playback error into the text the player view shows. A decoder start-up failure gets
     * one of four messages: a failed decoder query, no secure decoder, no decoder for the MIME
     * type, or the name of a decoder that failed to start. Any other cause gets the generic
     * message, and the number in the pair is always 0.
     */
    inner class ErrorMessageProvider : com.google.android.exoplayer2.util.ErrorMessageProvider<q2_2> {

        override fun getErrorMessage(e: q2_2): Pair<Int, String> {
            var errorString = getString(R.string.error_generic)
            val cause = e.cause
            if (cause is com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                val decoderInitializationException = cause
                val decoderInfo = decoderInitializationException.codecInfo
                errorString = if (decoderInfo == null) {
                    if (decoderInitializationException.cause is com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
                        getString(R.string.error_querying_decoders)
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        getString(
                            R.string.error_no_secure_decoder,
                            decoderInitializationException.mimeType
                        )
                    } else {
                        getString(R.string.error_no_decoder, decoderInitializationException.mimeType)
                    }
                } else {
                    getString(
                        R.string.error_instantiating_decoder,
                        decoderInfo.name
                    )
                }
            }
            return Pair.create(0, errorString)
        }
    }

    /**
     * Links player events to watch tracking and picture-in-picture: playing starts the timers, and
     * stopping playback reports elapsed time before the timers stop.
     */
    inner class PlayerListener : u2_2.Listener {

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                startProgressTracking()
            } else {
                // Report first, because stopProgressTracking sets watching to false and
                // reportWatchTime does nothing once that happens.
                reportWatchTime()
                stopProgressTracking()
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // 4: ended
            if (playbackState == 4) {
                onIdle()
                playerView?.hideController()
            }

            // 3: ready
            if (playbackState == 3 && !isLiveSession()) {
                // A ready player that is set to play starts tracking. A ready player that is not
                // set to play reports what was watched so far and stops the timers.
                if (player?.playWhenReady == true) {
                    startProgressTracking()
                } else {
                    reportWatchTime()
                    stopProgressTracking()
                }
            }

            // At the end of a non-live video that is still tracked, the last stretch is reported
            // here. onIdle does nothing, so this is where the final time goes out.
            if (playbackState == 4 && watching && !isLiveSession()) {
                reportWatchTime()
                stopProgressTracking()
            }
            updatePictureInPicture()
        }

        override fun onPlayerError(error: q2_2) {
            // 1002: playback fell behind the live window
            if (error.errorCode == 1002) {
                // The player seeks to its default position and prepares again, so the error is
                // handled without stopping playback for good.
                if (player != null) {
                    player?.seekToDefaultPosition()
                    player?.prepare()
                }
            } else {
                updatePictureInPicture()
                onIdle()
            }
        }

        override fun onTracksChanged(tracksInfo: u3_2) {
            updatePictureInPicture()
            // An identical Tracks object means nothing changed, so the unsupported-track toasts
            // are not shown again.
            if (tracksInfo === currentTracks) {
                return
            }
            // In the library's constants, track type 2 is video and 1 is audio. The true argument
            // also counts tracks that exceed the device's declared capabilities as supported.
            if (!tracksInfo.isTypeSupported(2, true)) {
                showStringToast(R.string.error_unsupported_video)
            }
            if (!tracksInfo.isTypeSupported(1, true)) {
                showStringToast(R.string.error_unsupported_audio)
            }
            currentTracks = tracksInfo
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model comes from the activity's store, so this fragment shares it with the
        // activity and with any other fragment that asks the activity's store for it.
        exoPlayerViewModel = ViewModelProvider(requireActivity()).get(ExoPlayerViewModel::class.java)
        observeViewModel()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Activity) {
        super.onAttach(context)
        // Later code uses this context in place of requireContext. It is cleared in onDetach.
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before initFromIntent, which reads the player, watermark and
        // container views from it.
        binding = ExoPlayerTopSectionBinding.inflate(inflater, container, false)
        exoPlayerActivity = activity as ExoPlayerActivity
        // Runs on every view creation and reads the activity intent again each time, including the
        // SEEK_TO position.
        initFromIntent()
        return binding.root
    }

    /**
     * Maps a position in the sorted bitrate list to a localized label: 0 is low, 1 medium, 2 high
     * and 3 hd. Any other index returns null, so a fifth or later bitrate gets an option with no
     * label.
     */
    private fun getQualityLabel(index: Int): String? {
        val id: Int
        val label: String
        when (index) {
            0 -> {
                id = R.string.low
                label = "low"
            }
            1 -> {
                id = R.string.medium
                label = "medium"
            }
            2 -> {
                id = R.string.high
                label = "high"
            }
            3 -> {
                id = R.string.hd
                label = "hd"
            }
            else -> return null
        }

        return getApplicationLevel().getLocalizedString(id, label)
    }

    /**
     * Treats every turned-on display as a cast target, except ones whose name contains "Built-in"
     * and two named system displays. If one is found, it sets castingDetected, shows a dialog that
     * finishes the activity, and returns true. For example, a built-in screen plus a wireless
     * display that is on gives true, and the dialog names the wireless display. With one display
     * it returns false.
     */
    private fun checkExternalDisplay(): Boolean {
        val displayCount = mContext?.let { DisplayManagerCompat.getInstance(it).displays.size }
        if (displayCount!! > 1) {
            val presentationDisplays = DisplayManagerCompat.getInstance(mContext!!).displays
            var secondaryDisplays = ""
            for (display in presentationDisplays) {
                if (display.state == Display.STATE_ON) {
                    if (display.name.contains("Built-in") ||
                            display.name.equals("Digital Pen off-screen display", true) ||
                            display.name.equals("screencap", true)) {
                        // built-in and system displays are not casting targets
                    } else {
                        castingDetected = true
                        // Each name gets a leading comma, and substring(1) below removes the first
                        // one. So displays A and B are listed as "A,B".
                        secondaryDisplays += "," + display.name
                    }
                }
            }
            if (castingDetected) {
                showExitDialog(getString(R.string.screen_cast_alert, secondaryDisplays.substring(1)))
                return true
            }
        }
        return false
    }

    private fun observeViewModel() {

        // Pauses playback, stops tracking and shows the watch-limit panel. For example, with 3600
        // allowed seconds, a total of 3600 or more triggers it.
        exoPlayerViewModel.totalDuration.observe(this, Observer<Double> {
            // This fires once the total watched time reaches the allowed time. A value of 0 or
            // less for timeRemaining, or none yet from the server, means there is no limit.
            val remaining = exoPlayerViewModel.timeRemaining.value ?: 0
            if (it >= remaining && remaining > 0) {
                player?.pause()
                stopProgressTracking()
                binding.clWatchLimit.visibility = View.VISIBLE
            }
        })

        // While a session is active, a server value replaces remainingSeconds and is saved as
        // course validity. checkCourseExpired then runs on the UI thread and either leaves the
        // player or clears sessionActive. A null value instead subtracts the last watchedSeconds
        // locally.
        exoPlayerViewModel.currentWatchTime.observe(this, Observer<Double?> {
            if (sessionActive) {
                if (it != null) {
                    setRemainingSeconds(it.toInt())
                    getUserPrefs().setCourseValidity(courseId, getRemainingSeconds() ?: 0, false)
                    exoPlayerActivity.runOnUiThread {
                        checkCourseExpired()
                    }
                } else {
                    setRemainingSeconds((getRemainingSeconds() ?: 0) - watchedSeconds)
                }
            }
        })
    }

    /**
     * When AppUtils.isSingleActivityOnTop is true, it opens the course contents, but only for a
     * non-sample item with a course id, and does nothing otherwise. In every other case it only
     * finishes the activity.
     */
    private fun exitToCourseToc() {
        if (AppUtils.isSingleActivityOnTop(mContext)) {
            if (courseId.isNullOrEmpty().not() && !isSample)
                openCourseToc()
        } else {
            exoPlayerActivity.finish()
        }
    }

    /**
     * Needs remainingSeconds to be non-null. If the course has expired, it clears the task, opens
     * the home screen on its library tab and finishes. Otherwise it only ends the session, so
     * later offline reports stop subtracting from remainingSeconds.
     */
    private fun checkCourseExpired() {
        if (AppUtils.isCourseExpired(mContext, courseId, remainingSeconds!!)) {
            Toast.makeText(mContext, getString(R.string.course_expired_msg), Toast.LENGTH_SHORT).show()
            val intent = Intent(mContext, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("GO_TO_TAB", "LIBRARY")
            startActivity(intent)
            exoPlayerActivity.finish()
        } else {
            sessionActive = false
        }
    }

    /**
     * The only place the client-side ads loader is freed. It runs from onDestroy and
     * releaseAndReset, while releasePlayer only detaches the loader.
     */
    private fun releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader?.release()
            adsLoader = null
            if (playerView!!.getAdViewGroup() != null) {
                playerView!!.getAdViewGroup()!!.removeAllViews()
            }
        }
    }

    /**
     * The error dialog's button dismisses the dialog and goes back, which leaves the player
     * screen.
     */
    private fun onErrorDialogBack(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        exoPlayerActivity.onBackPressed()
    }

    private fun initFromIntent() {
        var errMsg: String? = null
        // The org settings are in seconds and are converted to milliseconds. With both at the
        // default of 10, the watermark shows for 10000 ms and the timer fires every 20000 ms.
        watermarkDuration = getUserPrefs().getOrgInt("videoWatermarkDuration", 10) * 1000
        watermarkInterval = watermarkDuration + getUserPrefs().getOrgInt("videoWatermarkTimeInterval", 10) * 1000
        val intent = exoPlayerActivity.intent
        var isLink = false
        // COURSE_ID marks a course item. Without it, the else branch sets up a standalone video
        // and leaves all course-only fields at their defaults.
        if (intent.hasExtra("COURSE_ID")) {
            hasCourseId = true
            liveSession = intent.getBooleanExtra("is_live_session", false)
            itemId = intent.getStringExtra("ITEM_ID") ?: ""
            itemIndex = intent.getStringExtra("INDEX")
            courseId = intent.getStringExtra("COURSE_ID") ?: ""
            courseType = intent.getStringExtra("COURSE_TYPE")
            itemTitle = intent.getStringExtra("ITEM_TITLE")
            // SEEK_TO is in seconds, so 30 becomes 30000 ms. A saved state read further down
            // replaces this value.
            resumePosition = intent.getLongExtra("SEEK_TO", 0) * 1000
            isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false)
            if (intent.hasExtra("LIVE_CLASS_ITEM_ID")) {
                liveClassItemId = intent.getStringExtra("LIVE_CLASS_ITEM_ID")
            }
            isLink = if (intent.hasExtra("IS_LINK")) {
                intent.getBooleanExtra("IS_LINK", false)
            } else {
                false
            }

            // An error message ends setup here. The dialog's button goes back, and hasError makes
            // initializePlayer refuse to build a player.
            if (intent.hasExtra("ERROR_MESSAGE")) {
                hasError = true
                if (mContext != null) {
                    errMsg = intent.getStringExtra("ERROR_MESSAGE")
                    androidx.appcompat.app.AlertDialog.Builder(mContext!!)
                            .setMessage(errMsg)
                            .setCancelable(true)
                            .setPositiveButton(
                                getString(us.zoom.core.R.string.ok)
                            ) { dialog, which -> onErrorDialogBack(dialog, which) }
                            .show()
                }
                return
            }

            if (intent.hasExtra("CAPTIONS")) {
                captionOptions = ArrayList<FiltersEntity>()
                try {
                    val captionsArray = JSONArray(intent.getStringExtra("CAPTIONS"))
                    if (captionsArray.length() > 0) {
                        hasCaptions = true
                        // Choosing this first option sets captionUri to its empty languageKey.
                        // initializePlayer only adds subtitle extras for a non-empty URI, so this
                        // option turns captions off.
                        val defaultFilters = FiltersEntity()
                        defaultFilters.languageKey = ""
                        defaultFilters.label = getApplicationLevel().getLocalizedString(R.string.turn_off_captions, "turn_off_captions")
                        defaultFilters.setChecked(false)
                        captionOptions?.add(defaultFilters)
                        for (i in 0 until captionsArray.length()) {
                            val caption: JSONObject = captionsArray.getJSONObject(i)
                            val option = FiltersEntity()
                            val label = caption.getString("label")
                            // The caption URL is the BASE_URL, then the fixed caption path for
                            // this item id, then the file path from the caption's JSON.
                            var uri = ApiConfig.getBaseUrl("BASE_URL") + "publicapis/videos/" + itemId + "/caption/get/"
                            val fileJson = caption.getJSONObject("file")
                            uri += fileJson.getString("path")
                            option.languageKey = uri
                            option.label = label
                            option.setChecked(caption.optBoolean("default"))
                            // A caption marked default is checked in the sheet and preloaded. If
                            // several are marked, the last one sets captionUri and captionLabel.
                            if (caption.optBoolean("default")) {
                                captionUri = uri
                                captionLabel = label
                            }
                            captionOptions?.add(option)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Always starts empty, so hasQualityOptions can fill it from track bitrates later when
            // no files were given.
            qualityOptions = ArrayList<FiltersEntity>()
            if (intent.hasExtra("VIDEO_FILES")) {
                val defaultItem: String = intent.getStringExtra("KEY") ?: ""
                hasVideoFiles = true
                try {
                    // VIDEO_FILES is a JSON object that maps a quality name to a URL. Empty values
                    // and the text "null" are skipped, and the entry whose key equals the KEY
                    // extra is checked.
                    val orgObj = JSONObject(intent.getStringExtra("VIDEO_FILES"))
                    val keysItr = orgObj.keys()
                    while (keysItr.hasNext()) {
                        val key = keysItr.next()
                        try {
                            val value = orgObj.getString(key)
                            if (value.isNotEmpty() && !value.equals("null", true)) {
                                val option = FiltersEntity()
                                option.label = key
                                option.languageKey = value
                                option.setChecked(key == defaultItem)
                                qualityOptions?.add(option)
                            }
                        } catch (e: JSONException) {

                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // When opened from a notification with no decrypt manager yet, it creates one using
            // the key folder at download path/user id/course id. It also sets fromNotification, so
            // the navigation callbacks exit to the course contents instead of sending broadcasts.
            if (intent.hasExtra("FROM_NOTIFICATION") && CourseDecryptManager.instance == null) {
                val keyPath = getUserPrefs().getDownloadPath("") + File.separator + getApplicationLevel().getUserId() + File.separator + courseId
                CourseDecryptManager.initialize(courseId, keyPath)
                fromNotification = true
            }

            if (intent.hasExtra("IS_ITEM_DOWNLOADED")) {
                isItemDownloaded = intent.getBooleanExtra("IS_ITEM_DOWNLOADED", false)
            }

            if (intent.hasExtra("IS_AUDIO")) {
                isAudio = intent.getBooleanExtra("IS_AUDIO", false)
            }

            if (intent.hasExtra("IS_ITEM_DOWNLOADABLE")) {
                isDownloadable = intent.getBooleanExtra("IS_ITEM_DOWNLOADABLE", false)
            }

            if (intent.hasExtra("ALLOW_DISCUSSION")) {
                allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true)
            }
            isCompleted = intent.getBooleanExtra("IS_COMPLETED", false)

            forceCompletion = intent.getBooleanExtra(
                    "FORCE_VIDEO_COMPLETION", false
            )
            isSample = intent.getBooleanExtra("IS_SAMPLE", false)
            allowWatermark = intent.getBooleanExtra(
                    "ALLOW_WATER_MARK", true
            )
            videoDuration = intent.getIntExtra("VIDEO_DURATION", 0)


        } else {
            // A standalone video starts from the beginning and is tracked through a server video
            // session rather than course progress.
            resumePosition = 0
            hasCourseId = false
            itemId = intent.getStringExtra("ITEM_ID") ?: ""
            itemType = intent.getStringExtra("ITEM_TYPE")
            itemTitle = intent.getStringExtra("ITEM_TITLE")
            isLink = false
        }

        dataSourceFactory = PlayerUtil.getDataSourceFactory(mContext)

        // The 16:9 height comes from the screen width and is at least 200 px. A 1080 px wide
        // screen gives 607, and a 320 px screen gives 180, which is raised to 200.
        videoHeight = resources.displayMetrics.widthPixels * 9 / 16
        if (videoHeight < 200) videoHeight = 200
        containerLayout = binding.playerContainer
        watermarkView = binding.debugTextView
        playerView = binding.playerView
        playerView!!.setErrorMessageProvider(ErrorMessageProvider())
        playerView!!.requestFocus()
        // In secure mode, FLAG_SECURE blocks screenshots and screen recording of the window. An
        // active external display stops setup here, before the player view is configured.
        if (getApplicationLevel().isSecureMode()) {
            exoPlayerActivity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            )
            if (checkExternalDisplay()) {
                return
            }
        }

        updateLayoutForOrientation()

        if (!isSample) {
            val phone = getUserPrefs().getUserField("phone")
            if (phone.isEmpty()) {
                watermarkView!!.text = getUserPrefs().getUserName()
            } else {
                // With a phone number present, the watermark shows two lines: the phone number,
                // then the user name.
                val text = "<p>" + phone + "<br>" + getUserPrefs().getUserName() + "</p>"
                watermarkView!!.text = Html.fromHtml(text)
            }
        }

        val isPortrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        // The extra control button is shown only for non-live course items that are downloaded or
        // belong to a package course type.
        val showCCBtn = hasCourseId && !liveSession && (isDownloaded || isItemDownloaded || AppUtils.isPackageType(courseType))
        val btnNameAdj: String
        val btnName: Int

        // An item that needs no completion gets a plain "next" label. Other items get "complete
        // and continue", because onPlaybackEnded marks them complete.
        if (isCompleted || isSample || AppUtils.isPackageType(courseType)) {
            btnName = R.string.next_item
            btnNameAdj = "next_item"
        } else {
            btnName = R.string.complete_and_continue
            btnNameAdj = "complete_and_continue"
        }
        val nextButtonLabel = getApplicationLevel().getLocalizedString(btnName, btnNameAdj)
        // The last argument tells the control view whether the quality button has options. It is
        // true only when VIDEO_FILES gave at least one usable URL.
        playerView!!.setPlayerEventsListener(this, isPortrait, showCCBtn, isLink, itemTitle, isAudio, hasCaptions, (
                qualityOptions?.size ?: 0) > 0)
        playerView!!.setPortraitMode(isPortrait)
        playerView!!.setNextPrevButtonLabel(nextButtonLabel, getApplicationLevel().getLocalizedString(R.string.prev_item, "prev_item"))

        if (courseId.isNullOrEmpty()) {
            playerView!!.hideNextPrevButtons()
        } else {
            when {
                // "first" disables previous, "last" disables next, and "disable" disables both. A
                // sample with any other index hides both buttons.
                itemIndex == "first" -> playerView!!.disablePrevButton()
                itemIndex == "last" -> playerView!!.disableNextButton()
                itemIndex == "disable" -> {
                    playerView!!.disablePrevButton()
                    playerView!!.disableNextButton()
                }
                isSample -> playerView!!.hideNextPrevButtons()
            }

        }

        // Standalone videos, and course items without discussion when the settings force
        // landscape, are locked to landscape and get no rotate button.
        if (!hasCourseId || (!allowDiscussion && AppSettings.getInstance().shouldForceLandscape())) {
            exoPlayerActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            playerView!!.hideRotateButton()
        }

        // A saved state from the host activity overrides the intent's start position and restores
        // track parameters, auto-play and ad state. Its keys match the ones written by
        // saveInstanceState.
        val savedState = exoPlayerActivity.savedState
        if (savedState != null) {
            val parametersBundle = savedState.getBundle("track_selection_parameters")
            trackParameters = if (parametersBundle != null) DefaultTrackSelector.Parameters.CREATOR.fromBundle(parametersBundle) else null
            autoPlay = savedState.getBoolean("auto_play")
            resumeItemIndex = savedState.getInt("item_index")
            resumePosition = savedState.getLong("position")
            val adsStateBundle = savedState.getBundle("server_side_ads_loader_state")
            if (adsStateBundle != null) {
                adsLoaderState = com.google.android.exoplayer2.ext.ima.ImaServerSideAdInsertionMediaSource.AdsLoader.State.CREATOR.fromBundle(adsStateBundle)
            }
        } else {
            trackParameters = if (mContext != null) DefaultTrackSelector.ParametersBuilder(mContext!!).build() else null
        }

        // A position of 0 means there is nothing to resume. resetResume marks the index as -1, so
        // initializePlayer lets the player start at its default position.
        if (resumePosition == 0L) {
            resetResume()
        }

        // Set after the restore, so a saved paused state still starts playing.
        autoPlay = true

        val mFirebaseAnalytics = if (mContext != null) FirebaseAnalytics.getInstance(mContext!!) else null
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Video Player Screen")
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getUserPrefs().getUserName())
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
        scaleDetector = if (mContext != null) ScaleGestureDetector(mContext!!, ScaleListener(this)) else null
        // Every touch also goes to the pinch detector. Returning false lets the player view still
        // handle taps for its controls.
        binding.playerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    scaleDetector!!.onTouchEvent(event)
                }
                return false
            }
        })
    }

    /**
     * The dialog cannot be cancelled. Its only button finishes the activity.
     */
    private fun showExitDialog(message: String) {
        if (mContext != null) {
            androidx.appcompat.app.AlertDialog.Builder(mContext!!)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(us.zoom.core.R.string.ok)) { dialog, _ ->
                        dialog.dismiss()
                        exoPlayerActivity.finish()
                    }
                    .show()
        }
    }

    /**
     * Handles the result of the storage permission request made while reading the media items. An
     * empty result, as after a cancelled request, changes nothing.
     */
    fun onPermissionResult(grantResults: IntArray) {
        if (grantResults.isEmpty()) {
            return
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer()
        } else {
            showStringToast(R.string.storage_permission_denied)
            exoPlayerActivity.finish()
        }
    }

    override fun onStart() {
        super.onStart()

        // While a cast display is flagged, the player stays unbuilt.
        if (castingDetected) return

        // On this branch of the SDK test the player is built in onStart. onResume builds it on the
        // other branch.
        if (s0_2.SDK_INT > 23) {
            initializePlayer()
            if (playerView != null) {
                playerView!!.onResume()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (castingDetected) return

        // The external display check runs on every resume in secure mode, so a display attached
        // while the app was in the background stops playback.
        if (getApplicationLevel().isSecureMode() && checkExternalDisplay()) {
            if (player != null) {
                player!!.stop()
            }
            return
        }

        // The player is built here on this branch of s0_2.SDK_INT, or when onStart built none.
        if (s0_2.SDK_INT <= 23 || player == null) {
            initializePlayer()
            if (playerView != null) {
                playerView!!.onResume()
            }
        }

        // For course items, the remaining validity is reloaded from prefs, and a stored value
        // turns on session counting. Tracking starts here even before playback begins;
        // startProgressTracking ignores a second call while watching is true.
        if (!liveSession) {
            if (hasCourseId) {
                remainingSeconds = getUserPrefs().getCourseValidity(courseId)
                if (remainingSeconds != null) sessionActive = true
                if (speedChanged) onSpeedChanged(playbackSpeed)
            }
            startProgressTracking()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()

        // Runs before the player is released and before tracking stops, while both the player and
        // the watching flag are still available.
        reportWatchTime()

        val sdkInt = s0_2.SDK_INT
        // On this branch the player is released before the remaining-time check. On the other
        // branch it is released after. This mirrors the onStart and onResume split, where the same
        // s0_2.SDK_INT test decides where the player is built.
        if (sdkInt <= 23) {
            if (playerView != null) {
                playerView!!.onPause()
            }
            releasePlayer()
        }

        if (!liveSession) {
            // Ends the session. If the remaining seconds count as expired, the value is saved and
            // EventController.shouldRefresh is set.
            if (hasCourseId && sessionActive) {
                remainingSeconds?.let {
                    sessionActive = false
                    if (AppUtils.isCourseExpired(mContext, courseId, remainingSeconds ?: 0)) {
                        getUserPrefs().setCourseValidity(courseId, remainingSeconds ?: 0, false)
                        EventController.shouldRefresh = true
                    }
                }
            }
            stopProgressTracking()
        }

        if (sdkInt > 23) {
            if (playerView != null) {
                playerView!!.onPause()
            }
            releasePlayer()
        }
        // The keep-screen-on flag is cleared whenever the fragment stops.
        exoPlayerActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseAdsLoader()
        // Cancels any timers still left. This also covers a stop path where tracking did not end.
        stopProgressTracking()
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, every path that checks mContext skips its work.
        mContext = null
    }

    /**
     * Called by the host to save state. It first reads fresh values from the live player, so the
     * bundle matches what initFromIntent restores through exoPlayerActivity.savedState.
     * trackParameters must be non-null at this point.
     */
    fun saveInstanceState(outState: Bundle) {
        saveTrackParameters()
        savePlaybackState()
        outState.putBundle("track_selection_parameters", trackParameters!!.toBundle())
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("item_index", resumeItemIndex)
        outState.putLong("position", resumePosition)
        if (adsLoaderState != null) {
            outState.putBundle("server_side_ads_loader_state", adsLoaderState!!.toBundle())
        }
    }

    /**
     * Frees the player and the client-side ads loader. A position of 0 after the save is treated
     * as no resume point.
     */
    fun releaseAndReset() {
        releasePlayer()
        releaseAdsLoader()
        if (resumePosition == 0L) {
            resetResume()
        }
    }

    /**
     * Portrait gives a full-width container of videoHeight and hides the status bar. Landscape
     * fills the screen and asks the activity for fullscreen.
     */
    fun updateLayoutForOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exoPlayerActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, videoHeight
            )
            containerLayout!!.layoutParams = layoutParams
            playerView!!.setPortraitMode(true)
            playerView!!.setControllerViewForPortrait()
        } else {
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            containerLayout!!.layoutParams = layoutParams
            playerView!!.setPortraitMode(false)
            playerView!!.setControllerViewForLandscape()
            exoPlayerActivity.enterFullscreen()
        }
    }

    /**
     * Builds a player only when none exists; otherwise it only resets the items and the start
     * position. It returns false on an intent error or when no media items pass the checks, and
     * true once the player is preparing.
     */
    fun initializePlayer(): Boolean {
        if (hasError) {
            return false
        }
        val captionsEnabled = captionOptions != null && hasCaptions
        if (player == null) {
            val intent = requireActivity().intent
            // Subtitles reach the media items through intent extras, so they are added or removed
            // before getMediaItemsFromIntent reads the intent.
            if (captionsEnabled && captionUri.isNotEmpty()) {
                intent.putExtra("subtitle_uri", captionUri)
                intent.putExtra("subtitle_mime_type", "text/vtt")
                intent.putExtra("subtitle_language", "en")
            } else if (intent.hasExtra("subtitle_uri")) {
                intent.removeExtra("subtitle_uri")
                intent.removeExtra("subtitle_mime_type")
                intent.removeExtra("subtitle_language")
            }
            mediaItems = getMediaItemsFromIntent(intent)
            if (mediaItems!!.isEmpty()) {
                return false
            }
            val preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false)
            val renderersFactory = PlayerUtil.buildRenderersFactory(mContext, preferExtensionDecoders)
            trackSelector = if (mContext != null) DefaultTrackSelector(mContext!!) else null
            currentTracks = u3_2.EMPTY
            // The seek buttons move 10 seconds forward or back.
            player = if (mContext != null) {
                ExoPlayer.Builder(mContext!!).setRenderersFactory(renderersFactory).setMediaSourceFactory(buildMediaSourceFactory())
                        .setTrackSelector(trackSelector!!).setSeekForwardIncrementMs(10000L).setSeekBackIncrementMs(10000L).build()
            } else {
                null
            }
            player!!.setTrackSelectionParameters(trackParameters!!)
            player!!.addListener(PlayerListener())
            player!!.addAnalyticsListener(com.google.android.exoplayer2.util.EventLogger(trackSelector))
            // The true argument lets the player manage audio focus itself.
            player!!.setAudioAttributes(com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT, true)
            player!!.setPlayWhenReady(autoPlay)
            playerView!!.setPlayer(player)
            if (serverSideAdsLoader != null && player != null) {
                serverSideAdsLoader!!.setPlayer(player!!)
            }
        }
        val haveStartPosition = resumeItemIndex != -1
        if (haveStartPosition) {
            // seekTo before setMediaItems records the start position. Passing false below keeps
            // that position instead of resetting to the start.
            player!!.seekTo(resumeItemIndex, resumePosition)
        }
        player!!.setMediaItems(mediaItems!!, !haveStartPosition)
        player!!.prepare()
        updatePictureInPicture()
        return true
    }

    private fun savePlaybackState() {
        if (player != null) {
            // The position is clamped at 0, so a negative content position is never saved.
            autoPlay = player!!.playWhenReady
            resumeItemIndex = player!!.currentMediaItemIndex
            resumePosition = Math.max(0L, player!!.contentPosition)
        }
    }

    /**
     * The server-side ads loader is rebuilt from any saved state each time. Client-side ads come
     * from createAdsLoaderInstance and are shown in the player view. A context is required, since
     * the loader is used with a non-null assertion.
     */
    private fun buildMediaSourceFactory(): com.google.android.exoplayer2.source.MediaSource.Factory {
        var adsLoaderBuilder: com.google.android.exoplayer2.ext.ima.ImaServerSideAdInsertionMediaSource.AdsLoader.Builder? = null
        if (mContext != null) {
            adsLoaderBuilder = com.google.android.exoplayer2.ext.ima.ImaServerSideAdInsertionMediaSource.AdsLoader.Builder(mContext!!, playerView!!)
        }
        if (adsLoaderState != null && adsLoaderBuilder != null) {
            adsLoaderBuilder.setAdsLoaderState(adsLoaderState!!)
        }
        serverSideAdsLoader = adsLoaderBuilder?.build()
        val adsMediaSourceFactory = com.google.android.exoplayer2.ext.ima.ImaServerSideAdInsertionMediaSource.Factory(serverSideAdsLoader!!, DefaultMediaSourceFactory(dataSourceFactory!!))
        return DefaultMediaSourceFactory(dataSourceFactory!!).setAdsLoaderProvider { createAdsLoaderInstance(it) }.setAdViewProvider(playerView)
                .setServerSideAdInsertionMediaSourceFactory(adsMediaSourceFactory)
    }

    override fun onCaptionSelected(item: FiltersEntity, on: Boolean) {
        if (isDownloaded || isItemDownloaded) {
            return
        }
        if (player == null) {
            return
        }
        if (captionOptions == null) {
            return
        }
        val label: String? = item.label
        // Picking the caption that is already active does nothing, compared without regard to
        // case.
        if (captionLabel.equals(label, true)) {
            return
        }
        captionLabel = label
        captionUri = item.languageKey
        val position = player!!.currentPosition
        // Captions are added through media item extras, so the player is rebuilt and then seeks
        // back to the position taken before release.
        releasePlayer()
        // The sheet's on flag becomes hasCaptions, which initializePlayer checks before it adds
        // the subtitle extras.
        hasCaptions = on
        playerView!!.setCaptionsEnabled(hasCaptions)
        initializePlayer()
        player!!.seekTo(position)
    }

    override fun onPlaybackEnded() {
        val cItemId = if (liveClassItemId.isNullOrEmpty()) itemId else liveClassItemId!!
        // An item that needs no completion record just moves to the next item. From a notification
        // it exits to the course contents instead.
        if (isCompleted || isSample || AppUtils.isPackageType(courseType)) {
            if (fromNotification) {
                exitToCourseToc()
                return
            }
            sendCourseItemBroadcast(cItemId, "next", false)
            stopProgressTracking()
            releasePlayer()
            exoPlayerActivity.finish()
            return
        }

        // Seconds since the last reset of watchStartTime, or 0 when not tracking. For example, 95
        // seconds after the last minute report gives 95.
        val localTotalSeconds: Long = if (watching) (System.currentTimeMillis() - watchStartTime) / 1000 else 0
        if (AppUtils.isNetworkConnected(mContext)) {
            // Resets the start time so the seconds just given to the task are not counted again.
            // The task gets this fragment as its listener.
            watchStartTime = System.currentTimeMillis()
            if (updateTask != null) (updateTask!!.cancel(true))
            updateTask = CourseCompletionTask(
                    this, mContext, courseId, cItemId, localTotalSeconds
            )
            updateTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            // Example: 500 seconds stored plus 0 new against a 600 second video is 83 percent,
            // below 86, so a toast is shown and nothing completes. Progress is capped at the
            // duration, so the rate never goes above 100.
            if (forceCompletion && videoDuration > 0) {
                var currentProgress: Int = getUserPrefs().getItemWatchedSeconds(courseId, cItemId) + localTotalSeconds.toInt()
                if (currentProgress > videoDuration) currentProgress = videoDuration
                val completionRate = currentProgress * 100 / videoDuration
                if (completionRate < 86) {
                    showToast(getString(R.string.fore_video_completion_message))
                    return
                }
            }

            watchCompleted = true
            // Offline completion stores the last position and watched seconds, marks the item
            // complete locally and asks the course screen for the next item.
            if (localTotalSeconds > 0) {
                player?.currentPosition?.let { it ->
                    getUserPrefs().updateCourseItemProgress(courseId, cItemId, it / 1000, localTotalSeconds.toInt())
                }
            }
            stopProgressTracking()
            releasePlayer()
            getUserPrefs().updateItemCompletion(courseId, cItemId, localTotalSeconds.toInt(), true)
            sendCourseItemBroadcast(cItemId, "next", true)
            exoPlayerActivity.finish()
        }
    }

    override fun onNextItem(videoId: String?, itemId: String) {
        val cItemId = if (liveClassItemId.isNullOrEmpty()) this.itemId else liveClassItemId!!
        // Only acts when the id matches the current item, ignoring case. Other ids are ignored.
        if (itemId.equals(cItemId, true)) {
            watchCompleted = true
            stopProgressTracking()
            // From a notification no broadcast is sent, and the course contents may open.
            // Otherwise the item is marked complete in prefs and the next item is requested.
            if (fromNotification) {
                if (AppUtils.isSingleActivityOnTop(mContext)) openCourseToc()
            } else {
                releasePlayer()
                getUserPrefs().markItemCompleted(courseId, cItemId)
                sendCourseItemBroadcast(cItemId, "next", true)
            }
            exoPlayerActivity.finish()
        }
    }

    override fun onPrevious() {
        previous()
    }

    override fun onExitFullscreen() {
        exoPlayerActivity.exitFullscreen()
    }

    override fun onExitRequested() {
        exitToCourseToc()
    }

    override fun showOptionsSheet(firstOption: Boolean, secondOption: Boolean) {
        val bottomSheet = OptionsSheet.newInstance(firstOption, secondOption)
        bottomSheet.show(childFragmentManager, bottomSheet.tag)
    }

    override fun showQualityDialog() {
        // The sheet is not shown once the fragment is detached or the activity is finishing.
        if (!isAdded || requireActivity().isFinishing) {
            return
        }
        try {
            val bottomSheet = QualitySheet()
            val args = Bundle()
            args.putString("QUALITY", selectedQuality)
            args.putSerializable("QUALITY_URLS", qualityOptions)
            bottomSheet.arguments = args
            bottomSheet.setListener(this)
            bottomSheet.show(childFragmentManager, bottomSheet.tag)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
    }

    override fun onQualitySelected(item: FiltersEntity) {
        // Downloaded items and repeats of the current quality are ignored, and nothing changes
        // without a player.
        if (isDownloaded || isItemDownloaded)
            return

        val quality = item.label
        if (selectedQuality.equals(quality, true))
            return

        if (player == null) {
            return
        }

        selectedQuality = quality
        // For file-based qualities, the chosen URL becomes the intent data. The player is rebuilt
        // from it and seeks back to the earlier position.
        if (hasVideoFiles) {
            val position = player!!.currentPosition
            releasePlayer()
            val videoUri = Uri.parse(item.languageKey)
            exoPlayerActivity.intent.data = videoUri
            initializePlayer()
            player!!.seekTo(position)
        } else {

            // For track-based qualities: low forces the lowest bitrate and medium caps video at
            // bitRates[1]. hd forces the highest supported bitrate. With sorted bitrates 400000,
            // 800000, 1500000 and 3000000, medium caps at 800000 and high caps at 1500000. An
            // unknown label does nothing.
            val parametersBuilder = if (quality.equals(
                    getApplicationLevel().getLocalizedString(R.string.low, "low"),
                    true
                )
            ) {
                player!!.trackSelectionParameters.buildUpon().setForceLowestBitrate(true)
            } else if (quality.equals(
                    getApplicationLevel().getLocalizedString(R.string.high, "high"),
                    true
                )
            ) {
                if (bitRates.size != 3) {
                    player!!.trackSelectionParameters.buildUpon().setMaxVideoBitrate(bitRates[2])
                } else {
                    player!!.trackSelectionParameters.buildUpon().setForceHighestSupportedBitrate(true)
                }
            } else if (quality.equals(
                    getApplicationLevel().getLocalizedString(R.string.medium, "medium"),
                    true
                )
            ) {
                player!!.trackSelectionParameters.buildUpon().setMaxVideoBitrate(bitRates[1])
            } else if (quality.equals(
                    getApplicationLevel().getLocalizedString(R.string.hd, "hd"),
                    true
                )
            ) {
                player!!.trackSelectionParameters.buildUpon().setForceHighestSupportedBitrate(true)
            } else {
                return
            }
            player!!.setTrackSelectionParameters(parametersBuilder.build())
        }
    }

    /**
     * Sends a local broadcast to the course screen. The action is "next" or "prev", and the enable
     * flag is true only after the item was just completed.
     */
    private fun sendCourseItemBroadcast(itemId: String, itemAction: String, enableItem: Boolean) {
        val iGetStatus = Intent("OPEN_COURSE_ITEM")
        iGetStatus.putExtra("CURRENT_ITEM_ID", itemId)
        iGetStatus.putExtra("ACTION", itemAction)
        iGetStatus.putExtra("ENABLE_NEXT_ITEM", enableItem)
        if (mContext != null) androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(iGetStatus)
    }

    fun startProgressTracking() {
        // Samples, reader-opened items and a second call while already watching start no timers.
        if (isSample || watching || itemType.equals("fromReader", true)) return

        if (!hasCourseId && !liveSession) {
            // Standalone non-live videos open a new server video session each time tracking
            // starts.
            createVideoSession()
        }

        watching = true
        watchTimer = Timer()
        watchStartTime = System.currentTimeMillis()
        createProgressTask()
        // The first report comes 60 seconds after tracking starts and then every 60 seconds. Each
        // run reports exactly 60 seconds.
        watchTimer!!.schedule(watchTask, 60000L, 60000L)

        if (allowWatermark) {
            watermarkTimer = Timer()
            initWatermarkTask()
            // The watermark first appears after 15 seconds and then every watermarkInterval ms,
            // for example every 20000 ms with the defaults.
            watermarkTimer!!.schedule(watermarkTask, 15000L, watermarkInterval.toLong())
        }
    }

    /**
     * Builds the task for the minute timer. It runs on the timer's thread, so player reads and the
     * watchStartTime reset are done on the UI thread.
     */
    fun createProgressTask() {
        watchTask = object : TimerTask() {
            override fun run() {
                try {
                    if (exoPlayerActivity.isFinishing || player == null) return
                    var seekTime = 0L
                    // The latch holds this timer thread until the UI block has run, so seekTime
                    // holds the real position before it is reported.
                    val latch = CountDownLatch(1)
                    exoPlayerActivity.runOnUiThread {
                        try {
                            seekTime = player!!.currentPosition / 1000
                            // The reset means a later pause reports only the seconds after this
                            // minute, so no stretch is counted twice.
                            setWatchStartTime(System.currentTimeMillis())
                        } finally {
                            latch.countDown()
                        }
                    }
                    latch.await()
                    if (isCourseItem()) {
                        watchedSeconds = 60
                        reportWatchPosition(seekTime)
                    } else {
                        // Non-course videos add 60 seconds to the server session. A failed post
                        // only prints the error.
                        sessionParams["videoId"] = getItemId()
                        sessionParams["time"] = "60"
                        try {
                            ApiClient.post("users/videoSession/time/update", sessionParams)
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun stopProgressTracking() {
        // Cleared before the early return, so samples and reader items also stop counting as
        // watching.
        watching = false

        if (isSample || itemType.equals("fromReader", true))
            return

        if (watchTimer != null) {
            watchTimer!!.cancel()
            watchTimer = null
        }

        if (watermarkTimer != null) {
            watermarkTimer!!.cancel()
            watermarkTimer = null
        }

    }

    fun reportWatchTime() {
        // Needs an active watch, a non-sample item that is not complete, a player and a course id.
        if (!watching || isSample || watchCompleted || player == null) return
        if (courseId.isNullOrEmpty()) {
            return
        }
        val watchPosition = player!!.currentPosition / 1000
        // Elapsed whole seconds since the last reset. For example, a pause 42.7 seconds after the
        // last report gives 42.
        watchedSeconds = ((System.currentTimeMillis() - watchStartTime) / 1000).toInt()
        // The report runs on a thread pool because the offline path writes prefs and the online
        // path calls the view model.
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                reportWatchPosition(watchPosition)
                return null
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null)
    }

    /**
     * Offline, it stores the position and watched seconds in prefs and lowers the remaining
     * validity. Online, it passes both values to the view model as strings. Any exception is
     * printed and dropped.
     */
    private fun reportWatchPosition(watchPosition: Long) {
        if (courseId.isNullOrEmpty()) {
            return
        }

        try {
            val cItemId = if (liveClassItemId.isNullOrEmpty()) itemId else liveClassItemId!!
            if (!AppUtils.isNetworkConnected(mContext)) {
                getUserPrefs().updateCourseItemProgress(courseId, cItemId, watchPosition, watchedSeconds)
                if (!isSample) getUserPrefs().updateCourseAnalyticsTime(courseId, watchedSeconds.toLong())

                if (sessionActive) {
                    // For example, 100 remaining minus 60 watched leaves 40. At 0 or less,
                    // checkCourseExpired runs on the UI thread.
                    remainingSeconds = (remainingSeconds ?: 0) - watchedSeconds
                    getUserPrefs().setCourseValidity(courseId, remainingSeconds ?: 0, false)
                    if (remainingSeconds != null && remainingSeconds!! <= 0)
                        exoPlayerActivity.runOnUiThread { checkCourseExpired() }
                }
            } else {
                exoPlayerViewModel.updateTime(courseId, cItemId, watchedSeconds.toString(), watchPosition.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Targets API 24, where picture-in-picture mode exists. Callers do not check the SDK level
     * before calling it.
     */
    @TargetApi(Build.VERSION_CODES.N)
    fun updatePictureInPicture() {
        if (exoPlayerActivity.isInPictureInPictureMode) {
            // Hide the playback controls while in picture-in-picture mode.
            playerView?.hideController()
        }
    }

    /**
     * Returns the items only if every one passes the cleartext and DRM checks. A failed check
     * shows a toast, breaks out of the loop and finishes the activity. A pending storage
     * permission request returns an empty list without finishing, and onPermissionResult rebuilds
     * the player once the request is granted.
     */
    fun getMediaItemsFromIntent(intent: Intent): List<a2_2>? {
        val action = intent.action
        // Only the two VIEW and VIEW_LIST action strings are accepted. Any other action shows a
        // toast and finishes the activity.
        val actionIsListView = "com.google.android.exoplayer.demo.action.VIEW_LIST" == action
        if (!actionIsListView && "com.google.android.exoplayer.demo.action.VIEW" != action) {
            showToast(getString(R.string.unexpected_intent_action, action))
            exoPlayerActivity.finish()
            return emptyList()
        }
        val downloadTracker = PlayerUtil.getDownloadTracker(mContext)
        val intentMediaItems = resolveDownloadedItems(intent, downloadTracker)
        val items = intentMediaItems.indices
        val start = items.first
        val end = items.last
        // An empty list gives indices 0 to -1. It is returned as is, without finishing, and
        // initializePlayer then returns false.
        if (start > end) {
            return intentMediaItems
        }
        for (i in start..end) {
            val resolvedItem = intentMediaItems[i]
            if (!s0_2.checkCleartextTrafficPermitted(resolvedItem)) {
                showStringToast(R.string.error_cleartext_not_permitted)
                break
            }
            if (Build.VERSION.SDK_INT < 33
                    && s0_2.maybeRequestReadExternalStoragePermission(exoPlayerActivity, resolvedItem)
            ) {
                // The player will be reinitialized if the permission is granted.
                return emptyList()
            }
            // DRM items need API 18 and a crypto scheme supported by the framework media DRM.
            val scheme = resolvedItem.localConfiguration!!.drmConfiguration
            if (scheme != null) {
                if (s0_2.SDK_INT < 18) {
                    showStringToast(R.string.error_drm_unsupported_before_api_18)
                    break
                } else if (!f0_2.isCryptoSchemeSupported(scheme.scheme)) {
                    showStringToast(R.string.error_drm_unsupported_scheme)
                    break
                }
            }
            // Reaching the last index means every item passed, so the list is returned.
            if (i == end) {
                return intentMediaItems
            }
        }
        exoPlayerActivity.finish()
        return emptyList()
    }

    /**
     * Replaces each item that has a download record with the downloaded URI, cache key, MIME type
     * and stream keys. For DRM items it also sets the stored key set id. Items without a record
     * are passed through unchanged.
     */
    fun resolveDownloadedItems(intent: Intent, downloadTracker: DownloadTracker): List<a2_2> {
        val items: MutableList<a2_2> = ArrayList()
        for (item in IntentUtil.createMediaItemsFromIntent(intent)) {
            val downloadRequest = downloadTracker.getDownloadRequest(item.localConfiguration!!.uri)
            if (downloadRequest != null) {
                val builder = item.buildUpon()
                builder.setMediaId(downloadRequest.id).setUri(downloadRequest.uri).setCustomCacheKey(downloadRequest.customCacheKey).setMimeType(downloadRequest.mimeType).setStreamKeys(downloadRequest.streamKeys)
                val drmConfiguration = item.localConfiguration!!.drmConfiguration
                if (drmConfiguration != null) {
                    builder.setDrmConfiguration(drmConfiguration.buildUpon().setKeySetId(downloadRequest.keySetId).build())
                }
                items.add(builder.build())
            } else {
                // The item was not downloaded, use the original item.
                items.add(item)
            }
        }
        return items
    }

    /**
     * Finishes the player before starting the course contents. The contents screen gets the course
     * id, course type and download flags.
     */
    private fun openCourseToc() {
        val intent = Intent(mContext, CourseTocActivity2::class.java)
        intent.putExtra("IS_DOWNLOADED", isDownloaded)
        intent.putExtra("IS_ITEM_DOWNLOADABLE", isDownloadable)
        intent.putExtra("TITLE", "")
        intent.putExtra("COURSE_ID", courseId)
        intent.putExtra("COURSE_TYPE", courseType)
        intent.putExtra("IS_SAMPLE", false)
        exoPlayerActivity.finish()
        startActivity(intent)
    }

    private fun showToast(message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
    }

    override fun onError(msg: String) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show()
    }

    fun showStringToast(messageId: Int) {
        showToast(getString(messageId))
    }

    fun onIdle() {

    }

    /**
     * From a notification it exits to the course contents. Otherwise it asks the course screen for
     * the previous item without marking this one complete.
     */
    override fun previous() {
        if (fromNotification)
            exitToCourseToc()
        else {
            val cItemId = if (liveClassItemId.isNullOrEmpty()) itemId else liveClassItemId!!
            sendCourseItemBroadcast(cItemId, "prev", false)
            stopProgressTracking()
            releasePlayer()
            exoPlayerActivity.finish()
        }
    }

    override fun next() {
        // Going next runs the same logic as reaching the end, including the offline completion
        // check.
        onPlaybackEnded()
    }

    /**
     * Gives access to the same map the minute task fills for non-course videos.
     */
    fun getSessionParams(): HashMap<String, String> {
        return sessionParams
    }

    /**
     * Posts a new session with the item's id, title and type. It uses a separate local map, not
     * the sessionParams field.
     */
    private fun createVideoSession() {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val sessionParams = HashMap<String, String>()
                sessionParams["videoId"] = getItemId()
                sessionParams["videoTitle"] = getItemTitle()!!
                sessionParams["videoType"] = getItemType()!!
                sessionParams["pubId"] = ""
                try {
                    ApiClient.post("users/videoSession/create", sessionParams)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return null
            }
        }.execute(null as Void?, null as Void?, null as Void?)
    }

    private fun hideWatermark() {
        watermarkView!!.visibility = View.INVISIBLE
    }

    /**
     * Runs on the watermark timer's thread and moves the actual view change to the UI thread.
     */
    private fun initWatermarkTask() {
        watermarkTask = object : TimerTask() {
            override fun run() {
                try {
                    if (exoPlayerActivity.isFinishing || watermarkView == null) return
                    exoPlayerActivity.runOnUiThread { showWatermark() }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Places the watermark at a random spot. x is in 0 to half the screen width. In portrait, y is
     * in 0 to 159. In landscape, y is in 350 values starting at half the height minus 200, so a
     * 1080 px tall screen gives 340 to 689.
     */
    fun showWatermark() {
        val rnd = Random()
        val displayMetrics = resources.displayMetrics
        val x: Int = rnd.nextInt(displayMetrics.widthPixels / 2)
        var y = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rnd.nextInt(160)
        } else {
            val offset = displayMetrics.heightPixels / 2 - 200
            rnd.nextInt(350) + offset
        }
        // A negative y can happen in landscape on a short screen. For example, a height of 300
        // gives an offset of -50, and any negative result is moved to 10.
        if (y < 0) y = 10

        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(x, y, 0, 0)

        watermarkView!!.layoutParams = params
        watermarkView!!.visibility = View.VISIBLE
        // Called on the UI thread, so the handler posts the hide to the main looper after
        // watermarkDuration ms.
        Handler().postDelayed({ hideWatermark() }, watermarkDuration.toLong())
    }

    /**
     * The track parameters and playback state are read before release, since the player cannot be
     * read afterwards. The server-side loader's state is kept for the next
     * buildMediaSourceFactory.
     */
    fun releasePlayer() {
        if (player != null) {
            saveTrackParameters()
            savePlaybackState()
            if (serverSideAdsLoader != null) {
                adsLoaderState = serverSideAdsLoader?.release()
            }
            serverSideAdsLoader = null
            player!!.release()
            player = null
            playerView!!.setPlayer(null)
            mediaItems = emptyList()
        }
        if (adsLoader != null) {
            // The client-side loader is only detached, so createAdsLoaderInstance can reuse it
            // with the next player. Without a loader, leftover ad views are cleared.
            adsLoader?.setPlayer(null)
        } else if (playerView?.getAdViewGroup() != null) {
            playerView!!.getAdViewGroup()!!.removeAllViews()
        }
    }

    private fun createAdsLoaderInstance(adsConfiguration: a2_2.AdsConfiguration): com.google.android.exoplayer2.source.ads.AdsLoader? {
        // The ads loader is reused across items; it is detached from the player on release.
        if (adsLoader == null) {
            adsLoader = if (mContext != null) com.google.android.exoplayer2.ext.ima.ImaAdsLoader.Builder(mContext!!).build() else null
        }
        adsLoader!!.setPlayer(player)
        return adsLoader
    }

    /**
     * The cast assumes the player's parameters came from a DefaultTrackSelector, which is true for
     * players built in initializePlayer.
     */
    private fun saveTrackParameters() {
        if (player != null) {
            trackParameters = player!!.trackSelectionParameters as DefaultTrackSelector.Parameters
        }
    }

    /**
     * When no file-based qualities exist and none is chosen yet, it fills the options from track
     * bitrates and checks the one that matches the current video format. It returns whether any
     * options exist.
     */
    fun hasQualityOptions(): Boolean {
        val options = qualityOptions
        if (options != null) {
            if (options.isEmpty() && selectedQuality.isEmpty() && player != null) {
                collectBitRates()
                val quality = player?.videoFormat
                // indexOf the current bitrate in the sorted list picks the label. For example,
                // playing 800000 in a list of 400000, 800000 and 1500000 selects "medium".
                val index = bitRates.indexOf(quality?.bitrate)
                if (index >= 0 && options.size >= index) {
                    selectedQuality = options[index].label
                    options[index].setChecked(true)
                }
            }
            return options.size > 0
        }
        return false
    }

    private fun collectBitRates() {
        // Runs only for stream-based videos with a live player, and only while no bitrates have
        // been gathered yet.
        if (hasVideoFiles || player == null || bitRates.size > 0 || bitRateAdded) {
            return
        }

        val currentMappedTrackInfo = player!!.currentTrackGroups
        val groups: MutableList<r1_2> = ArrayList()
        for (rendererIndex in 0 until currentMappedTrackInfo.length) {
            val trackGroupArray = currentMappedTrackInfo.get(rendererIndex)
            for (groupIndex in 0 until trackGroupArray.length) {
                val trackGroup = trackGroupArray.getFormat(groupIndex)
                // Keeps formats with a known bitrate that have a height or a video MIME type,
                // where -1 is the library's unset value.
                if (trackGroup.bitrate != -1 && (trackGroup.height != -1 ||
                                com.google.android.exoplayer2.util.MimeTypes.isVideo(trackGroup.sampleMimeType)))
                    groups.add(trackGroup)
            }
        }

        // Returns before setting bitRateAdded, so a later call scans the tracks again, for example
        // after more tracks are loaded.
        if (groups.size <= 1)//ignore single quality snippets
            return
        for (g in groups) {
            bitRates.add(g.bitrate)
        }
        if (bitRates.size > 1) {
            // Sorting ascending makes index 0 the lowest bitrate, which getQualityLabel names low.
            Collections.sort(bitRates)
            for (i in 0 until bitRates.size) {
                val q = FiltersEntity()
                q.label = getQualityLabel(i)
                q.setChecked(false)
                qualityOptions!!.add(q)
            }
        }
        bitRateAdded = true
    }

    /**
     * With index -1, initializePlayer skips its seek and lets setMediaItems reset to the default
     * start position.
     */
    fun resetResume() {
        autoPlay = true
        resumeItemIndex = -1
        // unset time position
        resumePosition = -9223372036854775807L
    }

    override fun onSpeedChanged(speed: Float) {
        if (player == null) {
            return
        }

        playbackSpeed = speed
        // Changes only the speed. A pitch of 1.0 keeps the sound at its normal pitch.
        player!!.setPlaybackParameters(t2_2(speed, 1.0f))
        speedChanged = true
    }

    override fun showSpeedDialog() {
        val bottomSheet = SpeedSheet()
        bottomSheet.setListener(this)
        // The sheet opens with the current speed selected, and it reports back through
        // onSpeedChanged.
        bottomSheet.setSpeed(playbackSpeed)
        bottomSheet.show(childFragmentManager, bottomSheet.tag)
    }

    override fun showCaptionDialog() {
        val bottomSheet = CaptionsSheet()
        val args = Bundle()
        // The sheet gets the active caption label and all options, including the "turn off" entry.
        args.putString("CAPTION", captionLabel)
        args.putSerializable("CAPTIONS", captionOptions)
        bottomSheet.arguments = args
        bottomSheet.setListener(this)
        bottomSheet.show(childFragmentManager, bottomSheet.tag)
    }

    override fun showNoInternetMessage() {
        Toast.makeText(
                mContext,
                getApplicationLevel().getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"),
                Toast.LENGTH_SHORT
        ).show()
    }

    override fun onOrientationChanged() {
        updateLayoutForOrientation()
    }

    /**
     * Sensor landscape allows either landscape side. Leaving landscape always goes to normal
     * portrait.
     */
    override fun toggleOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exoPlayerActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            exoPlayerActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onBackRequested() {
    }

    /**
     * Hides the audio artwork and brings the player controls back into use.
     */
    fun hideControls() {
        hideOverlay()
        playerView?.setUseController(true)
        playerView?.showController()
    }

    /**
     * Shows the audio artwork and turns the player controls off.
     */
    fun showControls() {
        showOverlay()
        playerView?.hideControllerImmediately()
        playerView?.setUseController(false)
    }

    fun showOverlay() {
        if (isAudio) {
            binding.pipArtwork.visibility = View.VISIBLE
        }
    }

    fun hideOverlay() {
        binding.pipArtwork.visibility = View.GONE
    }

    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Without a player view the key is reported as not handled.
        return playerView?.dispatchKeyEvent(event) ?: false
    }

    fun isCourseItem(): Boolean {
        return hasCourseId
    }

    fun isLiveSession(): Boolean {
        return liveSession
    }

    /**
     * The observers and the offline report path use these accessors to read and write the
     * remaining validity.
     */
    fun getRemainingSeconds(): Int? {
        return remainingSeconds
    }

    fun setRemainingSeconds(remainingSeconds: Int?) {
        this.remainingSeconds = remainingSeconds
    }

    fun getItemType(): String? {
        return itemType
    }

    fun getItemTitle(): String? {
        return itemTitle
    }

    fun getItemId(): String {
        return itemId
    }

    fun getPlayer(): ExoPlayer? {
        return player
    }

    /**
     * Used by the minute task on the UI thread to restart the elapsed-time count.
     */
    fun setWatchStartTime(watchStartTime: Long) {
        this.watchStartTime = watchStartTime
    }

    fun getPlayerView(): GraphyStyledPlayerView? {
        return playerView
    }

    fun getScaleDetector(): ScaleGestureDetector? {
        return scaleDetector
    }

    /**
     * Pinch-zooms the video frame between 0.5 and 2.5 times and shows the zoom as a percentage
     * while the pinch lasts.
     */
    class ScaleListener(private val fragment: VideoPlayerFragment) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private var scaleFactor = 1f
        private var scaleDelta = 0f

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            Log.d("TAG", "onScale: ")
            scaleDelta = detector.scaleFactor - 1
            // Each event adds the change in scale. For example, starting at 1.0 with a detector
            // factor of 1.1 gives 1.1, shown as "110%".
            scaleFactor += scaleDelta

            // Past a bound, the factor is clamped, but the frame is not updated on that event, so
            // it keeps the last scale applied within range.
            if (scaleFactor < 0.5) {
                scaleFactor = 0.5f
            } else if (scaleFactor > 2.5) {
                scaleFactor = 2.5f
            } else {
                Log.d("onScale", "onScale: $scaleFactor : ${detector.scaleFactor}")
                fragment.binding.playerView.contentFrame?.scaleX = scaleFactor
                fragment.binding.playerView.contentFrame?.scaleY = scaleFactor
                val c = "${(scaleFactor * 100).toInt()}%"
                fragment.binding.txtZoom.text = c
                return true
            }
            return true
        }

        /**
         * The controls are hidden during the pinch so they do not cover the zoom label.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            Log.d("TAG", "onScaleBegin: ")
            fragment.binding.txtZoom.visibility = View.VISIBLE
            fragment.getPlayerView()?.hideController()
            return true
        }

        /**
         * Hides the zoom label and brings the controls back. The frame keeps its zoom.
         */
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            fragment.binding.txtZoom.visibility = View.GONE
            fragment.getPlayerView()?.showController()
        }
    }

    companion object {
        /**
         * Arguments are empty, because all setup data comes from the host activity's intent.
         */
        @JvmStatic
        fun newInstance(): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
