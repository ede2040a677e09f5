/*
 * Shows a camera and audio recording screen whose content is driven by view-model state flows, and
 * turns view-model events into activity actions such as entering picture-in-picture, finishing, or
 * opening settings. onCreate gets the view model from a container, seeds it with the current
 * camera and microphone grants, builds the Compose tree, and then starts collecting one-shot
 * events. Toolbar toggles pass through startRecording or startAudioRecording, which either toggle
 * capture or ask once for the missing permission. A granted permission result calls the same
 * method again, so the toggle then runs. Rotation and preview size are held in Compose state so
 * configuration changes redraw the camera views, and the permission, settings, PIP, back and
 * finish callbacks are forwarded to the view model.
 */
package us.zoom.zclips.ui

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.util.Size

import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.launch

import kotlin.math.sqrt

import us.zoom.core.helper.ZMLog
import us.zoom.libtools.utils.ZmDeviceUtils
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.module.api.videobox.IZmVideoBoxService
import us.zoom.proguard.ZClipsMainUIState
import us.zoom.proguard.ZmActivityHelper
import us.zoom.proguard.ZmIntentUtils
import us.zoom.proguard.ZmScreenUtils
import us.zoom.proguard.ZmServiceManager
import us.zoom.proguard.ZmSettingsIntentProvider
import us.zoom.proguard.ZmStartActivityUtils
import us.zoom.videomeetings.R
import us.zoom.zclips.ZClipsTheme
import us.zoom.zclips.data.ZClipsServiceImpl
import us.zoom.zclips.ui.composeUI.PSCameraView
import us.zoom.zclips.ui.composeUI.ZClipsExitingView
import us.zoom.zclips.ui.composeUI.ZClipsRecordingDialog
import us.zoom.zclips.ui.composeUI.ZClipsRecordingFinishButton
import us.zoom.zclips.ui.composeUI.ZClipsRecordingFinishingButton
import us.zoom.zclips.ui.composeUI.ZClipsRecordingTabBar
import us.zoom.zclips.ui.composeUI.ZClipsRecordingTextButton
import us.zoom.zclips.ui.composeUI.ZClipsRecordingToolbar

/**
 * Calls enterPipMode, disableFinishActivityByGesture and zm_requestPermissions unqualified, so
 * these come from its superclass chain.
 */
class ZClipsRecordingActivity : ZClipsPIPActivity() {

    /**
     * Assigned in onCreate before any other use. Every callback and composable here reads it, so
     * nothing may touch it before onCreate runs.
     */
    private lateinit var mViewModel: ZClipsRecordingViewModel

    /**
     * Each flag lets the matching permission dialog be requested at most once per activity
     * instance, and a later attempt after a denial only logs an error. These are plain fields that
     * are not saved in the Bundle, so they start false again whenever the activity is recreated.
     */
    private var cameraPermissionRequested = false
    private var micPermissionRequested = false
    /**
     * Compose state, so writing it in onConfigurationChanged recomposes both PSCameraView calls
     * with the new display rotation.
     */
    private var rotation by mutableStateOf(0)
    /**
     * Pixel size of the floating preview, also held in Compose state. Its initial Size(16, 9)
     * matches the fallback computePreviewSize returns when no screen size is available, and
     * onCreate replaces it before the first frame.
     */
    private var previewSize by mutableStateOf(Size(16, 9))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewModel = ZClipsServiceImpl.getInstance().getZclipsDiContainer().getRecordingViewModel()
        // Must run before setContent so the first values collected from the state flows already
        // reflect the current permission grants.
        mViewModel.initialize(hasCameraPermission(), hasMicPermission())

        // Together with onBackPressed below, closing goes through mViewModel.onClickClose rather
        // than ending the activity directly.
        disableFinishActivityByGesture(true)
        // SENSOR lets the screen follow device rotation, and rotation and previewSize are then
        // refreshed in onConfigurationChanged.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        rotation = ZmDeviceUtils.getDisplayRotation(this)
        previewSize = computePreviewSize()

        setContent {
            ZClipsTheme {
                Surface(
                    color = colorResource(id = R.color.zm_v1_black_150)
                ) {
                    // collectAsStateWithLifecycle stops collecting while the lifecycle is below
                    // STARTED and resumes afterwards. The lambdas passed down read the delegated
                    // value only when called, so only the composables that call them recompose
                    // when it changes.
                    val mainUIState by mViewModel.getControlsStateFlow()
                        .collectAsStateWithLifecycle(lifecycle = lifecycle)
                    MainScreen(
                        onGetUIState = { mainUIState },
                    )
                    val dialogUIState by mViewModel.getDialogStateFlow()
                        .collectAsStateWithLifecycle(lifecycle = lifecycle)
                    // Drawn after MainScreen inside the same Surface, so the dialog and the
                    // exiting view are layered above the main content.
                    ZClipsRecordingDialog(
                        onGetDialogUIState = { dialogUIState },
                        onDialogButtonClicked = {
                            mViewModel.onDialogAction(it)
                        },
                        onDialogDismissed = {
                            mViewModel.onDialogDismissed(it)
                        }
                    )
                    val exitingUIState by mViewModel.getPipStateFlow()
                        .collectAsStateWithLifecycle(lifecycle = lifecycle)
                    ZClipsExitingView(
                        onGetExitingUIState = { exitingUIState }
                    )
                }
            }
        }
        // Called after setContent, and the collector only starts once the lifecycle reaches
        // STARTED, so no event is handled before the UI exists.
        registerEvents()
    }

    /**
     * Lays out, top to bottom, the close button, a weighted area holding the placeholder text and
     * floating preview, the toolbar and the bottom bar, each gated by its uiState flag. The
     * full-screen camera sits behind them when showCameraView is true. The modifier parameter is
     * reused for both camera views and the column, so anything the caller passes is applied to
     * each of them.
     */
    @Composable
    private fun MainScreen(
        modifier: Modifier = Modifier,
        onGetUIState: () -> ZClipsMainUIState,
    ) {
        val uiState = onGetUIState()
        Box(modifier = modifier
            .fillMaxSize()
        ) {
            // Camera view
            if (uiState.showCameraView) {
                PSCameraView(
                    modifier = modifier
                        .fillMaxSize(),
                    rotation = rotation
                )
            }

            // Controls
            if (uiState.showControls) {
                Column(
                    modifier = modifier
                        .fillMaxSize()
                ) {
                    IconButton(
                        onClick = { mViewModel.onClickClose() },
                        modifier = Modifier
                            .padding(start = 16.dp, top = 16.dp),
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.zm_ic_x),
                            contentDescription = "Clips Close",
                            colorFilter = ColorFilter.tint(
                                colorResource(
                                    id = R.color.zm_v1_white
                                )
                            )
                        )
                    }

                    // weight(1f) gives this box all the height left after the close button, the 60
                    // dp toolbar and the 80 dp bottom bar, so the placeholder and preview never
                    // push the controls off screen.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.dp)
                            .weight(1f),
                    ) {
                        if (uiState.showPlaceholder) {
                            Text(
                                text = stringResource(
                                    id = R.string.zm_clips_main_screen_placeholder_wording_453189
                                ),
                                modifier = Modifier
                                    .align(Alignment.TopCenter)
                                    .padding(38.dp),
                                color = colorResource(id = R.color.zm_v1_gray_EA00),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            )
                        }

                        // PIP view
                        if (uiState.showPipView) {
                            // previewSize is in pixels and is converted to dp with the current
                            // density. On a 1080x2400 portrait screen it is 270x480 px, which at
                            // density 3 becomes 90x160 dp.
                            val screenWidth = previewSize.width
                            val screenHeight = previewSize.height
                            val widthDp = with(LocalDensity.current) { screenWidth.toDp() }
                            val heightDp = with(LocalDensity.current) { screenHeight.toDp() }
                            PSCameraView(
                                modifier = modifier
                                    .padding(end = 30.dp)
                                    .width(widthDp)
                                    .height(heightDp)
                                    .align(Alignment.TopEnd),
                                rotation = rotation,
                                cameraPaddingTop = 10.dp,
                                viewModelAllowFlipCamera = true
                            )
                        }
                    }

                    // Collected inside the showControls branch, so this flow is only observed
                    // while the controls are visible.
                    val toolbarState by mViewModel.getSettingsStateFlow()
                        .collectAsStateWithLifecycle(lifecycle = lifecycle)
                    // The video and audio toggles go through startRecording and
                    // startAudioRecording, so a missing permission is requested first. The other
                    // callbacks go straight to the view model.
                    ZClipsRecordingToolbar(
                        modifier = Modifier
                            .height(60.dp),
                        onGetState = { toolbarState },
                        onStartAudioRecord = { startAudioRecording() },
                        onClickRecord = {
                            mViewModel.onRecordClick()
                        },
                        onBackPressedRequest = {
                            mViewModel.onBackRequest()
                        },
                        onUpdateRecordingState = { startRecording() },
                        onUpdateCameraFacing = { mViewModel.updateCameraFacing() },
                        onGetCameraFacing = { mViewModel.switchCameraFacing() },
                        onGetAllowFlipCamera = { mViewModel.onAllowFlipCameraClick() }
                    )

                    //Bottom bar
                    val colorStops = remember {
                        // The two stops differ only in the top byte, which Color reads as alpha,
                        // so the bar fades from transparent at its top to opaque at its bottom.
                        // remember keeps the array across recompositions.
                        arrayOf(
                            0f to Color(0x191D21),
                            1f to Color(0xFF191D21)
                        )
                    }
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(80.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                colorStops = colorStops
                            )
                        ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Tab bar
                        if (uiState.showTabBar) {
                            val tabState by mViewModel.getTabStateFlow()
                                .collectAsStateWithLifecycle(lifecycle = lifecycle)
                            ZClipsRecordingTabBar(
                                onGetTabState = { tabState },
                                onTabSelected = { _, tab -> mViewModel.selectTab(tab) }
                            )
                        }

                        // "Finish" button
                        if (uiState.showFinishButton) {
                            // The button text is the current countdown, a space, then the
                            // localized finish label. It recomposes each time the countdown flow
                            // emits.
                            val countdownText by mViewModel.getCountdownTextFlow()
                                .collectAsStateWithLifecycle(lifecycle = lifecycle)
                            val finishText = stringResource(id = R.string.zm_btn_finish_453189)
                            ZClipsRecordingFinishButton(
                                contentColor = colorResource(id = R.color.zm_v1_red_A120),
                                finishButtonContent = { "$countdownText $finishText" },
                                onFinishClick = { mViewModel.onFinishClick() },
                            )
                        }

                        if (uiState.showFinishing) {
                            ZClipsRecordingFinishingButton()
                        }

                        if (uiState.showCancelButton) {
                            ZClipsRecordingTextButton(
                                text = stringResource(id = R.string.zm_btn_cancel),
                                textColor = colorResource(id = R.color.zm_v1_black_500),
                                onClick = { mViewModel.onCancelClick() }
                            )
                        }
                    }
                }
            }
        }
    }

    private fun registerEvents() {
        // repeatOnLifecycle cancels the collection when the activity drops below STARTED and
        // starts a new one when it returns, so events are only collected here while the activity
        // is started.
        lifecycleScope.launch {
            repeatOnLifecycle(
                Lifecycle.State.STARTED
            ) {
                // Each flag on an event is checked independently and in this order, so one event
                // can, for example, both enter PIP and open settings. finish() does not stop this
                // block, so flags after finishActivity are still acted on.
                mViewModel.getEventFlow().collect {
                    if (it.enterPip) {
                        enterPipMode()
                    }

                    if (it.finishActivity) {
                        finish()
                    }

                    if (it.notifyActivity) {
                        ZmActivityHelper.notifyActivity(this@ZClipsRecordingActivity, true)
                    }

                    if (it.exitRecording) {
                        // The service lookup uses a safe call. When no IZmVideoBoxService is
                        // returned, the action is skipped, but requestExitAndKillProcess still
                        // runs.
                        ZmServiceManager.getInstance().getService(IZmVideoBoxService::class.java)?.doAction(
                            3,
                            this@ZClipsRecordingActivity
                        )
                        mViewModel.requestExitAndKillProcess(false)
                    }

                    if (it.requestOpenSettings) {
                        openSettings()
                    }
                }
            }
        }
    }
    /**
     * Starts the settings screen only when the intent resolves, and swallows any exception from
     * starting it. Request code 1000 is the one onActivityResult forwards to
     * mViewModel.onRecordingPermissionResult.
     */
    private fun openSettings() {
        val settingsIntent = ZmSettingsIntentProvider.getInstance().getSettingsIntent()
        if (ZmIntentUtils.isIntentAvailable(this@ZClipsRecordingActivity, settingsIntent)) {
            try {
                ZmStartActivityUtils.startActivityForResult(
                    this@ZClipsRecordingActivity,
                    settingsIntent,
                    1000
                )
            } catch (e: Exception) {
                // do nothing, start setting failed
            }
        }
    }

    /**
     * Does nothing when the camera is already granted. The first call asks for the permission, and
     * later calls in the same instance only log, so after a denial the user is not asked again
     * until the activity is recreated.
     */
    private fun requestCameraPermission(requestCode: Int) {
        if (!hasCameraPermission()) {
            if (!cameraPermissionRequested) {
                zm_requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCode)
                cameraPermissionRequested = true
            } else {
                ZMLog.e(
                    TAG,
                    "requestCameraPermission error, cannot acccess camera"
                )
            }
        }
    }

    /**
     * Follows the same once-only rule as requestCameraPermission, keyed on micPermissionRequested.
     */
    private fun requestMicPermission(requestCode: Int) {
        if (!hasMicPermission()) {
            if (!micPermissionRequested) {
                zm_requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), requestCode)
                micPermissionRequested = true
            } else {
                ZMLog.e(
                    TAG,
                    "requestMicPermission error, cannot access microphone"
                )
            }
        }
    }

    /**
     * Walks the permissions by index and reads each grant with getOrNull, so an empty or shorter
     * grantResults array, which Android returns when a request is interrupted, just skips that
     * entry. A grant calls startRecording or startAudioRecording again only when the request code
     * matches, and that method then finds the permission and toggles capture.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (permissions.indices).forEach { i ->
            if (Manifest.permission.CAMERA == permissions[i]) {
                grantResults.getOrNull(i)?.let {
                    if (it == PackageManager.PERMISSION_GRANTED &&
                        requestCode == CAMERA_REQUEST_CODE
                    ) {
                        startRecording()
                    }
                }
            }
            if (Manifest.permission.RECORD_AUDIO == permissions[i]) {
                grantResults.getOrNull(i)?.let {
                    if (it == PackageManager.PERMISSION_GRANTED &&
                        requestCode == MIC_REQUEST_CODE
                    ) {
                        startAudioRecording()
                    }
                }
            }
        }
    }

    /**
     * Does not call super and ignores every request code except 1000, the one openSettings uses.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1000 -> mViewModel.onRecordingPermissionResult(resultCode, data)
        }
    }

    /**
     * The new rotation and preview size are written to Compose state, which redraws the camera
     * views. The view model is then told to release the recording.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        rotation = ZmDeviceUtils.getDisplayRotation(this)
        previewSize = computePreviewSize()
        mViewModel.releaseRecording()
    }

    /**
     * Renders MainScreen with a default ZClipsMainUIState that never changes, since the state is
     * only read here. Clicks and flows inside MainScreen still use mViewModel, which is set only
     * in onCreate.
     */
    @Composable
    fun PreviewMainScreen() {
        // Create a Compose state for UI state
        val uiState by remember {
            mutableStateOf(ZClipsMainUIState())
        }
        // Use the state with the composable function
        MainScreen(onGetUIState = { uiState })
    }

    /**
     * Forwards every PIP change so the view model's state follows the window mode.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        mViewModel.onPIPModeChanged(isInPictureInPictureMode)
    }

    /**
     * Tells the view model that PIP has ended after every finish, including one triggered by an
     * event's finishActivity flag.
     */
    override fun finish() {
        super.finish()
        mViewModel.onPIPModeChanged(false)
    }

    /**
     * Does not call super, so back never closes the screen directly; mViewModel.onClickClose
     * handles it, as the close button does.
     */
    override fun onBackPressed() {
        mViewModel.onClickClose()
    }

    /**
     * Request codes 1001 and 1002 differ from each other and from 1000, so each result handler can
     * tell its own requests apart.
     */
    companion object {
        private const val TAG = "ZClipsRecordingActivity"
        private const val CAMERA_REQUEST_CODE = 1001
        private const val MIC_REQUEST_CODE = 1002
        /**
         * Divides the screen area in computePreviewSize, so the preview covers about one twentieth
         * of the screen.
         */
        private const val SIZE_DIVISOR = 20
    }

    /**
     * When ZmOsUtils.isAtLeastM() is false, returns true without checking. Otherwise it reports
     * the current RECORD_AUDIO runtime grant.
     */
    private fun hasMicPermission(): Boolean {
        if (!ZmOsUtils.isAtLeastM()) {
            return true
        }
        return (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Follows the same rule as hasMicPermission, for the CAMERA permission.
     */
    private fun hasCameraPermission(): Boolean {
        if (!ZmOsUtils.isAtLeastM()) {
            return true
        }
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * If the camera is granted, toggles video in the view model. Otherwise it asks once for the
     * camera, and a granted result calls this method again.
     */
    private fun startRecording() {
        if (hasCameraPermission()) {
            mViewModel.toggleVideo()
        } else {
            requestCameraPermission(CAMERA_REQUEST_CODE)
        }
    }

    /**
     * The audio counterpart of startRecording, using the microphone permission and
     * MIC_REQUEST_CODE.
     */
    private fun startAudioRecording() {
        if (hasMicPermission()) {
            mViewModel.toggleAudio()
        } else {
            requestMicPermission(MIC_REQUEST_CODE)
        }
    }

    /**
     * Determines the appropriate preview size based on the screen's orientation and size.
     */
    private fun computePreviewSize(): Size {
        val isPortrait = ZmScreenUtils.isPortrait(this)
        // When no screen size is returned, falls back to Size(16, 9) regardless of orientation.
        val screenSize = ZmScreenUtils.getScreenSize(
            this
        ) ?: return Size(16, 9)
        val screenWidth = screenSize.x
        val screenHeight = screenSize.y
        val totalSize = screenWidth * screenHeight

        // The ratio is width over height, so portrait gives a tall preview and landscape a wide
        // one.
        val targetRatio = if (isPortrait) 9f / 16f else 16f / 9f
        // Chooses n so that a box of n times targetRatio by n has the target aspect and about a
        // twentieth of the screen's area. For portrait 1080x2400, 2,592,000 / 20 gives 129,600
        // (integer division), and dividing by 0.5625 gives 230,400, whose square root is 480, so
        // the result is Size(270, 480). In landscape, 2400x1080 gives Size(480, 270) by the same
        // steps.
        val n = sqrt((totalSize / SIZE_DIVISOR / targetRatio).toDouble()).toFloat()
        val width = (n * targetRatio).toInt()
        val height = n.toInt()
        return Size(width, height)
    }
}
