package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import q7.Id2;

/**
 * Has no root field of its own. Slot 0 is stored in the inherited rootLayout, which is why setTag
 * is called on that field.
 */
public class ConfirmDialogBinding extends ConfirmDialogBaseBinding {
  private static final SparseIntArray viewIds;

  private long dirtyFlags = -1L;

  public ConfirmDialogBinding(androidx.databinding.e_2 bindingComponent, View root) {
    // Four slots, 0 to 3. viewIds maps the heading, message and delete button to 1, 2 and 3.
    this(bindingComponent, root, u(bindingComponent, root, 4, null, viewIds));
  }

  private ConfirmDialogBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
    // The order is button, root, heading, message, matching ConfirmDialogBaseBinding, so slot 3
    // comes first.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    B(root);
      
    markDirty();
  }

  public void markDirty() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    z();
  }

  
  @Override
  protected void l() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean q() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean v(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  static {
    viewIds = new SparseIntArray();
    viewIds.put(Id2.tvHeading, 1);
    viewIds.put(Id2.tvMsg, 2);
    viewIds.put(Id2.btn_delete, 3);
  }
}
