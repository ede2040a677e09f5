/*
 * Binds a tab-and-pager layout. mapBindings fills a 3-slot array: tab_layout into slot 1,
 * view_pager into slot 2 and the root LinearLayoutCompat into slot 0. The private constructor
 * passes the two children to TabPagerBaseBinding. Nothing is bound to data, so the flag methods
 * only report whether a requested rebind is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.targetbatch.courses.R;

public class TabPagerBinding extends TabPagerBaseBinding {
  private static final SparseIntArray viewIds;

  private final LinearLayoutCompat rootLayout;

  /**
   * The initial -1 sets every bit, so hasPendingBindings() is true until executeBindings() clears the flags.
   */
  private long dirtyFlags = -1L;

  public TabPagerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 3 is one more than the highest slot in viewIds, which is 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIds));
  }

  private TabPagerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (cc.cuichanghao.library.RecyclerTabLayout) bindings[1]
        , (cc.cuichanghao.library.InfiniteViewPager) bindings[2]
        );
    this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
      
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    // Called after the lock is released; it schedules executeBindings, which zeroes dirtyFlags.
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
    viewIds.put(R.id.tab_layout, 1);
    viewIds.put(R.id.view_pager, 2);
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
