/*
 * Binds a radio group form field layout to typed fields: a label, a description and a RadioGroup.
 * inflate builds the layout with no parent through the data binding library, using the default
 * binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

public abstract class FieldRadioGroupBinding extends ViewDataBinding {

  public final RadioGroup radioGroup;

  public final AppCompatTextView label;

  public final AppCompatTextView description;

  /**
   * Subclasses supply the views they found; the constructor only stores them once ViewDataBinding
   * is set up.
   */
  protected FieldRadioGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioGroup radioGroup, AppCompatTextView label, AppCompatTextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioGroup = radioGroup;
    this.label = label;
    this.description = description;
  }

  @NonNull
  public static FieldRadioGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return FieldRadioGroupBinding.inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FieldRadioGroupBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object bindingComponent) {
    // The inflated root is not attached to any parent, so the caller must add it to a container
    // itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_field_radio_group, null, false, bindingComponent);
  }
}
