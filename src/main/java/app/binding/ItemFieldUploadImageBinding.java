/*
 * Declares the abstract data-binding type for item_field_upload_image: an upload card, preview and
 * close images and two text views, supplied by a subclass through the protected constructor. Its
 * inflate overloads create the layout with no parent and never attach it, via
 * ViewDataBinding.inflateInternal.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public abstract class ItemFieldUploadImageBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView uploadCard;

  @NonNull
  public final AppCompatImageView previewImage;

  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  /**
   * Stores the views as handed in; the first three arguments go unchanged to ViewDataBinding.
   */
  protected ItemFieldUploadImageBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final MaterialCardView uploadCard,
      final AppCompatImageView previewImage, final AppCompatImageView closeImage,
      final AppCompatTextView titleText, final AppCompatTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.uploadCard = uploadCard;
    this.previewImage = previewImage;
    this.closeImage = closeImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public static ItemFieldUploadImageBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFieldUploadImageBinding inflate(@NonNull final LayoutInflater inflater,
      final Object component) {
    // Root is null and attach is false, so the caller must add the returned binding's root view to
    // a container itself. The layout root's own layout params are not resolved against any parent.
    return inflateInternal(inflater, R.layout.item_field_upload_image, null, false, component);
  }
}
