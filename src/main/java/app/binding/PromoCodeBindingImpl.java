/*
 * Builds a PromoCodeBinding from an inflated promo code layout. mapBindings walks the tree once
 * into an eleven-slot array indexed by sViewIds, with the root LinearLayoutCompat in slot 0. The
 * private constructor then casts each slot to the superclass field it belongs to. No expressions
 * or observables are bound, so invalidateAll only sets a dirty bit and requests a rebind, and
 * executeBindings clears it. onFieldChange and setVariable always return false.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public class PromoCodeBindingImpl extends PromoCodeBinding {
  private static final SparseIntArray sViewIds;

  // View ids and their slots in the bindings array
  static {
    // Ten ids take slots 1 to 10 in layout order, and slot 0 is the root, so mapBindings is asked
    // for 11 entries.
    sViewIds = new SparseIntArray();
    sViewIds.put(R.id.card_code, 1);
    sViewIds.put(R.id.edt_promo_code, 2);
    sViewIds.put(R.id.txt_apply, 3);
    sViewIds.put(R.id.ib_clear_code, 4);
    sViewIds.put(R.id.txt_invalid_promo_code, 5);
    sViewIds.put(R.id.ll_promo_codes, 6);
    sViewIds.put(R.id.txt_available_offers, 7);
    sViewIds.put(R.id.rv_promo_codes, 8);
    sViewIds.put(R.id.ll_no_promo_codes, 9);
    sViewIds.put(R.id.txt_oops_no_promo_codes, 10);
  }

  private long mDirtyFlags;

  private final LinearLayoutCompat mboundView0;

  public PromoCodeBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewIds));
  }

  private PromoCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reorders the slots into the superclass order: card (1), edit (2), clear (4), empty layout
    // (9), offers layout (6), list (8), apply (3), offers label (7), invalid text (5), empty
    // message (10).
    super(bindingComponent, root, 0, (MaterialCardView) bindings[1], (AppCompatEditText) bindings[2], (AppCompatImageButton) bindings[4], (LinearLayoutCompat) bindings[9], (LinearLayoutCompat) bindings[6], (RecyclerView) bindings[8], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[10]);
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
