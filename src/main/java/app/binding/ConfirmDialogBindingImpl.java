/*
 * Builds a ConfirmDialogBinding from an inflated confirm dialog layout. The public constructor
 * maps the view tree into a five-slot array keyed by sViewIds, and the private constructor casts
 * each slot into the field the superclass expects. The layout binds no expressions, so the dirty
 * flag only marks a pending rebind in invalidateAll and is cleared in executeBindings. No field
 * observation or variable is supported.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public class ConfirmDialogBindingImpl extends ConfirmDialogBinding {
  /**
   * Maps each child id to its index in the array returned by mapBindings. Slot 0 is left for the
   * root view, which is why the array size is 5 for four ids.
   */
  private static final SparseIntArray sViewIds;

  // View ids and their slots in the bindings array
  static {
    sViewIds = new SparseIntArray();
    sViewIds.put(R.id.txt_title, 1);
    sViewIds.put(R.id.txt_description, 2);
    sViewIds.put(R.id.btn_cancel, 3);
    sViewIds.put(R.id.btn_continue, 4);
  }

  private long mDirtyFlags;

  private final LinearLayoutCompat mboundView0;

  public ConfirmDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewIds));
  }

  private ConfirmDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 3 and 4 feed the cancel and continue buttons, slot 2 the description and slot 1 the
    // title. This follows the superclass constructor's parameter order rather than the slot order.
    super(bindingComponent, root, 0, (MaterialButton) bindings[3], (MaterialButton) bindings[4], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[1]);
    this.mDirtyFlags = -1L;
    this.mboundView0 = (LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
