/*
 * Binds the delete dialog layout onto the view fields declared by LoadingButtonsBinding.
 * mapBindings fills a six-slot array using sViewIds, and the private constructor casts the slots
 * and hands them on. No expressions are bound, so invalidateAll only marks the binding dirty and
 * requests a rebind, and executeBindings just clears that mark.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public class DeleteDialogBindingImpl extends LoadingButtonsBinding {
  private static final SparseIntArray sViewIds;

  // View ids and their slots in the bindings array
  static {
    // Five child ids take slots 1 to 5. Slot 0 holds the root RelativeLayout, which is why
    // mapBindings is asked for 6 entries.
    sViewIds = new SparseIntArray();
    sViewIds.put(R.id.txt_title, 1);
    sViewIds.put(R.id.txt_sub_title, 2);
    sViewIds.put(R.id.btn_cancel, 3);
    sViewIds.put(R.id.btn_delete, 4);
    sViewIds.put(R.id.progress_bar, 5);
  }

  private long mDirtyFlags;

  private final RelativeLayout mboundView0;

  public DeleteDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewIds));
  }

  private DeleteDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes cancel (slot 3), delete (4), progress bar (5), subtitle (2) and title (1) in that
    // sequence, so the superclass constructor's parameters must be in the same order.
    super(bindingComponent, root, 0, (MaterialButton) bindings[3], (MaterialButton) bindings[4], (ProgressBar) bindings[5], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[1]);
    this.mDirtyFlags = -1L;
    this.mboundView0 = (RelativeLayout) bindings[0];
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
