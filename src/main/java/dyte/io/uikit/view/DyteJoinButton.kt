/*
 * Join button that calls join on a bound meeting client and follows room events to change its
 * label and clickability. bind must run before clicks do anything: it stores the client and an
 * optional name field, registers the room listener and installs the click handler. A click blocks
 * further clicks until join reports back through either callback. Leaving or an error restores the
 * default label. Detaching drops the handler, the name field, the listener and the client.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import core.MeetingClient
import dyte.io.uikit.view.button.DyteButton
import listeners.EventController
import app.resources.StringResources
import utils.SnackbarUtil

/**
 * @suppress
 * A Button which is responsible for Joining the current meeting.
 * <br> See [MeetingClient.join] for more information.
 * @see DyteButton
 */
class DyteJoinButton : DyteButton {

  constructor(context: Context) : super(context) {}

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {}

  /**
   * Every constructor gets the default label through this block.
   */
  init {
    setDefaultLabel()
  }

  private fun setDefaultLabel() {
    text = context.getString(StringResources.dytejoinbutton_label)
  }

  private var nameInput: EditText? = null;
  private fun onJoinClick(view: View) {
    // The blank-name check runs only when a name field was bound and the self user's chat settings
    // are enabled. In every other case join proceeds without checking the name.
    if (nameInput != null && meeting?.selfUser?.getPermissions()?.chatSettings?.isEnabled == true) {
      if (nameInput!!.text == null || nameInput!!.text!!.isBlank()) {
        SnackbarUtil.showSnackbar(context, this, "Please enter name")
        return
      }
    }
    // Clicks are turned off before join is called so repeated taps cannot start a second join.
    // Both join callbacks turn them back on.
    isClickable = false
    meeting?.join({ isClickable = true }, { isClickable = true })
  }


  private var meeting: MeetingClient? = null

  private val clickListener = OnClickListener { view ->
    onJoinClick(view)
  }

  /**
   * This can only turn the button off. With the microphone unmuted, isEnabled is left as it was.
   */
  private fun updateEnabledState() {
    meeting?.let { meeting ->
      if (meeting.selfUser.isMicrophoneMuted()) {
        isEnabled = false
      }
    }
  }

  private val callback = object : EventController {
    // While joining, the label changes and clicks are blocked. onLeft and onError undo both
    // changes.
    override fun onJoining() {
      super.onJoining()
      text = context.getString(StringResources.dytejoinbutton_label_joining)
      isClickable = false
    }

    override fun onLeft() {
      super.onLeft()
      isClickable = true
      text = context.getString(StringResources.dytejoinbutton_label)
    }

    override fun onError(exception: Exception) {
      super.onError(exception)
      isClickable = true
      text = context.getString(StringResources.dytejoinbutton_label)
    }
  }

  fun bind(meeting: MeetingClient, nameInput: EditText?) {
    this.nameInput = nameInput
    this.meeting = meeting
    this.meeting?.addRoomEventListener(callback)
    setOnClickListener(clickListener)
    updateEnabledState()
  }

  /**
   * Clears the click handler and unregisters the room listener before the superclass detaches. It
   * also drops the client and name field, so a later bind starts from nothing.
   */
  override fun onDetachedFromWindow() {
    setOnClickListener(null)
    nameInput = null;
    meeting?.removeRoomEventListener(callback)
    meeting = null
    super.onDetachedFromWindow()
  }
}
