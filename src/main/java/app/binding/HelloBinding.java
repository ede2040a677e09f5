/*
 * Wraps an already inflated view with a LinearLayoutCompat root and exposes its one text view,
 * found by txt_hello; with no inflate method, callers inflate the layout themselves and pass its
 * root to bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.targetbatch.courses.R;

public final class HelloBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView helloText;

  private HelloBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView helloText) {
    this.rootView = rootView;
    this.helloText = helloText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HelloBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_hello;
      AppCompatTextView helloText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (helloText == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root of another type throws ClassCastException.
      return new HelloBinding((LinearLayoutCompat) rootView, helloText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
