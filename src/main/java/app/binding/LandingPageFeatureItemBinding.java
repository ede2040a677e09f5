/*
 * Binds one landing-page feature card: the root MaterialCardView plus its description text, icon
 * font view and title text. inflate creates the view from the feature-item layout and passes it to
 * bind. bind finds each child by id and throws with the resource name of the first one missing, so
 * a returned binding has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.galridex.reader.customviews.IcoMoonFont;
import com.targetbatch.courses.R;

public final class LandingPageFeatureItemBinding implements androidx.viewbinding.ViewBinding {
  private final MaterialCardView rootView;

  /**
   * This is the same view as the root, kept as its own field alongside rootView.
   */
  public final MaterialCardView cardView;

  public final AppCompatTextView descriptionText;

  public final IcoMoonFont iconFont;

  public final AppCompatTextView titleText;

  private LandingPageFeatureItemBinding(MaterialCardView rootView,
      MaterialCardView cardView, AppCompatTextView descriptionText,
      IcoMoonFont iconFont, AppCompatTextView titleText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.descriptionText = descriptionText;
    this.iconFont = iconFont;
    this.titleText = titleText;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static LandingPageFeatureItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation passes the parent so its layout parameters apply, but attaching is done by hand
   * afterwards. When attachToParent is true, parent must not be null or addView throws.
   */
  public static LandingPageFeatureItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.landing_page_feature_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LandingPageFeatureItemBinding bind(View rootView) {
    // Looks up each child view; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed. For example, if the icon is absent, id equals R.id.outcome_icon and its resource
    // name goes into the message.
    missingId: {
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.outcome_description;
      AppCompatTextView descriptionText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.outcome_icon;
      IcoMoonFont iconFont = (IcoMoonFont) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconFont == null) {
        break missingId;
      }

      id = R.id.outcome_title;
      AppCompatTextView titleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LandingPageFeatureItemBinding((MaterialCardView) rootView, cardView,
          descriptionText, iconFont, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
