/*
 * Data binding for a list layout. The public constructor lets ViewDataBinding.mapBindings fill a
 * four-slot array through viewIdMap. The private constructor hands the slots to
 * ListProgressBinding, wrapping slot 1 in an EmptyStateBinding. No variables or observed fields
 * are declared, so setVariable accepts no id and executeBindings only clears the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.targetbatch.courses.R;

public class RecyclerListLayoutBinding extends ListProgressBinding {
  /**
   * Maps view ids to slot numbers in the array from ViewDataBinding.u. Slot 0 is the root, so the size 4
   * passed there must stay above the highest slot, 3.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.ll_empty, 1);
    viewIdMap.put(R.id.recycler_view, 2);
    viewIdMap.put(R.id.progress_bar, 3);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  public RecyclerListLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap)
    );
  }
  private RecyclerListLayoutBinding(
      DataBindingComponent bindingComponent,
      View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , bindings[1] != null ? EmptyStateBinding.bind((View) bindings[1]) : null
        , (ProgressBar) bindings[3]
        , (RecyclerView) bindings[2]
    );
    this.rootLayout = (RelativeLayout) bindings[0];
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
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        this.dirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Set to all ones once the superclass constructor returns, then set to 1 by invalidateAll in the
   * constructor. Any nonzero value means a rebind is pending.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
