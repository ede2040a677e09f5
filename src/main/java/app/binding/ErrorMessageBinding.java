/*
 * Wraps an already inflated error-message layout whose root is a LinearLayoutCompat holding a
 * required text view. bind is the only way to build one, and it throws as soon as that text view
 * cannot be found.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.targetbatch.courses.R;

public final class ErrorMessageBinding implements androidx.viewbinding.ViewBinding {
  private final LinearLayoutCompat rootView;

  public final LinearLayoutCompat container;

  public final AppCompatTextView errorMessageText;

  private ErrorMessageBinding(LinearLayoutCompat rootView,
      LinearLayoutCompat container, AppCompatTextView errorMessageText) {
    this.rootView = rootView;
    this.container = container;
    this.errorMessageText = errorMessageText;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static ErrorMessageBinding bind(View rootView) {
    // The root doubles as the container field, so getRoot and container return the same view. A
    // root of any other type throws ClassCastException here, before the lookup runs.
    LinearLayoutCompat container = (LinearLayoutCompat) rootView;
    int id = R.id.txt_error_message;
    AppCompatTextView errorMessageText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (errorMessageText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ErrorMessageBinding(container, container, errorMessageText);
  }
}
