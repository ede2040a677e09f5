/*
 * Wraps the category view-all layout, whose root is a LinearLayoutCompat, as a view binding with
 * typed fields for its children. Both inflate overloads inflate the layout and hand the root to
 * bind. bind looks up each child by ID in a fixed order and wraps the shimmer and title includes
 * in their own bindings. The first missing view ends the lookup with a NullPointerException that
 * gives its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.databinding.ShimmerLayoutBinding;

public final class AllCategoryViewAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final RecyclerView list;

  /**
   * The same object as rootView, since bind casts the root rather than searching for a child.
   */
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final androidx.core.widget.NestedScrollView scrollView;

  @NonNull
  public final ShimmerLayoutBinding shimmerLayout;

  @NonNull
  public final TitleBarBinding titleLayout;

  private AllCategoryViewAllBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView back, @NonNull RecyclerView categoryList,
      @NonNull RecyclerView list, @NonNull LinearLayoutCompat root,
      @NonNull androidx.core.widget.NestedScrollView scrollView,
      @NonNull ShimmerLayoutBinding shimmerLayout, @NonNull TitleBarBinding titleLayout) {
    this.rootView = rootView;
    this.back = back;
    this.categoryList = categoryList;
    this.list = list;
    this.root = root;
    this.scrollView = scrollView;
    this.shimmerLayout = shimmerLayout;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AllCategoryViewAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is returned detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllCategoryViewAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching is always false, so the view is
    // added by hand below. With attachToParent true the parent must be non-null, or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_all_category_view_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllCategoryViewAllBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every check breaks out of this block on a null lookup. Reaching the end of the block returns
    // the binding, so the code after it runs only on failure.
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

      // The root itself serves as this field, so no lookup is needed. A root that is not a
      // LinearLayoutCompat throws ClassCastException here.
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
      // The include's root view is found by its ID first and only then bound as a separate
      // ShimmerLayoutBinding.
      ShimmerLayoutBinding binding_shimmerLayout = ShimmerLayoutBinding.bind(shimmerLayout);

      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      TitleBarBinding binding_titleLayout = TitleBarBinding.bind(titleLayout);

      return new AllCategoryViewAllBinding((LinearLayoutCompat) rootView, back, categoryList, list,
          root, scrollView, binding_shimmerLayout, binding_titleLayout);
    }
    // id still holds the last ID tried, so the message names the first missing view. For example,
    // it reports category_list if back was found but category_list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
