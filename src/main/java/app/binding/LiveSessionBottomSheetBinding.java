/*
 * Wraps the fragment_live_session_bottom_sheet layout, whose root is a CoordinatorLayout. inflate
 * creates the views detached, attaches them when asked, and calls bind. bind resolves seven
 * children by id and either returns the holder or throws, naming the first absent id. Field names
 * do not always match their ids; for example, registerButton is found under register_btn.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public final class LiveSessionBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final AppCompatImageView closeDialog;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final AppCompatTextView supportingLabel;

  /**
   * Typed as a FrameLayout so that child views can be added to it; this class adds none.
   */
  @NonNull
  public final FrameLayout topContainer;

  @NonNull
  public final AppCompatTextView txtOrderId;

  @NonNull
  public final AppCompatTextView txtSubText;

  @NonNull
  public final AppCompatTextView txtTitle;

  private LiveSessionBottomSheetBinding(@NonNull final CoordinatorLayout root,
      @NonNull final AppCompatImageView closeDialog, @NonNull final MaterialButton registerButton,
      @NonNull final AppCompatTextView supportingLabel, @NonNull final FrameLayout topContainer,
      @NonNull final AppCompatTextView txtOrderId, @NonNull final AppCompatTextView txtSubText,
      @NonNull final AppCompatTextView txtTitle) {
    this.root = root;
    this.closeDialog = closeDialog;
    this.registerButton = registerButton;
    this.supportingLabel = supportingLabel;
    this.topContainer = topContainer;
    this.txtOrderId = txtOrderId;
    this.txtSubText = txtSubText;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static LiveSessionBottomSheetBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The layout resource name differs from the class name. Inflating with attachToRoot false
    // returns the layout root that bind needs. parent must be non-null whenever attachToParent is
    // true.
    final View root = inflater.inflate(R.layout.fragment_live_session_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveSessionBottomSheetBinding bind(@NonNull final View rootView) {
    int id;
    // The lookups run close_dialog, register_btn, supporting_label, top_container, txt_order_id,
    // txt_sub_text, txt_title. A null at any step leaves id at that resource and skips the rest.
    missingId: {
      id = R.id.close_dialog;
      AppCompatImageView closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }
      // The id here is register_btn while the field is registerButton, so renaming the id in the
      // layout means changing this lookup too.
      id = R.id.register_btn;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }
      id = R.id.supporting_label;
      AppCompatTextView supportingLabel = ViewBindings.findChildViewById(rootView, id);
      if (supportingLabel == null) {
        break missingId;
      }
      id = R.id.top_container;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      id = R.id.txt_order_id;
      AppCompatTextView txtOrderId = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderId == null) {
        break missingId;
      }
      id = R.id.txt_sub_text;
      AppCompatTextView txtSubText = ViewBindings.findChildViewById(rootView, id);
      if (txtSubText == null) {
        break missingId;
      }
      id = R.id.txt_title;
      AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }
      // rootView is cast rather than looked up, so a root that is not a CoordinatorLayout fails
      // with ClassCastException once all seven children are found.
      return new LiveSessionBottomSheetBinding((CoordinatorLayout) rootView, closeDialog,
          registerButton, supportingLabel, topContainer, txtOrderId, txtSubText, txtTitle);
    }
    // Builds the message from the resource name of the failed id. For example, it gives the full
    // name of txt_sub_text if that is the first id absent.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
