/*
 * Gives view-binding access to the redeem-code bottom sheet. inflate() creates the layout, and
 * bind() finds the apply button, code input, top container and title by ID, throwing on the first
 * one that is absent. The result holds the CoordinatorLayout root and the four views as final
 * fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public final class RedeemCreditCodeBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final AppCompatEditText redeemCodeInput;

  @NonNull
  public final FrameLayout topContainer;

  @NonNull
  public final AppCompatTextView titleText;

  private RedeemCreditCodeBinding(@NonNull CoordinatorLayout root,
      @NonNull MaterialButton applyButton, @NonNull AppCompatEditText redeemCodeInput,
      @NonNull FrameLayout topContainer, @NonNull AppCompatTextView titleText) {
    this.root = root;
    this.applyButton = applyButton;
    this.redeemCodeInput = redeemCodeInput;
    this.topContainer = topContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static RedeemCreditCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so a given parent only supplies layout parameters and the adding
    // is done explicitly; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.redeem_credit_code_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RedeemCreditCodeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID searched, so after a break it names the missing view. For
    // instance, a layout that has btn_apply but lacks edt_redeem_credit_code leaves id at
    // R.id.edt_redeem_credit_code.
    missingId: {
      id = R.id.btn_apply;
      MaterialButton applyButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.edt_redeem_credit_code;
      AppCompatEditText redeemCodeInput = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (redeemCodeInput == null) {
        break missingId;
      }

      id = R.id.top_container;
      FrameLayout topContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views; the root is cast to CoordinatorLayout
      // without a check.
      return new RedeemCreditCodeBinding((CoordinatorLayout) rootView, applyButton, redeemCodeInput,
          topContainer, titleText);
    }
    // The failure is reported as a NullPointerException carrying the resource name of the missing
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
