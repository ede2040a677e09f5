/*
 * Builds the account-creation binding from an already inflated view tree. The public constructor
 * has ViewDataBinding.mapBindings walk the tree into a 17-slot array, placing each id-tagged view
 * at the slot viewIdMap gives it. The private constructor casts those slots into the superclass
 * fields. The layout declares no variables and observes no fields, so the only state is
 * dirtyFlags. invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it,
 * each under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityCreateNewAccountBindingImpl extends ActivityCreateNewAccountBinding {
  // Maps each view id to its slot in the array of bound views.
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  private final RelativeLayout rootLayout;
  /**
   * Starts at -1 so the binding counts as pending from construction, because any non-zero value
   * means pending; invalidateAll later sets it to 1.
   */
  private long dirtyFlags = -1;

  static {
    // Slot 0 is left for the root, and ids take slots 1 to 16. That is why mapBindings is asked
    // for 17 entries below.
    viewIdMap.put(com.targetbatch.courses.R.id.rl_progress, 1);
    viewIdMap.put(com.targetbatch.courses.R.id.ib_back, 2);
    viewIdMap.put(com.targetbatch.courses.R.id.tvHeader, 3);
    viewIdMap.put(com.targetbatch.courses.R.id.input_layout_name, 4);
    viewIdMap.put(com.targetbatch.courses.R.id.edt_name, 5);
    viewIdMap.put(com.targetbatch.courses.R.id.input_layout_email, 6);
    viewIdMap.put(com.targetbatch.courses.R.id.edt_email, 7);
    viewIdMap.put(com.targetbatch.courses.R.id.ll_phone_number, 8);
    viewIdMap.put(com.targetbatch.courses.R.id.ccp, 9);
    viewIdMap.put(com.targetbatch.courses.R.id.edt_phone_number, 10);
    viewIdMap.put(com.targetbatch.courses.R.id.input_layout_password, 11);
    viewIdMap.put(com.targetbatch.courses.R.id.edt_password, 12);
    viewIdMap.put(com.targetbatch.courses.R.id.input_layout_referral, 13);
    viewIdMap.put(com.targetbatch.courses.R.id.edt_referral_code, 14);
    viewIdMap.put(com.targetbatch.courses.R.id.cb_marketing_consent, 15);
    viewIdMap.put(com.targetbatch.courses.R.id.btn_get_started, 16);
  }

  public ActivityCreateNewAccountBindingImpl(DataBindingComponent dataBindingComponent, View root) {
    // The null argument passes no included-layout table, so each slot is filled from viewIdMap or
    // is the root itself.
    this(dataBindingComponent, root,
        ViewDataBinding.mapBindings(dataBindingComponent, root, 17, null, viewIdMap));
  }

  private ActivityCreateNewAccountBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] views) {
    // Arguments follow the superclass parameter order, not slot order; for example btnGetStarted
    // comes first but reads slot 16. Slot 1 is wrapped in its own ProgressLayoutBinding, and if
    // that view is absent rlProgress is null instead of throwing.
    super(dataBindingComponent, root, 0, (com.google.android.material.button.MaterialButton) views[16],
        (androidx.appcompat.widget.AppCompatCheckBox) views[15], (com.rilixtech.widget.countrycodepicker.CountryCodePicker) views[9],
        (com.google.android.material.textfield.TextInputEditText) views[7],
        (com.google.android.material.textfield.TextInputEditText) views[5],
        (com.google.android.material.textfield.TextInputEditText) views[12],
        (androidx.appcompat.widget.AppCompatEditText) views[10],
        (com.google.android.material.textfield.TextInputEditText) views[14],
        (androidx.appcompat.widget.AppCompatImageButton) views[2],
        (com.google.android.material.textfield.TextInputLayout) views[6],
        (com.google.android.material.textfield.TextInputLayout) views[4],
        (com.google.android.material.textfield.TextInputLayout) views[11],
        (com.google.android.material.textfield.TextInputLayout) views[13],
        (com.google.android.material.card.MaterialCardView) views[8],
        views[1] != null ? ProgressLayoutBinding.bind((android.view.View) views[1]) : null,
        (androidx.appcompat.widget.AppCompatTextView) views[3]);

    // Clearing the root's plain tag removes the marker the layout carried for mapping; setRootTag
    // then attaches this binding to the root.
    rootLayout = (RelativeLayout) views[0];
    rootLayout.setTag(null);
    setRootTag(root);
    // Runs last so the first rebind is scheduled only after every field has been assigned.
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
    // There are no expressions to evaluate, so a run only clears the flag, and hasPendingBindings
    // returns false until invalidateAll runs again.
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
    // The local field count passed up is 0, so no observable is registered, this always reports no
    // change, and no rebind is triggered.
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because the layout declares no variables.
        return false;
    }
}
