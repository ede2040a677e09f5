/*
 * Binds one offer item: the fragment_store_offers_item layout with a LinearLayoutCompat root and a
 * single image found by offer_image. inflate builds the view, and bind checks that the image
 * exists before constructing the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.targetbatch.courses.R;

public final class OfferItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView offerImage;

  private OfferItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView offerImage) {
    this.rootView = rootView;
    this.offerImage = offerImage;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, taking layout params from parent if one is given, and added
    // with addView only when attachToParent is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_store_offers_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.offer_image;
      AppCompatImageView offerImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (offerImage == null) {
        break missingId;
      }

      return new OfferItemBinding((LinearLayoutCompat) rootView, offerImage);
    }
    // Reached only when offer_image is missing; the message gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
