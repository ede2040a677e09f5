/*
 * Wraps a promo-code list item without data binding. bind looks up five text views under a
 * LinearLayoutCompat root and either returns a holder with all of them or throws, naming the first
 * id it could not find. inflate builds the item from its layout, optionally adds it to the parent,
 * then runs bind, so a missing view fails at creation time rather than on first use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.targetbatch.courses.R;

public final class ItemPromoCodeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower LinearLayoutCompat type.
   */
  private final LinearLayoutCompat rootView;

  public final AppCompatTextView txtApply;

  public final AppCompatTextView txtCoupanCode;

  public final AppCompatTextView txtCoupanDiscount;

  public final AppCompatTextView txtDescription;

  public final AppCompatTextView txtRecommended;

  private ItemPromoCodeBinding(LinearLayoutCompat rootView, AppCompatTextView txtApply,
      AppCompatTextView txtCoupanCode, AppCompatTextView txtCoupanDiscount,
      AppCompatTextView txtDescription, AppCompatTextView txtRecommended) {
    this.rootView = rootView;
    this.txtApply = txtApply;
    this.txtCoupanCode = txtCoupanCode;
    this.txtCoupanDiscount = txtCoupanDiscount;
    this.txtDescription = txtDescription;
    this.txtRecommended = txtRecommended;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  // Looks up every required child view and reports the id of the first one that is missing.
  public static ItemPromoCodeBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the id that failed, so the error below
    // names the correct view; the only normal exit is the return inside the block.
    missingId: {
      id = R.id.txt_apply;
      // findChildViewById searches below the root. A view of a different type under this id throws
      // ClassCastException here instead of the missing-view error.
      AppCompatTextView txtApply = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtApply == null) {
        break missingId;
      }

      id = R.id.txt_coupan_code;
      AppCompatTextView txtCoupanCode = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCoupanCode == null) {
        break missingId;
      }

      id = R.id.txt_coupan_discount;
      AppCompatTextView txtCoupanDiscount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCoupanDiscount == null) {
        break missingId;
      }

      id = R.id.txt_description;
      AppCompatTextView txtDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_recommended;
      AppCompatTextView txtRecommended = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtRecommended == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a LinearLayoutCompat; any other root type
      // throws here.
      return new ItemPromoCodeBinding((LinearLayoutCompat) rootView, txtApply, txtCoupanCode,
          txtCoupanDiscount, txtDescription, txtRecommended);
    }
    // getResourceName gives the full resource name for the message, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ItemPromoCodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false so the parent can supply layout params; the view is then
    // added explicitly. If attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_promo_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
