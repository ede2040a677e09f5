/*
 * Abstract data-binding base that holds two buttons, a progress bar, a title text and a
 * description text as public final fields, for a concrete subclass to fill.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class LoadingButtonsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView descriptionText;

  /**
   * Stores each view exactly as given and passes the component, root and local field count to
   * ViewDataBinding; there is no inflate method here.
   */
  protected LoadingButtonsBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final MaterialButton primaryButton,
      final MaterialButton secondaryButton, final ProgressBar progressBar,
      final AppCompatTextView titleText, final AppCompatTextView descriptionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
  }
}
