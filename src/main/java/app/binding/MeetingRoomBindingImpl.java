/*
 * Maps an inflated meeting room layout onto MeetingRoomBinding. mapBindings fills a nine-slot
 * array from sViewIds with the root in slot 0, and the private constructor casts the slots into
 * the superclass fields. The layout has no expressions, so the dirty flags only record a pending
 * rebind that executeBindings clears. The view model is held only through setViewModel, because
 * setVariable accepts no id.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.download.state.DyteLiveClassViewModel;
import com.targetbatch.courses.R;

public class MeetingRoomBindingImpl extends MeetingRoomBinding {
  private static final SparseIntArray sViewIds;

  // View ids and their slots in the bindings array
  static {
    sViewIds = new SparseIntArray();
    sViewIds.put(R.id.clTimer, 1);
    sViewIds.put(R.id.timer_label, 2);
    sViewIds.put(R.id.timer_text, 3);
    sViewIds.put(R.id.message_text, 4);
    sViewIds.put(R.id.composeView, 5);
    sViewIds.put(R.id.groupTimer, 6);
    sViewIds.put(R.id.progressbar_meeting_room, 7);
    sViewIds.put(R.id.clContainer, 8);
  }

  private long mDirtyFlags;

  private final ConstraintLayout mboundView0;

  public MeetingRoomBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewIds));
  }

  private MeetingRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Maps container (slot 8), timer layout (1), Compose view (5), group (6), message (4),
    // progress bar (7), timer label (2) and timer text (3) onto the superclass parameters in that
    // order.
    super(bindingComponent, root, 0, (FrameLayout) bindings[8], (ConstraintLayout) bindings[1], (ComposeView) bindings[5], (Group) bindings[6], (TextView) bindings[4], (ProgressBar) bindings[7], (TextView) bindings[2], (TextView) bindings[3]);
    this.mDirtyFlags = -1L;
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setViewModel(DyteLiveClassViewModel viewModel) {
    // Only stores the reference that getViewModel returns; the dirty flags are not touched and no
    // rebind is requested.
    mViewModel = viewModel;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Uses bit 0x2 as the pending mark. hasPendingBindings checks only for a non-zero value, so
      // any set bit counts.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
