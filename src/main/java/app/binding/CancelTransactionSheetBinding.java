/*
 * Binds the views of a bottom sheet layout holding a title and two buttons to typed fields, with
 * no data variables. Either inflate overload builds the view tree and passes it to bind, which
 * looks up each required child by id. If any child is absent, bind throws; otherwise it returns a
 * binding that holds the root and the three views, and callers set text and listeners on those
 * fields directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.targetbatch.courses.R;

public final class CancelTransactionSheetBinding implements androidx.viewbinding.ViewBinding {

  /**
   * Root of the inflated layout, returned by getRoot; bind casts the view it receives to
   * ConstraintLayout, so a root of another type throws ClassCastException.
   */
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final androidx.appcompat.widget.AppCompatButton firstButton;

  @androidx.annotation.NonNull
  public final androidx.appcompat.widget.AppCompatButton secondButton;

  @androidx.annotation.NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  private CancelTransactionSheetBinding(
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatButton firstButton,
      @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatButton secondButton,
      @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.txtTitle = txtTitle;
  }

  @Override
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static CancelTransactionSheetBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static CancelTransactionSheetBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by hand below so that bind
    // always receives the layout's own top view rather than the parent. A true attachToParent
    // needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.cancel_transaction_bottomsheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static CancelTransactionSheetBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    // leaves the block with the id of the first required view that is missing
    missingId: {
      // Setting id before each lookup means a break leaves id naming the view that was not found,
      // and the lookups stop at the first miss.
      id = R.id.first_button;
      androidx.appcompat.widget.AppCompatButton firstButton =
          (androidx.appcompat.widget.AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      androidx.appcompat.widget.AppCompatButton secondButton =
          (androidx.appcompat.widget.AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.txt_title;
      androidx.appcompat.widget.AppCompatTextView txtTitle =
          (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new CancelTransactionSheetBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          firstButton, secondButton, txtTitle);
    }
    // getResourceName gives the package:type/entry form, so a missing second button produces a
    // message ending in id/second_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
