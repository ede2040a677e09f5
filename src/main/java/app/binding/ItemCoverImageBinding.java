/*
 * Wraps the cover image item layout in a view binding. bind finds the cover image, its container
 * and the card by id, and throws naming the first one missing. There is no inflate method, so
 * callers inflate the layout themselves and pass its root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCoverImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final RelativeLayout imageRoot;

  @NonNull
  public final MaterialCardView rootCard;

  /**
   * Refers to the same LinearLayout as root, exposed under a second name.
   */
  @NonNull
  public final LinearLayout contentRoot;

  private ItemCoverImageBinding(@NonNull final LinearLayout root,
      @NonNull final AppCompatImageView cover, @NonNull final RelativeLayout imageRoot,
      @NonNull final MaterialCardView rootCard, @NonNull final LinearLayout contentRoot) {
    this.root = root;
    this.cover = cover;
    this.imageRoot = imageRoot;
    this.rootCard = rootCard;
    this.contentRoot = contentRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCoverImageBinding bind(@NonNull final View rootView) {
    int id;
    // Lookups run in the order cover, image_root, root_card; id holds the current one so the error
    // message names the first missing view.
    missingId: {
      id = R.id.cover;
      final AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.image_root;
      final RelativeLayout imageRoot = ViewBindings.findChildViewById(rootView, id);
      if (imageRoot == null) {
        break missingId;
      }

      id = R.id.root_card;
      final MaterialCardView rootCard = ViewBindings.findChildViewById(rootView, id);
      if (rootCard == null) {
        break missingId;
      }

      // This view is not looked up: the root itself serves as contentRoot, so both fields point at
      // the same object.
      final LinearLayout contentRoot = (LinearLayout) rootView;

      return new ItemCoverImageBinding((LinearLayout) rootView, cover, imageRoot, rootCard, contentRoot);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
