/*
 * Builds the in-meeting header by inflating a fixed layout and passing a bound DyteMobileClient to
 * each child widget. Construction only looks up the child views. bindMeeting stores the client,
 * registers three listeners and activates the children. After that, self, participant and stage
 * events decide whether the camera-switch button and the paginator are shown. onDetachedFromWindow
 * unregisters those listeners and clears the client, so a detached header reacts to nothing until
 * bindMeeting is called again.
 */
package dyte.io.uikit.view.headers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import app.evbenor.models.MeetingType
import app.evbenor.models.ParticipantList
import app.meeting.StageStatus
import app.resources.LayoutResources
import app.resources.ViewIds
import app.stream.StreamBackend
import dyte.core.DyteMobileClient
import dyte.io.uikit.view.DyteClockView
import dyte.io.uikit.view.DyteGridPaginatorView
import dyte.io.uikit.view.DyteLiveStreamIndicator
import dyte.io.uikit.view.DyteMeetingTitleView
import dyte.io.uikit.view.DyteParticipantCountView
import dyte.io.uikit.view.DyteRecordingIndicator
import utils.ViewUtils
import ui.theme.BorderStyle
import listeners.MeetingEventListener
import listeners.MeetingListener
import listeners.ParticipantEventsListener

/** A view which renders the content of a header inside a meeting. */
class DyteMeetingHeaderView : DyteHeaderView {
  /** See [DyteHeaderView] That constructors are used when creating the view via code */
  constructor(context: Context) : super(context) {
    // Each constructor ends in init, so the lateinit child views are assigned before any other
    // member reads them.
    init(null, 0, 0)
  }

  /** See [DyteHeaderView] That constructor is used when inflating the view from XML */
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(attrs, 0, 0)
  }

  /**
   * Same as the constructors defined above, just with an extra parameter defStyleAttr the default
   * style to apply to this view.
   */
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    init(attrs, defStyleAttr, 0)
  }

  private lateinit var liveStreamIndicator: DyteLiveStreamIndicator
  private lateinit var meetingTitleView: DyteMeetingTitleView
  private lateinit var meetingClockView: DyteClockView

  private lateinit var switchCameraImageView: ImageView
  private lateinit var recordingIndicator: DyteRecordingIndicator
  private lateinit var paginator: DyteGridPaginatorView
  private lateinit var participantCountView: DyteParticipantCountView
  /**
   * Null until bindMeeting and again after detach; every handler reaches the client through a safe
   * call, so events in those periods do nothing.
   */
  private var meeting: DyteMobileClient? = null

  private fun setupSwitchCamera(meeting: DyteMobileClient) {
    switchCameraImageView.setOnClickListener {
      onSwitchCameraClicked(it)
    }
    updateSwitchCamera(meeting)
  }

  private fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
    // Inflates with this view as the root, so the findViewById lookups below search the children
    // just added.
    inflate(context, LayoutResources.view_dyte_meeting_header, this)

    liveStreamIndicator = findViewById(ViewIds.dytelivestreamindicator_dyte_header)
    meetingTitleView = findViewById(ViewIds.dytemeetingtitletextview_dyte_header)
    meetingClockView = findViewById(ViewIds.dyteclockview_dyte_header)
    switchCameraImageView = findViewById(ViewIds.imageview_dyte_header_switch_camera)
    recordingIndicator = findViewById(ViewIds.dyterecordingindicator_dyte_header)
    paginator = findViewById(ViewIds.dytegridpaginatorview_dyte_header)
    participantCountView = findViewById(ViewIds.dyteparticipantcountview_dyte_header)
  }

  private fun onSwitchCameraClicked(view: View) {
    switchCamera()
  }

  private fun switchCamera() {
    meeting?.let {
      val currentType = it.participants.getCurrentVideoDevice().type
      // Picks the first device whose type differs from the current one: with device types A, B, A
      // while on A, it chooses the B. first throws NoSuchElementException when every device shares
      // the current type.
      val newDevice = it.participants.getVideoDevices().first { device ->
        device.type != currentType
      }
      it.participants.setVideoDevice(newDevice)
    }
  }

  override fun applyDesignTokens(designTokens: BorderStyle) {
    super.applyDesignTokens(designTokens)
    meetingTitleView.applyDesignTokens(designTokens)
    recordingIndicator.applyDesignTokens(designTokens)
    participantCountView.applyDesignTokens(designTokens)
    meetingClockView.applyDesignTokens(designTokens)
  }

  /**
   * Use this method to bind / supply the header with a [DyteMobileClient] object and let it handle most of the stuff
   */
  fun bindMeeting(meeting: DyteMobileClient) {
    // Stored before the listeners are added, so a callback that arrives at once already finds the
    // client.
    this.meeting = meeting

    this.meeting?.addSelfEventsListener(meetingEventListener)
    this.meeting?.addParticipantEventsListener(participantsListener)
    this.meeting?.addStageEventsListener(stageListener)

    this.setupSwitchCamera(meeting)
    meetingTitleView.activate(meeting)
    participantCountView.activate(meeting)
    recordingIndicator.activate(meeting)
    meetingClockView.bindMeeting(meeting)
    paginator.attach(meeting)
    liveStreamIndicator.activate(meeting)
    // Sets the paginator's initial visibility; afterwards only participant updates re-evaluate it.
    updatePaginator()
  }

  override fun onDetachedFromWindow() {
    meeting?.removeSelfEventsListener(meetingEventListener)
    meeting?.removeParticipantEventsListener(participantsListener)
    meeting?.removeStageEventsListener(stageListener)
    // Cleared only after the three removals, which need the reference; later calls pass through
    // the null checks.
    meeting = null
    switchCameraImageView.setOnClickListener(null)
    super.onDetachedFromWindow()
  }

  // The paginator is hidden for webinars on HIVE and when there is exactly one participant
  private fun updatePaginator() {
    val meeting = meeting
    val mode = meeting?.participants?.getPermissionLevel()
    // && binds tighter than ||, so the paginator hides when (HIVE and WEBINAR) hold together, or
    // when roomInfo has exactly one entry. With no meeting both sides are false and the paginator
    // is shown.
    if (mode == StreamBackend.HIVE && meeting?.mediaState?.meetingType == MeetingType.WEBINAR ||
      meeting?.roomInfo?.size == 1
    ) {
      ViewUtils.hideView(paginator)
    } else {
      ViewUtils.showView(paginator)
    }
  }

  private fun updateSwitchCamera(meeting: DyteMobileClient) {
    if (meeting.participants.stageStatus == StageStatus.ON_STAGE &&
      meeting.participants.canSwitchCamera
    ) {
      switchCameraImageView.visibility = View.VISIBLE
    } else if (switchCameraImageView.visibility == View.VISIBLE) {
      switchCameraImageView.visibility = View.GONE
    }
  }

  /**
   * Camera changes and stage changes both re-run updateSwitchCamera, because its result depends on
   * stage status and canSwitchCamera.
   */
  private val meetingEventListener: MeetingListener = object : MeetingListener {
    override fun onCameraChanged(enabled: Boolean) {
      meeting?.let { updateSwitchCamera(it) }
    }
  }

  private val participantsListener: ParticipantEventsListener = object : ParticipantEventsListener {
    override fun onParticipantsUpdated(participants: ParticipantList) {
      // Every participant-list change re-checks the paginator condition; for example, roomInfo
      // dropping to one entry hides it.
      updatePaginator()
    }
  }

  private val stageListener: MeetingEventListener = object : MeetingEventListener {
    override fun onStageStatusChanged(stageStatus: StageStatus) {
      meeting?.let { updateSwitchCamera(it) }
    }
  }
}
