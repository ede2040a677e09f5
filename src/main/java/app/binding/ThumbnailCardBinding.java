/*
 * Wraps a thumbnail card layout, a LinearLayoutCompat root holding a card and a cover image, as a
 * view binding. Only bind is offered, so callers inflate the layout themselves and pass in its
 * root. bind looks up cover, then thumbnail_root, and throws a NullPointerException naming
 * whichever is missing first.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThumbnailCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView cover;

  /**
   * The same object as rootView; bind assigns it by casting the root.
   */
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final MaterialCardView thumbnailRoot;

  private ThumbnailCardBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView cover,
      @NonNull LinearLayoutCompat root, @NonNull MaterialCardView thumbnailRoot) {
    this.rootView = rootView;
    this.cover = cover;
    this.root = root;
    this.thumbnailRoot = thumbnailRoot;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailCardBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking from this block skips the return and reaches the error report below.
    missingId: {
      id = R.id.cover;
      AppCompatImageView cover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      LinearLayoutCompat root = (LinearLayoutCompat) rootView;

      id = R.id.thumbnail_root;
      MaterialCardView thumbnailRoot = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailRoot == null) {
        break missingId;
      }

      return new ThumbnailCardBinding((LinearLayoutCompat) rootView, cover, root, thumbnailRoot);
    }
    // id holds the failed lookup, so a missing cover is reported as cover even if thumbnail_root
    // is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
