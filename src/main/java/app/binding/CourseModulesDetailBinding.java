/*
 * Wraps the course-modules screen layout for view binding. inflate() creates the layout, and
 * bind() looks up five required child views by ID and returns an object with typed fields and the
 * LinearLayoutCompat root. bind() checks the IDs in a fixed order and throws on the first one it
 * cannot find, so a layout missing a view never yields a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public final class CourseModulesDetailBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final MaterialCardView modulesCard;

  @NonNull
  public final RecyclerView tocRecycler;

  @NonNull
  public final AppCompatImageView shareIcon;

  @NonNull
  public final AppCompatTextView modulesLabel;

  private CourseModulesDetailBinding(@NonNull LinearLayoutCompat root,
      @NonNull AppCompatImageView backIcon, @NonNull MaterialCardView modulesCard,
      @NonNull RecyclerView tocRecycler, @NonNull AppCompatImageView shareIcon,
      @NonNull AppCompatTextView modulesLabel) {
    this.root = root;
    this.backIcon = backIcon;
    this.modulesCard = modulesCard;
    this.tocRecycler = tocRecycler;
    this.shareIcon = shareIcon;
    this.modulesLabel = modulesLabel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static CourseModulesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseModulesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view afterwards; passing
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_course_modules_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseModulesDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before searching, so when a break leaves the block, id names
    // the missing view. Example: if back and modules_card are found but rv_course_toc is not, id
    // holds R.id.rv_course_toc.
    missingId: {
      id = R.id.back;
      AppCompatImageView backIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.modules_card;
      MaterialCardView modulesCard = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (modulesCard == null) {
        break missingId;
      }

      id = R.id.rv_course_toc;
      RecyclerView tocRecycler = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tocRecycler == null) {
        break missingId;
      }

      id = R.id.share_icon;
      AppCompatImageView shareIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.txt_modules_label;
      AppCompatTextView modulesLabel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (modulesLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat without a check; a root of another type throws
      // ClassCastException here.
      return new CourseModulesDetailBinding((LinearLayoutCompat) rootView, backIcon, modulesCard,
          tocRecycler, shareIcon, modulesLabel);
    }
    // Turns the numeric ID into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
