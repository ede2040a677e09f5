/*
 * Maps a seven-slot view array onto the fields of AbstractActionProgressBinding: the root is at
 * slot 0, and three text views, two buttons and a progress bar are at slots 1 to 6. dirtyFlags is
 * the only state. The constructor marks it dirty through invalidateAll, executeBindings clears it
 * and hasPendingBindings reports it, each under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

public class ChapterBindingImpl extends AbstractActionProgressBinding {
  // Maps each view id to its slot in the array of bound views.
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  private final RelativeLayout rootLayout;
  /**
   * Starts non-zero so hasPendingBindings() reports pending work even before invalidateAll() runs.
   */
  private long dirtyFlags = -1;

  static {
    // Six ids in slots 1 to 6, plus the root in slot 0, give the array length of 7 asked of
    // mapBindings.
    viewIdMap.put(R.id.txt_title, 1);
    viewIdMap.put(R.id.txt_sub_title, 2);
    viewIdMap.put(R.id.txt_chapter_title, 3);
    viewIdMap.put(R.id.btn_cancel, 4);
    viewIdMap.put(R.id.btn_begin_chapter, 5);
    viewIdMap.put(R.id.progress_bar, 6);
  }

  public ChapterBindingImpl(DataBindingComponent dataBindingComponent, View root) {
    this(dataBindingComponent, root,
        ViewDataBinding.mapBindings(dataBindingComponent, root, 7, null, viewIdMap));
  }

  private ChapterBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] views) {
    // Arguments use the superclass order: begin button slot 5, then cancel slot 4, then progress
    // bar slot 6, then the text views in descending slots 3, 2 and 1.
    super(dataBindingComponent, root, 0, (com.google.android.material.button.MaterialButton) views[5],
        (com.google.android.material.button.MaterialButton) views[4], (android.widget.ProgressBar) views[6],
        (androidx.appcompat.widget.AppCompatTextView) views[3], (androidx.appcompat.widget.AppCompatTextView) views[2],
        (androidx.appcompat.widget.AppCompatTextView) views[1]);

    // A layout whose root is not a RelativeLayout fails at this cast with ClassCastException.
    rootLayout = (RelativeLayout) views[0];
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
    // Nothing is bound, so executing only marks the binding clean.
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
    // No observed fields exist, so there is never a change to react to.
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id because none are declared.
        return false;
    }
}
