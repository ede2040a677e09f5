/*
 * Collects six views by id plus the root and passes them to the EditFormBaseBinding constructor.
 * It has no variables and no observed fields, so its rebind cycle only sets and clears a single
 * dirty bit.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public class AddEditBookmarkBindingImpl extends EditFormBaseBinding {
  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so the
   * ids take slots 1 to 6 and the array size passed below is 7.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.txt_title, 1);
    sViewsWithIds.put(R.id.ib_edit, 2);
    sViewsWithIds.put(R.id.add_edit_bookmark_edit_text, 3);
    sViewsWithIds.put(R.id.btn_cancel, 4);
    sViewsWithIds.put(R.id.btn_submit, 5);
    sViewsWithIds.put(R.id.progress_bar, 6);
  }

  /**
   * Starts with all bits set; the constructor's call to invalidateAll narrows it to the single bit
   * 0x1.
   */
  private long mDirtyFlags = -1L;
  private final RelativeLayout rootLayout;

  public AddEditBookmarkBindingImpl(final DataBindingComponent bindingComponent, final View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private AddEditBookmarkBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Slot order follows sViewsWithIds. For example, slot 3 is add_edit_bookmark_edit_text and
    // becomes the first view argument. localFieldCount is 0 because nothing is observed.
    super(bindingComponent, root, 0, (AppCompatEditText) bindings[3], (MaterialButton) bindings[4],
        (MaterialButton) bindings[5], (AppCompatImageButton) bindings[2],
        (ProgressBar) bindings[6], (AppCompatTextView) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root's tag first, then setRootTag records this binding on root so it can later be
    // looked up from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object,
      final int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Binds nothing to the views; executing a pending rebind just resets the flag, so
      // hasPendingBindings reports false afterwards.
      this.mDirtyFlags = 0;
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no layout variables: every variable id is rejected by returning false.
        return false;
    }
}
