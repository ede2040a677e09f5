/*
 * Builds a DividerMembersBinding from an inflated view tree: mapBindings fills a three-slot array,
 * and the private constructor hands the slots to the parent and requests a first rebind. There are
 * no variables or observed fields, so the dirty flag is only set by invalidateAll and cleared by
 * executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

public class DividerMembersBindingImpl extends DividerMembersBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts at -1L with every bit set; the constructor's invalidateAll sets it to 1, and
   * executeBindings clears it to 0.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Maps each view id to its slot in the array from mapBindings. Slot 0 is left for the root,
    // which the constructor casts to the card.
    sViewsWithIds.put(R.id.rv_members, 1);
    sViewsWithIds.put(R.id.divider, 2);
  }

  public DividerMembersBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private DividerMembersBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observed fields. The parent's order is divider, card, list, so slot 2 is passed first.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (com.google.android.material.card.MaterialCardView) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    this.card.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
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
}
