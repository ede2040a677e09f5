/*
 * Holds the views of an edit form as final public fields: a text field, primary and secondary
 * buttons, a back button, a progress bar and a title. A subclass sets them once through the
 * protected constructor. No variables are declared here, and rebinding is left to ViewDataBinding
 * and the subclass.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class EditFormBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView titleText;

  protected EditFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText editText, MaterialButton primaryButton, MaterialButton secondaryButton,
      AppCompatImageButton backButton, ProgressBar progressBar, AppCompatTextView titleText) {
    // No null check is made, so the @NonNull marks hold only if the subclass passes views that
    // exist in its layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.backButton = backButton;
    this.progressBar = progressBar;
    this.titleText = titleText;
  }
}
