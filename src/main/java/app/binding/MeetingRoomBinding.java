/*
 * Declares the meeting room screen's views and a DyteLiveClassViewModel slot. The views are the
 * container, the timer layout with its label, text and group, a Compose host, a message text and a
 * progress bar. A subclass sets the view references once in the constructor and decides how
 * setViewModel stores the model. getViewModel returns whatever was stored last, or null until
 * something is stored.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import app.download.state.DyteLiveClassViewModel;

public abstract class MeetingRoomBinding extends ViewDataBinding {
  protected DyteLiveClassViewModel mViewModel;

  public final ComposeView composeView;

  public final FrameLayout container;

  /**
   * As a ConstraintLayout Group, changing its visibility shows or hides all the views it
   * references together.
   */
  public final Group groupTimer;

  public final TextView messageText;

  public final ProgressBar progressbarMeetingRoom;

  public final TextView timerLabel;

  public final ConstraintLayout timerLayout;

  public final TextView timerText;

  protected MeetingRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, ConstraintLayout timerLayout, ComposeView composeView,
      Group groupTimer, TextView messageText, ProgressBar progressbarMeetingRoom,
      TextView timerLabel, TextView timerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.timerLayout = timerLayout;
    this.composeView = composeView;
    this.groupTimer = groupTimer;
    this.messageText = messageText;
    this.progressbarMeetingRoom = progressbarMeetingRoom;
    this.timerLabel = timerLabel;
    this.timerText = timerText;
  }

  public abstract void setViewModel(DyteLiveClassViewModel viewModel);

  public DyteLiveClassViewModel getViewModel() {
    return mViewModel;
  }
}
