/*
 * Binds a layout whose root is a LinearLayoutCompat, holding two MaterialButtons and a text view,
 * and exposes them as typed fields. Inflation hands the new view tree to bind, which resolves the
 * buttons and the text view by id in turn. The first view not found ends the search and raises a
 * NullPointerException naming it. A full match yields a binding whose getRoot returns the layout's
 * root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.targetbatch.courses.R;

public final class LiveSessionsPostPaymentBinding implements androidx.viewbinding.ViewBinding {

  @androidx.annotation.NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat rootView;

  @androidx.annotation.NonNull
  public final com.google.android.material.button.MaterialButton btnLoginEmailOtp;

  @androidx.annotation.NonNull
  public final com.google.android.material.button.MaterialButton btnLoginGoogle;

  @androidx.annotation.NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTermsAndPrivacy;

  private LiveSessionsPostPaymentBinding(
      @androidx.annotation.NonNull androidx.appcompat.widget.LinearLayoutCompat rootView,
      @androidx.annotation.NonNull com.google.android.material.button.MaterialButton btnLoginEmailOtp,
      @androidx.annotation.NonNull com.google.android.material.button.MaterialButton btnLoginGoogle,
      @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatTextView txtTermsAndPrivacy) {
    this.rootView = rootView;
    this.btnLoginEmailOtp = btnLoginEmailOtp;
    this.btnLoginGoogle = btnLoginGoogle;
    this.txtTermsAndPrivacy = txtTermsAndPrivacy;
  }

  @Override
  @androidx.annotation.NonNull
  public androidx.appcompat.widget.LinearLayoutCompat getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static LiveSessionsPostPaymentBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: no layout params come from a container and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LiveSessionsPostPaymentBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is the layout's top view rather
    // than the parent, while parent still supplies layout params. The addView below attaches only
    // when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_live_sessions_post_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LiveSessionsPostPaymentBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    // leaves the block with the id of the first required view that is missing
    missingId: {
      // Assigning id before each lookup keeps it pointing at the view being searched, and the
      // break leaves it unchanged for the error message.
      id = R.id.btn_login_email_otp;
      com.google.android.material.button.MaterialButton btnLoginEmailOtp =
          (com.google.android.material.button.MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnLoginEmailOtp == null) {
        break missingId;
      }

      id = R.id.btn_login_google;
      com.google.android.material.button.MaterialButton btnLoginGoogle =
          (com.google.android.material.button.MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnLoginGoogle == null) {
        break missingId;
      }

      id = R.id.txt_terms_and_privacy;
      androidx.appcompat.widget.AppCompatTextView txtTermsAndPrivacy =
          (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtTermsAndPrivacy == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed, so every field of the binding is non-null as
      // annotated.
      return new LiveSessionsPostPaymentBinding((androidx.appcompat.widget.LinearLayoutCompat) rootView,
          btnLoginEmailOtp, btnLoginGoogle, txtTermsAndPrivacy);
    }
    // getResourceName returns the package:type/entry form, so a missing Google button reports a
    // name ending in id/btn_login_google.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
