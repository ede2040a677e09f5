/*
 * Wraps one course section view in typed fields: a LinearLayoutCompat root holding a title bar, a
 * shimmer placeholder, a list, a view all label and a view more button. inflate creates the view
 * from its layout and passes it to bind. bind looks up each required child by ID and wraps the
 * title and shimmer children in their own binding types. If a child is missing, bind throws a
 * NullPointerException naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public final class CourseItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final ShimmerPlaceholderBinding shimmerLayout;

  @NonNull
  public final TitleBarBinding titleLayout;

  @NonNull
  public final AppCompatTextView viewAll;

  @NonNull
  public final MaterialButton viewMoreButton;

  /**
   * Private, so every instance comes from bind, which has already checked that each view is
   * present.
   */
  private CourseItemBinding(@NonNull LinearLayoutCompat root, @NonNull RecyclerView list,
      @NonNull LinearLayoutCompat container, @NonNull ShimmerPlaceholderBinding shimmerLayout,
      @NonNull TitleBarBinding titleLayout, @NonNull AppCompatTextView viewAll,
      @NonNull MaterialButton viewMoreButton) {
    this.root = root;
    this.list = list;
    this.container = container;
    this.shimmerLayout = shimmerLayout;
    this.titleLayout = titleLayout;
    this.viewAll = viewAll;
    this.viewMoreButton = viewMoreButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static CourseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, even when attaching is wanted, and adds the view itself below.
    // When attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_torvobex_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block to the error path, while id still holds
    // the ID being searched. For example, if list is found but shimmer_layout is not, the message
    // names shimmer_layout.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // container is the root view itself, not a child found by ID, so it needs no check; the cast
      // throws ClassCastException if the root is not a LinearLayoutCompat.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = R.id.shimmer_layout;
      View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      // Wraps the found child in its own binding type, so callers reach it as a
      // ShimmerPlaceholderBinding rather than a plain View.
      ShimmerPlaceholderBinding binding_shimmerLayout = ShimmerPlaceholderBinding.bind(shimmerLayout);

      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      TitleBarBinding binding_titleLayout = TitleBarBinding.bind(titleLayout);

      id = R.id.view_all;
      AppCompatTextView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      id = R.id.view_more_btn;
      MaterialButton viewMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreButton == null) {
        break missingId;
      }

      return new CourseItemBinding((LinearLayoutCompat) rootView, list, container,
          binding_shimmerLayout, binding_titleLayout, viewAll, viewMoreButton);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
