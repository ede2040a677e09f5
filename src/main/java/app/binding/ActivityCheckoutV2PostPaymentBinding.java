/*
 * Wraps the views of the activity_checkout_v2_post_payment layout. inflate builds the view tree
 * and hands it to bind, which looks up five required child views by id. bind either returns a
 * holder with all of them or throws, naming the first id it could not find. The root is kept as a
 * LinearLayoutCompat and returned by getRoot. The lookup order only decides which id the error
 * reports.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public final class ActivityCheckoutV2PostPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final AppCompatTextView txtReceivedMessage;

  @NonNull
  public final AppCompatTextView txtKeepLearning;

  @NonNull
  public final AppCompatTextView txtOrderId;

  @NonNull
  public final AppCompatTextView txtPrice;

  private ActivityCheckoutV2PostPaymentBinding(@NonNull final LinearLayoutCompat root,
      @NonNull final MaterialButton btnLogin,
      @NonNull final AppCompatTextView txtReceivedMessage,
      @NonNull final AppCompatTextView txtKeepLearning,
      @NonNull final AppCompatTextView txtOrderId, @NonNull final AppCompatTextView txtPrice) {
    this.root = root;
    this.btnLogin = btnLogin;
    this.txtReceivedMessage = txtReceivedMessage;
    this.txtKeepLearning = txtKeepLearning;
    this.txtOrderId = txtOrderId;
    this.txtPrice = txtPrice;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static ActivityCheckoutV2PostPaymentBinding inflate(
      @NonNull final LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root layout params are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckoutV2PostPaymentBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand afterwards, so that inflate returns
    // the layout's own root, not the parent, for bind. parent must be non-null whenever
    // attachToParent is true, or addView throws a NullPointerException.
    final View root = inflater.inflate(R.layout.activity_checkout_v2_post_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckoutV2PostPaymentBinding bind(@NonNull final View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the resource just
    // tried, so the code after the block reports the first missing view. Reaching the return means
    // all five were found.
    missingId: {
      id = R.id.btn_login;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }
      id = R.id.txt_has_been_successfully_received;
      AppCompatTextView txtReceivedMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtReceivedMessage == null) {
        break missingId;
      }
      id = R.id.txt_keep_learning;
      AppCompatTextView txtKeepLearning = ViewBindings.findChildViewById(rootView, id);
      if (txtKeepLearning == null) {
        break missingId;
      }
      id = R.id.txt_order_id;
      AppCompatTextView txtOrderId = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderId == null) {
        break missingId;
      }
      id = R.id.txt_price;
      AppCompatTextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }
      // Casts the passed-in view rather than looking it up, so bind throws ClassCastException when
      // given a root that is not a LinearLayoutCompat.
      return new ActivityCheckoutV2PostPaymentBinding((LinearLayoutCompat) rootView, btnLogin,
          txtReceivedMessage, txtKeepLearning, txtOrderId, txtPrice);
    }
    // Turns the numeric id into its full resource name for the message. For example, a missing
    // txt_price is reported by the name of R.id.txt_price rather than by its integer.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
