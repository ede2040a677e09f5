/*
 * Wraps an inflated view with a LinearLayout root and binds its heading, image and sub-heading by
 * id. bind returns only when all three are found and otherwise throws naming the first missing id.
 * With no inflate method here, the caller supplies the inflated root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.targetbatch.courses.R;

public final class NoInternetBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final AppCompatImageView noInternetImage;

  @NonNull
  public final AppCompatTextView subHeading;

  private NoInternetBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView heading,
      @NonNull AppCompatImageView noInternetImage, @NonNull AppCompatTextView subHeading) {
    this.rootView = rootView;
    this.heading = heading;
    this.noInternetImage = noInternetImage;
    this.subHeading = subHeading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoInternetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.heading;
      AppCompatTextView heading = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      // The image view is found under the no_internet_layout id, so renaming that id in the layout
      // means changing this lookup.
      id = R.id.no_internet_layout;
      AppCompatImageView noInternetImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noInternetImage == null) {
        break missingId;
      }

      id = R.id.sub_heading;
      AppCompatTextView subHeading = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subHeading == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only at
      // descendants; a root that is not a LinearLayout throws ClassCastException.
      return new NoInternetBinding((LinearLayout) rootView, heading, noInternetImage, subHeading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
