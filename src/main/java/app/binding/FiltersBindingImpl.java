/*
 * Turns an inflated filters layout into a FiltersBinding. mapBindings walks the tree once into a
 * six-entry array indexed through sViewIds, and the private constructor casts the entries onto the
 * superclass fields. Because the layout binds no variables or observables, the dirty flag only
 * records that a rebind was requested, and executeBindings resets it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public class FiltersBindingImpl extends FiltersBinding {
  private static final SparseIntArray sViewIds;

  // View ids and their slots in the bindings array
  static {
    // Slot 0 is taken by the root LinearLayoutCompat, so five ids need an array of six.
    sViewIds = new SparseIntArray();
    sViewIds.put(R.id.apply_filters_label, 1);
    sViewIds.put(R.id.rv_filters, 2);
    sViewIds.put(R.id.progress_bar, 3);
    sViewIds.put(R.id.btn_cancel, 4);
    sViewIds.put(R.id.btn_apply, 5);
  }

  private long mDirtyFlags;

  private final LinearLayoutCompat mboundView0;

  public FiltersBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewIds));
  }

  private FiltersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The apply button comes from slot 5 and cancel from slot 4, swapped relative to the slot
    // order because the superclass lists apply before cancel.
    super(bindingComponent, root, 0, (AppCompatTextView) bindings[1], (MaterialButton) bindings[5], (MaterialButton) bindings[4], (ProgressBar) bindings[3], (RecyclerView) bindings[2]);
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
