/*
 * Wraps the player-settings layout without data binding. It holds three rows for captions, quality
 * and speed, each made of a LinearLayoutCompat container and a text view inside it. bind checks
 * the six views in that row order and either returns a holder or throws, naming the first missing
 * id. inflate creates the layout from fragment_player_settings, optionally attaches it, and passes
 * the result to bind, so every field is non-null once a binding exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.targetbatch.courses.R;

public final class PlayerSettingsBinding implements ViewBinding {
  /**
   * The root is typed as a plain LinearLayout while the rows are LinearLayoutCompat, so the
   * top-level view must be a LinearLayout or a subclass of it.
   */
  private final LinearLayout rootView;

  public final LinearLayoutCompat captionsLabel;

  public final AppCompatTextView captionsLabelText;

  public final LinearLayoutCompat quality;

  public final AppCompatTextView qualityText;

  public final LinearLayoutCompat speed;

  public final AppCompatTextView speedText;

  private PlayerSettingsBinding(LinearLayout rootView, LinearLayoutCompat captionsLabel,
      AppCompatTextView captionsLabelText, LinearLayoutCompat quality,
      AppCompatTextView qualityText, LinearLayoutCompat speed, AppCompatTextView speedText) {
    this.rootView = rootView;
    this.captionsLabel = captionsLabel;
    this.captionsLabelText = captionsLabelText;
    this.quality = quality;
    this.qualityText = qualityText;
    this.speed = speed;
    this.speedText = speedText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  // Looks up every required child view and reports the id of the first one that is missing.
  public static PlayerSettingsBinding bind(View rootView) {
    int id;
    // The labeled block keeps id pointing at the lookup that just failed, so breaking out is
    // enough for the error below to name that view.
    missingId: {
      id = R.id.captions_label;
      // Lookups search the root's descendants. A view found under the right id but of another type
      // throws ClassCastException instead of the missing-view error.
      LinearLayoutCompat captionsLabel = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (captionsLabel == null) {
        break missingId;
      }

      id = R.id.captions_label_text;
      AppCompatTextView captionsLabelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (captionsLabelText == null) {
        break missingId;
      }

      id = R.id.quality;
      LinearLayoutCompat quality = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (quality == null) {
        break missingId;
      }

      id = R.id.quality_text;
      AppCompatTextView qualityText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (qualityText == null) {
        break missingId;
      }

      // Each row is checked container first, then its text, so when both are absent the
      // container's id is reported.
      id = R.id.speed;
      LinearLayoutCompat speed = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.speed_text;
      AppCompatTextView speedText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root cast fails if the layout's root is
      // not a LinearLayout.
      return new PlayerSettingsBinding((LinearLayout) rootView, captionsLabel, captionsLabelText,
          quality, qualityText, speed, speedText);
    }
    // Turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PlayerSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true the view is added
    // here, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_player_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
