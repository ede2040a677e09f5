/*
 * Declares the filter sheet's label, apply and cancel buttons, progress bar and list of filters as
 * public final fields. A subclass sets them once through the protected constructor, so callers
 * reach them without lookups.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class FiltersBinding extends ViewDataBinding {
  public final AppCompatTextView applyFiltersLabel;

  public final MaterialButton applyButton;

  public final MaterialButton cancelButton;

  public final ProgressBar progressBar;

  public final RecyclerView filtersList;

  /**
   * The buttons come apply first, then cancel, so a subclass passing them from a mapped array has
   * to keep that order.
   */
  protected FiltersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView applyFiltersLabel, MaterialButton applyButton,
      MaterialButton cancelButton, ProgressBar progressBar, RecyclerView filtersList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyFiltersLabel = applyFiltersLabel;
    this.applyButton = applyButton;
    this.cancelButton = cancelButton;
    this.progressBar = progressBar;
    this.filtersList = filtersList;
  }
}
