/*
 * Binds an error-state layout whose LinearLayoutCompat root holds a title, a description and a
 * retry button. mapBindings fills a four-slot array and the private constructor passes slots 1 to
 * 3 to AbstractActionTextBinding. As in the other bindings here, dirtyFlags is set by
 * invalidateAll, cleared by executeBindings and read by hasPendingBindings under the instance
 * lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

public class ErrorStateBindingImpl extends AbstractActionTextBinding {
  // Maps each view id to its slot in the array of bound views.
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  private final LinearLayoutCompat rootLayout;
  /**
   * Starts at -1 so the binding reads as pending until its first execution.
   */
  private long dirtyFlags = -1;

  static {
    // Slots 1 to 3, plus the root at 0, give the array length of 4 requested below.
    viewIdMap.put(R.id.txt_title, 1);
    viewIdMap.put(R.id.txt_description, 2);
    viewIdMap.put(R.id.btn_try_again, 3);
  }

  public ErrorStateBindingImpl(DataBindingComponent dataBindingComponent, View root) {
    this(dataBindingComponent, root,
        ViewDataBinding.mapBindings(dataBindingComponent, root, 4, null, viewIdMap));
  }

  private ErrorStateBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] views) {
    // Arguments go in descending slot order: button at 3, description at 2, title at 1.
    super(dataBindingComponent, root, 0, (com.google.android.material.button.MaterialButton) views[3],
        (androidx.appcompat.widget.AppCompatTextView) views[2],
        (androidx.appcompat.widget.AppCompatTextView) views[1]);

    // The root here is a LinearLayoutCompat, so this layout must keep that root type or the cast
    // fails.
    rootLayout = (LinearLayoutCompat) views[0];
    rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // Marks all bindings dirty and schedules a rebind.
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // No expressions exist, so a run only clears the flag.
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no change ever triggers a rebind.
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id; there are no variables to set.
        return false;
    }
}
