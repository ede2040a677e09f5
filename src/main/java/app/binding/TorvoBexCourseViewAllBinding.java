/*
 * Wraps the course view-all layout, whose root is a LinearLayoutCompat, as a view binding with
 * typed fields for its lists, title and shimmer placeholder. inflate hands the root to bind, which
 * looks up eight child IDs in order. bind reuses the root as the root field and wraps the shimmer
 * include in ShimmerLayoutBinding. The first absent ID ends the lookup with a NullPointerException
 * that names it.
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

import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.databinding.ShimmerLayoutBinding;

public final class TorvoBexCourseViewAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final RecyclerView list;

  /**
   * The same object as rootView, taken from the root by a cast rather than found by ID.
   */
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final androidx.core.widget.NestedScrollView scrollView;

  @NonNull
  public final ShimmerLayoutBinding shimmerLayout;

  @NonNull
  public final RecyclerView subCategoryList;

  /**
   * Typed as a plain View, so bind accepts any view class under sub_divider.
   */
  @NonNull
  public final View subDivider;

  @NonNull
  public final AppCompatTextView txtTitle;

  private TorvoBexCourseViewAllBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView back, @NonNull RecyclerView categoryList,
      @NonNull RecyclerView list, @NonNull LinearLayoutCompat root,
      @NonNull androidx.core.widget.NestedScrollView scrollView,
      @NonNull ShimmerLayoutBinding shimmerLayout, @NonNull RecyclerView subCategoryList,
      @NonNull View subDivider, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.back = back;
    this.categoryList = categoryList;
    this.list = list;
    this.root = root;
    this.scrollView = scrollView;
    this.shimmerLayout = shimmerLayout;
    this.subCategoryList = subCategoryList;
    this.subDivider = subDivider;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TorvoBexCourseViewAllBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate: with no parent, the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TorvoBexCourseViewAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view itself when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_any_feed_course_view_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TorvoBexCourseViewAllBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each null lookup breaks out of this labeled block; only a full pass reaches the return.
    missingId: {
      id = R.id.back;
      AppCompatImageView back = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.category_list;
      RecyclerView categoryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here instead of the missing-view error.
      LinearLayoutCompat root = (LinearLayoutCompat) rootView;

      id = R.id.scroll_view;
      androidx.core.widget.NestedScrollView scrollView =
          (androidx.core.widget.NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shimmer_layout_vertical;
      View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      // The include is wrapped only after it is confirmed to exist, so an absent include is
      // reported by its ID.
      ShimmerLayoutBinding binding_shimmerLayout = ShimmerLayoutBinding.bind(shimmerLayout);

      id = R.id.sub_category_list;
      RecyclerView subCategoryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (subCategoryList == null) {
        break missingId;
      }

      id = R.id.sub_divider;
      View subDivider = ViewBindings.findChildViewById(rootView, id);
      if (subDivider == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // rootView is passed twice, as the private rootView and as the public root field.
      return new TorvoBexCourseViewAllBinding((LinearLayoutCompat) rootView, back, categoryList, list,
          root, scrollView, binding_shimmerLayout, subCategoryList, subDivider, txtTitle);
    }
    // Runs only after a break, when id names the first failed lookup. For example, it reports
    // sub_divider when every earlier ID was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
