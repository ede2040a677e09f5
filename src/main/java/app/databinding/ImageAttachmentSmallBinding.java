package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import m4.a_2;
import m4.b_2;
import res.Id2;
import res.Layout2;

/**
 * View binding for a small image attachment with three required children.
 */
public final class ImageAttachmentSmallBinding implements a_2 {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final AppCompatTextView txtCount;

  @NonNull
  public final View viewBlack;

  private ImageAttachmentSmallBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivImage, @NonNull AppCompatTextView txtCount,
      @NonNull View viewBlack) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.txtCount = txtCount;
    this.viewBlack = viewBlack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageAttachmentSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so the parent still supplies layout params. Attaching is done
    // below. Passing attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(Layout2.item_image_attachment_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageAttachmentSmallBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order: iv_image, txt_count, then view_black. Only the first missing view is
    // reported.
    missingId: {
      id = Id2.iv_image;
      AppCompatImageView ivImage = (AppCompatImageView) b_2.a(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = Id2.txt_count;
      AppCompatTextView txtCount = (AppCompatTextView) b_2.a(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      id = Id2.view_black;
      // This result is not cast, so any view type is accepted for this id.
      View viewBlack = b_2.a(rootView, id);
      if (viewBlack == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException.
      return new ImageAttachmentSmallBinding((FrameLayout) rootView, ivImage, txtCount, viewBlack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException carrying the id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
