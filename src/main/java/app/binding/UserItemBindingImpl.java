/*
 * Binds a user list item: mapBindings fills a five-slot array from the view tree, with the
 * LinearLayoutCompat root at slot 0 and a card, an image and two text views at slots 1 to 4. The
 * private constructor passes those to AbstractCardItemBinding. No variables or observed fields
 * exist, so the only state is dirtyFlags. invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reads it under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

public class UserItemBindingImpl extends AbstractCardItemBinding {
  // Maps each view id to its slot in the array of bound views.
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  private final LinearLayoutCompat rootLayout;
  /**
   * Non-zero from the start, so hasPendingBindings() reports pending work even before invalidateAll().
   */
  private long dirtyFlags = -1;

  static {
    // Four ids at slots 1 to 4, plus the root at 0, make the five-slot array requested below.
    viewIdMap.put(R.id.card_user, 1);
    viewIdMap.put(R.id.iv_user, 2);
    viewIdMap.put(R.id.txt_name, 3);
    viewIdMap.put(R.id.txt_unblock, 4);
  }

  public UserItemBindingImpl(DataBindingComponent dataBindingComponent, View root) {
    this(dataBindingComponent, root,
        ViewDataBinding.mapBindings(dataBindingComponent, root, 5, null, viewIdMap));
  }

  private UserItemBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] views) {
    // Arguments follow ascending slot order: card 1, image 2, name 3, unblock text 4.
    super(dataBindingComponent, root, 0, (com.google.android.material.card.MaterialCardView) views[1],
        (androidx.appcompat.widget.AppCompatImageView) views[2],
        (androidx.appcompat.widget.AppCompatTextView) views[3],
        (androidx.appcompat.widget.AppCompatTextView) views[4]);

    // The root must be a LinearLayoutCompat or this cast throws ClassCastException.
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
    // There is nothing to evaluate, so a run only marks the binding clean.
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
    // The local field count passed up is 0, so no change is ever reported.
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused because the layout declares no variables.
        return false;
    }
}
