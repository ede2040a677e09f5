/*
 * Holds the four views of a confirm dialog as public final fields, set once by a protected
 * constructor that subclasses call after finding the views. localFieldCount goes to
 * ViewDataBinding unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public abstract class ConfirmDialogBaseBinding extends androidx.databinding.ViewDataBinding {
  public final MaterialButton btnDelete;

  public final ConstraintLayout rootLayout;

  public final TextView tvHeading;

  public final TextView tvMsg;

  protected ConfirmDialogBaseBinding(Object bindingComponent, View root, int localFieldCount
    , MaterialButton btnDelete
    , ConstraintLayout rootLayout
    , TextView tvHeading
    , TextView tvMsg
  ) {
    super(bindingComponent, root, localFieldCount);
    this.btnDelete = btnDelete;
    this.rootLayout = rootLayout;
    this.tvHeading = tvHeading;
    this.tvMsg = tvMsg;
  }
}
