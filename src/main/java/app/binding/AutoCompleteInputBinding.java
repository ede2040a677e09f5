/*
 * Data binding for an auto-complete input layout. The public constructor lets
 * ViewDataBinding.mapBindings fill a four-slot array through viewIdMap. The private constructor
 * passes slots 3, 2 and 1 to FieldListPickerBinding and keeps slot 0 as the root layout. No
 * variables or observed fields are declared, so setVariable accepts no id and executeBindings only
 * clears the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.targetbatch.courses.R;

public class AutoCompleteInputBinding extends FieldListPickerBinding {
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // Slot numbers in the array from ViewDataBinding.u. Slot 0 is the root, and the size 4 must stay above the
    // highest slot, 3.
    viewIdMap.put(R.id.txt_title_list, 1);
    viewIdMap.put(R.id.textInputLayout, 2);
    viewIdMap.put(R.id.actv, 3);
  }

  @NonNull
  private final LinearLayoutCompat rootLayout;

  public AutoCompleteInputBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap)
    );
  }
  private AutoCompleteInputBinding(
      DataBindingComponent bindingComponent,
      View root,
      Object[] bindings) {
    // Slots go in reverse order, 3, 2, 1, to match the auto-complete field, input layout and title
    // types the superclass constructor takes. The local field count 0 matches onFieldChange never
    // reporting a change.
    super(bindingComponent, root, 0
        , (AppCompatAutoCompleteTextView) bindings[3]
        , (TextInputLayout) bindings[2]
        , (AppCompatTextView) bindings[1]
    );
    this.rootLayout = (LinearLayoutCompat) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets dirtyFlags to 1 and requests a rebind, so hasPendingBindings stays true until
    // executeBindings clears the flags.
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

  private long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
