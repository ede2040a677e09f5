/*
 * Binds the outcome item card layout to typed fields for its title, description and icon view,
 * with the MaterialCardView root returned by getRoot. inflate never lets the inflater attach the
 * view; it adds the root to parent itself when attachToParent is true. bind checks the
 * outcome_description, outcome_icon and outcome_title ids in that order and throws a
 * NullPointerException naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galridex.reader.customviews.IcoMoonFont;
import com.targetbatch.courses.R;

public final class LiveSessionOutcomesItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootCard;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final IcoMoonFont icon;

  @NonNull
  public final AppCompatTextView title;

  private LiveSessionOutcomesItemBinding(@NonNull MaterialCardView rootCard,
      @NonNull AppCompatTextView description, @NonNull IcoMoonFont icon,
      @NonNull AppCompatTextView title) {
    this.rootCard = rootCard;
    this.description = description;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static LiveSessionOutcomesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout parameters; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.live_session_outcomes_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveSessionOutcomesItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field names drop the outcome_ prefix: description, icon and title are read from
      // outcome_description, outcome_icon and outcome_title.
      id = R.id.outcome_description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, R.id.outcome_description);
      if (description == null) {
        break missingId;
      }

      id = R.id.outcome_icon;
      IcoMoonFont icon = ViewBindings.findChildViewById(rootView, R.id.outcome_icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.outcome_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, R.id.outcome_title);
      if (title == null) {
        break missingId;
      }

      // The root cast assumes a MaterialCardView root.
      return new LiveSessionOutcomesItemBinding((MaterialCardView) rootView, description, icon,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
