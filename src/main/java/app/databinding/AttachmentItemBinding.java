/*
 * Holds typed references to the views of the item_attachment layout, so callers can reach its
 * cards, buttons, progress bars and text fields without repeated lookups. Instances come only from
 * bind, which looks up seventeen child views under a RelativeLayout root and throws if any is
 * absent. inflate first inflates the layout and then hands the new view to bind. The constructor
 * is private and bind checks each lookup for null before calling it, so every public field of a
 * built binding is non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class AttachmentItemBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The inflated layout root, kept private and exposed only through getRoot as the ViewBinding
   * interface requires.
   */
  private final RelativeLayout rootView;

  public final LinearProgressIndicator audioProgressBar;

  public final AppCompatSeekBar audioSeekBar;

  public final View blackView;

  public final MaterialCardView cardAdd;

  public final MaterialCardView cardAudio;

  public final MaterialCardView cardImage;

  public final MaterialCardView cardOtherAttachments;

  public final FrameLayout frameImage;

  public final AppCompatImageButton ibClose;

  public final AppCompatImageButton ibPlayPause;

  public final AppCompatImageView ivFileIcon;

  public final AppCompatImageView ivImage;

  public final LinearProgressIndicator linearProgressBar;

  public final AppCompatTextView txtAudioDuration;

  public final AppCompatTextView txtFileName;

  public final AppCompatTextView txtFileSize;

  public final AppCompatTextView txtVideoDuration;

  /**
   * Private, so bind is the only way to build an instance; it stores each looked-up view as given
   * and does no checks of its own.
   */
  private AttachmentItemBinding(RelativeLayout rootView,
      LinearProgressIndicator audioProgressBar, AppCompatSeekBar audioSeekBar,
      View blackView, MaterialCardView cardAdd, MaterialCardView cardAudio,
      MaterialCardView cardImage, MaterialCardView cardOtherAttachments,
      FrameLayout frameImage, AppCompatImageButton ibClose,
      AppCompatImageButton ibPlayPause, AppCompatImageView ivFileIcon,
      AppCompatImageView ivImage, LinearProgressIndicator linearProgressBar,
      AppCompatTextView txtAudioDuration, AppCompatTextView txtFileName,
      AppCompatTextView txtFileSize, AppCompatTextView txtVideoDuration) {
    this.rootView = rootView;
    this.audioProgressBar = audioProgressBar;
    this.audioSeekBar = audioSeekBar;
    this.blackView = blackView;
    this.cardAdd = cardAdd;
    this.cardAudio = cardAudio;
    this.cardImage = cardImage;
    this.cardOtherAttachments = cardOtherAttachments;
    this.frameImage = frameImage;
    this.ibClose = ibClose;
    this.ibPlayPause = ibPlayPause;
    this.ivFileIcon = ivFileIcon;
    this.ivImage = ivImage;
    this.linearProgressBar = linearProgressBar;
    this.txtAudioDuration = txtAudioDuration;
    this.txtFileName = txtFileName;
    this.txtFileSize = txtFileSize;
    this.txtVideoDuration = txtVideoDuration;
  }

  /**
   * Returns the root that was passed to bind, typed as RelativeLayout rather than as a plain View.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates item_attachment and binds it; parent must be non-null when attachToParent is true,
   * because it is then used for addView.
   */
  public static AttachmentItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root view rather than parent,
    // which is the view bind must search; parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.item_attachment, parent, false);
    // Attaching is done by hand after inflation, so root stays the inflated view in both cases.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the cast in the final constructor call throws
   * ClassCastException.
   */
  public static AttachmentItemBinding bind(View rootView) {
    // every required child is looked up in turn; the first missing one is reported by its id
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so control reaches
    // the throw below with id still holding the id that was not found.
    missingId: {
      id = R.id.audio_linear_progress_bar;
      // findChildViewById returns null when no view under rootView has this id; the cast throws
      // ClassCastException if the id exists on a view of another type.
      LinearProgressIndicator audioProgressBar = (LinearProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (audioProgressBar == null) {
        break missingId;
      }

      id = R.id.audio_seekbar;
      AppCompatSeekBar audioSeekBar = (AppCompatSeekBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (audioSeekBar == null) {
        break missingId;
      }

      id = R.id.black_view;
      View blackView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (blackView == null) {
        break missingId;
      }

      id = R.id.card_add;
      MaterialCardView cardAdd = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardAdd == null) {
        break missingId;
      }

      id = R.id.card_audio;
      MaterialCardView cardAudio = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardAudio == null) {
        break missingId;
      }

      id = R.id.card_image;
      MaterialCardView cardImage = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.card_other_attachments;
      MaterialCardView cardOtherAttachments = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardOtherAttachments == null) {
        break missingId;
      }

      id = R.id.frame_image;
      FrameLayout frameImage = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameImage == null) {
        break missingId;
      }

      id = R.id.ib_close;
      AppCompatImageButton ibClose = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ib_play_pause;
      AppCompatImageButton ibPlayPause = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ibPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_file_icon;
      AppCompatImageView ivFileIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AppCompatImageView ivImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.linear_progress_bar;
      LinearProgressIndicator linearProgressBar = (LinearProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (linearProgressBar == null) {
        break missingId;
      }

      id = R.id.txt_audio_duration;
      AppCompatTextView txtAudioDuration = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtAudioDuration == null) {
        break missingId;
      }

      id = R.id.txt_file_name;
      AppCompatTextView txtFileName = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtFileName == null) {
        break missingId;
      }

      id = R.id.txt_file_size;
      AppCompatTextView txtFileSize = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtFileSize == null) {
        break missingId;
      }

      id = R.id.txt_video_duration;
      AppCompatTextView txtVideoDuration = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtVideoDuration == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded, so every argument here is non-null.
      return new AttachmentItemBinding((RelativeLayout) rootView, audioProgressBar, audioSeekBar,
          blackView, cardAdd, cardAudio, cardImage, cardOtherAttachments, frameImage, ibClose,
          ibPlayPause, ivFileIcon, ivImage, linearProgressBar, txtAudioDuration, txtFileName,
          txtFileSize, txtVideoDuration);
    }
    // getResourceName gives the full package:type/entry name for the message; for example, if
    // card_audio is the first absent view, the four earlier lookups succeed and the message ends
    // with card_audio's full name.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, even if later ones are also absent, because the
    // lookups stop at the first break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
