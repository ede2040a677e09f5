/*
 * Concrete binding that maps its views by id through mapBindings and passes them to
 * ActivityCustomFieldsBinding. It binds no variables and observes nothing. Its dirty flag only
 * records that the first binding pass is still pending, and executeBindings clears that flag
 * without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public class ActivityQuizBinding extends ActivityCustomFieldsBinding {
  /**
   * Maps each view id to its slot in the bindings array; slot 0 holds the root, so slots 1 to 7
   * are used and the array needs 8 entries.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.rl_progress, 1);
    viewIdMap.put(R.id.txt_title, 2);
    viewIdMap.put(R.id.txt_sub_title, 3);
    viewIdMap.put(R.id.ll_main, 4);
    viewIdMap.put(R.id.ll_bottom, 5);
    viewIdMap.put(R.id.btn_submit, 6);
    viewIdMap.put(R.id.txt_skip, 7);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  private long dirtyFlags = -1L;

  public ActivityQuizBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIdMap));
  }

  private ActivityQuizBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Slot 1 is the root of the included progress layout. It is wrapped in a ProgressLayoutBinding
    // only when present; otherwise progressLayout is null.
    super(bindingComponent, root, 0, (MaterialButton) bindings[6], (LinearLayoutCompat) bindings[5], (LinearLayoutCompat) bindings[4], bindings[1] != null ? ProgressLayoutBinding.bind((View) bindings[1]) : null, (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[2]);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag((Object) null);
    this.setRootTag(root);
    invalidateAll();
  }

  /**
   * Sets the single flag bit and requests a rebind, so hasPendingBindings reports true until
   * executeBindings runs.
   */
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    }
    this.requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, final Object object, int fieldId) {
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
