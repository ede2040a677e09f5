/*
 * Binds a toolbar layout whose root is a MaterialCardView. mapBindings fills three slots: tool_bar
 * into 1, txt_title into 2 and the card into 0. ToolbarBaseBinding receives the Toolbar and the
 * title view. No variables are bound, so dirtyFlags only tracks whether a requested rebind has
 * run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.google.android.material.card.MaterialCardView;

import com.targetbatch.courses.R;

public class ToolbarCardBinding extends ToolbarBaseBinding {
  private static final SparseIntArray viewIds;

  private final MaterialCardView cardRoot;

  private long dirtyFlags = -1L;

  public ToolbarCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIds));
  }

  private ToolbarCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A view under tool_bar that is not an androidx Toolbar, or under txt_title that is not an
    // AppCompatTextView, fails its cast here with ClassCastException.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    this.cardRoot = (com.google.android.material.card.MaterialCardView) bindings[0];
    this.cardRoot.setTag(null);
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
    // Reads dirtyFlags under the same lock that invalidateAll and executeBindings use to write it.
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
    viewIds.put(R.id.tool_bar, 1);
    viewIds.put(R.id.txt_title, 2);
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
