/*
 * Holds typed references to the card, text input, title and error views of the billing-details
 * input item layout. A subclass fills these references once through the protected constructor.
 * Callers get an instance from the static inflate methods, which inflate that layout with no
 * parent and without attaching it, then return the binding made for it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.targetbatch.courses.R;

public abstract class BillingDetailsItemBinding extends ViewDataBinding {
  public final MaterialCardView cardView;

  public final TextInputEditText inputEditText;

  public final AppCompatTextView titleText;

  public final AppCompatTextView errorText;

  protected BillingDetailsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardView, TextInputEditText inputEditText,
      AppCompatTextView titleText, AppCompatTextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.inputEditText = inputEditText;
    this.titleText = titleText;
    this.errorText = errorText;
  }

  /**
   * Uses whatever binding component DataBindingUtil currently holds as its default, then delegates
   * to the two-argument overload.
   */
  public static BillingDetailsItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BillingDetailsItemBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_field_input_layout_billing_details, null, false, component);
  }
}
