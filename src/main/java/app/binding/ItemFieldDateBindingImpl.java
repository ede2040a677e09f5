/*
 * Builds an ItemFieldDateBinding from an inflated date field layout. mapBindings fills a five-slot
 * array from sViewIds with the root in slot 0, and the private constructor casts each slot onto
 * the matching superclass field. With no bound expressions, invalidateAll only sets a dirty bit
 * and requests a rebind, and executeBindings clears it. hasPendingBindings reports whether that
 * bit is still set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public class ItemFieldDateBindingImpl extends ItemFieldDateBinding {
  private static final SparseIntArray sViewIds;

  // View ids and their slots in the bindings array
  static {
    // Slot 1 is the title, 2 the card, 3 the date text and 4 the error text; the root in slot 0
    // makes an array of 5.
    sViewIds = new SparseIntArray();
    sViewIds.put(R.id.txt_title_date, 1);
    sViewIds.put(R.id.card_date, 2);
    sViewIds.put(R.id.txt_date, 3);
    sViewIds.put(R.id.txt_error, 4);
  }

  private long mDirtyFlags;

  private final LinearLayoutCompat mboundView0;

  public ItemFieldDateBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewIds));
  }

  private ItemFieldDateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reorders the slots to the superclass parameter sequence: card (2), date (3), error (4), then
    // title (1).
    super(bindingComponent, root, 0, (MaterialCardView) bindings[2], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[1]);
    this.mDirtyFlags = -1L;
    this.mboundView0 = (LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
