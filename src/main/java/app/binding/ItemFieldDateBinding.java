/*
 * Holds the title, date card, date text and error text views of the date field item layout.
 * Instances come from the static inflate methods, which inflate that layout with no parent and
 * leave attaching to the caller.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public abstract class ItemFieldDateBinding extends ViewDataBinding {
  public final MaterialCardView cardDate;

  public final AppCompatTextView txtDate;

  public final AppCompatTextView txtError;

  public final AppCompatTextView txtTitleDate;

  /**
   * Takes the card first and the title last, unlike the order the subclass maps them in, so
   * arguments must be reordered to match.
   */
  protected ItemFieldDateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardDate, AppCompatTextView txtDate, AppCompatTextView txtError,
      AppCompatTextView txtTitleDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardDate = cardDate;
    this.txtDate = txtDate;
    this.txtError = txtError;
    this.txtTitleDate = txtTitleDate;
  }

  /**
   * Falls back to DataBindingUtil's default component before delegating to the two-argument
   * overload.
   */
  public static ItemFieldDateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFieldDateBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_field_date, null, false, component);
  }
}
