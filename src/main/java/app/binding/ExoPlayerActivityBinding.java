/*
 * Binds the activity_exo_player layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which finds each required child by id and passes them to the private constructor.
 * The root must be a LinearLayout and serves as both getRoot() and container. Lookup stops at the
 * first id not found and throws, so a returned binding holds only non-null views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.targetbatch.courses.R;

public final class ExoPlayerActivityBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomSection;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout topSection;

  private ExoPlayerActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomSection, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout container, @NonNull FrameLayout topSection) {
    this.rootView = rootView;
    this.bottomSection = bottomSection;
    this.rootLayout = rootLayout;
    this.container = container;
    this.topSection = topSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoPlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlayerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false even when attaching, so parent still supplies layout
    // params and the addView below does the attaching; parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_exo_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoPlayerActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_section;
      FrameLayout bottomSection = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.root_layout;
      LinearLayout rootLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      // container is the root itself, taken by cast, because findChildViewById searches only
      // descendants and never matches the root view.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.top_section;
      FrameLayout topSection = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topSection == null) {
        break missingId;
      }

      return new ExoPlayerActivityBinding((LinearLayout) rootView, bottomSection, rootLayout,
          container, topSection);
    }
    // id still holds the last id tried, so the message names the first view not found; for
    // example, only top_section absent yields the full resource name of top_section.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
