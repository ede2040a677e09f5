/*
 * Concrete binding for the rating dialog layout that maps seven views by id and passes them to
 * RatingFeedbackBinding. It binds no variables and observes nothing. The dirty flag only records
 * that the first binding pass is pending, and executeBindings just clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.idlestar.ratingstar.RatingStarView;
import com.targetbatch.courses.R;

public class RatingDialogBinding extends RatingFeedbackBinding {
  /**
   * Uses slots 1 to 7 of an 8-entry bindings array; slot 0 is reserved for the root
   * LinearLayoutCompat.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.ll_rating_submitted, 1);
    viewIdMap.put(R.id.ll_rating, 2);
    viewIdMap.put(R.id.add_user_rating_bar, 3);
    viewIdMap.put(R.id.et_write_a_review, 4);
    viewIdMap.put(R.id.txt_error, 5);
    viewIdMap.put(R.id.btn_cancel, 6);
    viewIdMap.put(R.id.btn_apply, 7);
  }

  @NonNull
  private final LinearLayoutCompat mboundView00;

  private long dirtyFlags = -1L;

  public RatingDialogBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIdMap));
  }

  private RatingDialogBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The argument order follows the superclass constructor, not the slot numbers: the rating bar
    // from slot 3 comes first, and the two buttons are passed as apply then cancel.
    super(bindingComponent, root, 0, (RatingStarView) bindings[3], (MaterialButton) bindings[7], (MaterialButton) bindings[6], (AppCompatEditText) bindings[4], (LinearLayoutCompat) bindings[2], (LinearLayoutCompat) bindings[1], (AppCompatTextView) bindings[5]);
    this.mboundView00 = (LinearLayoutCompat) bindings[0];
    this.mboundView00.setTag((Object) null);
    this.setRootTag(root);
    // Leaves dirtyFlags at 1 and requests a rebind, so hasPendingBindings is true until the first
    // executeBindings.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    }
    this.requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, final Object object, int fieldId) {
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
