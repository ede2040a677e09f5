/*
 * Declares the confirm dialog's cancel and continue buttons and its title and description texts as
 * public final fields. A concrete subclass supplies them once, through the protected constructor,
 * after mapping them from the inflated view tree.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ConfirmDialogBinding extends ViewDataBinding {
  public final MaterialButton cancelButton;

  public final MaterialButton continueButton;

  public final AppCompatTextView descriptionText;

  public final AppCompatTextView titleText;

  /**
   * The parameter order differs from the field order, so a subclass must pass the description text
   * before the title text.
   */
  protected ConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton cancelButton, MaterialButton continueButton,
      AppCompatTextView descriptionText, AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }
}
