/*
 * Wraps the live sessions view-all layout, whose root is a SwipeRefreshLayout, as a view binding
 * with typed fields for its children. inflate hands the inflated root to bind. bind looks up
 * twelve child IDs in field order, reuses the root as swipeRefreshLayout and wraps the shimmer
 * include in ShimmerLayoutBinding. It throws a NullPointerException naming the first ID that is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.databinding.ShimmerLayoutBinding;

public final class LiveSessionsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final LinearLayoutCompat emptyState;

  @NonNull
  public final ProgressBar footerProgressBar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout pastChipLayout;

  @NonNull
  public final AppCompatTextView pastTitle;

  /**
   * A child RelativeLayout found by the root_layout ID, separate from the SwipeRefreshLayout root.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final androidx.core.widget.NestedScrollView scrollView;

  /**
   * The binding for the included shimmer layout, built from the view with ID
   * shimmer_layout_vertical.
   */
  @NonNull
  public final ShimmerLayoutBinding shimmerLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final LinearLayout upcomingChipLayout;

  @NonNull
  public final AppCompatTextView upcomingTitle;

  private LiveSessionsBinding(@NonNull SwipeRefreshLayout rootView, @NonNull AppCompatImageView back,
      @NonNull LinearLayoutCompat emptyState, @NonNull ProgressBar footerProgressBar,
      @NonNull RecyclerView list, @NonNull LinearLayout pastChipLayout,
      @NonNull AppCompatTextView pastTitle, @NonNull RelativeLayout rootLayout,
      @NonNull androidx.core.widget.NestedScrollView scrollView,
      @NonNull ShimmerLayoutBinding shimmerLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull AppCompatTextView txtTitle, @NonNull LinearLayout upcomingChipLayout,
      @NonNull AppCompatTextView upcomingTitle) {
    this.rootView = rootView;
    this.back = back;
    this.emptyState = emptyState;
    this.footerProgressBar = footerProgressBar;
    this.list = list;
    this.pastChipLayout = pastChipLayout;
    this.pastTitle = pastTitle;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.shimmerLayout = shimmerLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.txtTitle = txtTitle;
    this.upcomingChipLayout = upcomingChipLayout;
    this.upcomingTitle = upcomingTitle;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveSessionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveSessionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the view is added by hand instead, so a true
    // flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_view_all_live_sessions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveSessionsBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null result at any step breaks out of this labeled block, skipping the return and falling
    // through to the error below.
    missingId: {
      id = R.id.back;
      AppCompatImageView back = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayoutCompat emptyState = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.footer_progress_bar;
      ProgressBar footerProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBar == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.past_chip_layout;
      LinearLayout pastChipLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pastChipLayout == null) {
        break missingId;
      }

      id = R.id.past_title;
      AppCompatTextView pastTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (pastTitle == null) {
        break missingId;
      }

      // Unlike swipeRefreshLayout, this view is found by the root_layout ID rather than taken from
      // the root.
      id = R.id.root_layout;
      RelativeLayout rootLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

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
      // The include's view is checked for existence before it is bound, so a missing include is
      // reported as shimmer_layout_vertical.
      ShimmerLayoutBinding binding_shimmerLayout = ShimmerLayoutBinding.bind(shimmerLayout);

      // The root is reused rather than searched for. A root of another type throws
      // ClassCastException here.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.txt_title;
      AppCompatTextView txtTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.upcoming_chip_layout;
      LinearLayout upcomingChipLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (upcomingChipLayout == null) {
        break missingId;
      }

      id = R.id.upcoming_title;
      AppCompatTextView upcomingTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (upcomingTitle == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as swipeRefreshLayout, because both are the same
      // SwipeRefreshLayout.
      return new LiveSessionsBinding((SwipeRefreshLayout) rootView, back, emptyState,
          footerProgressBar, list, pastChipLayout, pastTitle, rootLayout, scrollView,
          binding_shimmerLayout, swipeRefreshLayout, txtTitle, upcomingChipLayout, upcomingTitle);
    }
    // Reached only after a break, when id names the failed lookup. For example, it reports
    // footer_progress_bar when back and empty_state were found but footer_progress_bar was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
