/*
 * Declares the typed view fields of a file attachment row, covering image, video, generic file and
 * audio cards, and inflates that row's layout through the data binding library. Both inflate
 * methods end in ViewDataBinding.inflateInternal with R.layout.item_message_file; the shorter one
 * supplies the library's default component. The protected constructor only stores views a subclass
 * has already found, so the field values are fixed once constructed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import app.R;

public abstract class ItemMessageFileBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatSeekBar audioSeekbar;

  @NonNull
  public final MaterialCardView cardAudio;

  @NonNull
  public final MaterialCardView cardImage;

  @NonNull
  public final MaterialCardView cardOtherAttachments;

  @NonNull
  public final MaterialCardView cardVideo;

  @NonNull
  public final AppCompatImageButton ibPlayPause;

  @NonNull
  public final AppCompatImageView ivFileIcon;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final AppCompatImageView ivThumbnail;

  @NonNull
  public final AppCompatTextView txtAudioDuration;

  @NonNull
  public final AppCompatTextView txtDuration;

  @NonNull
  public final AppCompatTextView txtFileName;

  @NonNull
  public final AppCompatTextView txtFileSize;

  /**
   * Receives views already located and cast by a subclass. _localFieldCount tells ViewDataBinding
   * how many observable fields to track, and the subclass in this document passes 0.
   */
  protected ItemMessageFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatSeekBar audioSeekbar, MaterialCardView cardAudio, MaterialCardView cardImage,
      MaterialCardView cardOtherAttachments, MaterialCardView cardVideo,
      AppCompatImageButton ibPlayPause, AppCompatImageView ivFileIcon, AppCompatImageView ivImage,
      AppCompatImageView ivThumbnail, AppCompatTextView txtAudioDuration,
      AppCompatTextView txtDuration, AppCompatTextView txtFileName, AppCompatTextView txtFileSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioSeekbar = audioSeekbar;
    this.cardAudio = cardAudio;
    this.cardImage = cardImage;
    this.cardOtherAttachments = cardOtherAttachments;
    this.cardVideo = cardVideo;
    this.ibPlayPause = ibPlayPause;
    this.ivFileIcon = ivFileIcon;
    this.ivImage = ivImage;
    this.ivThumbnail = ivThumbnail;
    this.txtAudioDuration = txtAudioDuration;
    this.txtDuration = txtDuration;
    this.txtFileName = txtFileName;
    this.txtFileSize = txtFileSize;
  }

  /**
   * Uses DataBindingUtil.getDefaultComponent() as the component. root may be null, and
   * attachToRoot chooses whether the new row is added to it.
   */
  @NonNull
  public static ItemMessageFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.item_message_file and casts the binding the library returns to this type, so
   * that layout must map to a subclass of it.
   */
  @Deprecated
  @NonNull
  public static ItemMessageFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemMessageFileBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_message_file, root, attachToRoot, component);
  }
}
