/*
 * Binds a layout whose only mapped view is its root RelativeLayout. viewIds is null and
 * mapBindings gets a single slot, which holds the root. ItemLoaderBinding receives no views, and
 * the flag methods only track whether a requested rebind has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutBinding extends ItemLoaderBinding {
  private static final SparseIntArray viewIds;

  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1L;

  public RelativeLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, viewIds));
  }

  private RelativeLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so onFieldChange is never consulted for an observable.
    super(bindingComponent, root, 0);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
      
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
    // Null rather than an empty map, since no child view needs a slot in the one-element array.
    viewIds = null;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
