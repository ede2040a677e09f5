/*
 * Finds the confirm dialog's views with mapBindings in a 4-slot array and passes them to
 * ConfirmDialogBaseBinding. Nothing is bound, so dirtyFlags only tracks whether a requested rebind
 * has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.targetbatch.courses.R;

public class ConfirmDialogBinding extends ConfirmDialogBaseBinding {
  private static final SparseIntArray viewIds;

  private long dirtyFlags = -1L;

  public ConfirmDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIds));
  }

  private ConfirmDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order: btnDelete takes slot 3
    // (btn_delete in viewIds), rootLayout takes slot 0, and the two text views take slots 1 and 2.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
      
    // Sets dirtyFlags to 1 and schedules a rebind, so hasPendingBindings stays true until
    // executeBindings runs.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.tvHeading, 1);
    viewIds.put(R.id.tvMsg, 2);
    viewIds.put(R.id.btn_delete, 3);
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
