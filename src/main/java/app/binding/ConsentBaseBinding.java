/*
 * Holds a consent screen's continue button, checkbox and title as final public fields, filled once
 * by a subclass through the protected constructor.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ConsentBaseBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final AppCompatCheckBox consentCheckBox;

  @NonNull
  public final AppCompatTextView titleText;

  protected ConsentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton continueButton, AppCompatCheckBox consentCheckBox,
      AppCompatTextView titleText) {
    // The local field count tells ViewDataBinding how many observable fields to track.
    // ConsentBinding passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.continueButton = continueButton;
    this.consentCheckBox = consentCheckBox;
    this.titleText = titleText;
  }
}
