/*
 * Wraps the views of fragment_my_live_sessions, whose root is a SwipeRefreshLayout. inflate
 * creates the tree and passes it to bind, which resolves fifteen ids in a fixed order. One of
 * those ids is an included layout, handed on to ShimmerLayoutBinding. bind then builds the holder,
 * or throws naming the first id not found. The root appears twice in the result: once as the
 * private root returned by getRoot and once as the public swipeRefresh field, and both refer to
 * the same object.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.targetbatch.courses.R;
import app.databinding.ShimmerLayoutBinding;

public final class FragmentMyLiveSessionsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout root;

  @NonNull
  public final LinearLayoutCompat emptyState;

  @NonNull
  public final ProgressBar footerProgressBar;

  @NonNull
  public final LinearLayoutCompat happeningNowEmptyState;

  @NonNull
  public final RecyclerView happeningNowList;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout pastChipLayout;

  @NonNull
  public final AppCompatTextView pastTitle;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as the nested ShimmerLayoutBinding rather than as a View, so the included layout's views
   * are reached through that object.
   */
  @NonNull
  public final ShimmerLayoutBinding shimmerLayoutVertical;

  /**
   * Holds the same object as root, exposed as a public field so the refresh layout can be used
   * without going through getRoot.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final AppCompatTextView txtHappeningSoon;

  @NonNull
  public final AppCompatTextView txtWebinarEmptyState;

  @NonNull
  public final LinearLayout upcomingChipLayout;

  @NonNull
  public final AppCompatTextView upcomingTitle;

  @NonNull
  public final AppCompatTextView webinarEmptyState;

  private FragmentMyLiveSessionsBinding(@NonNull final SwipeRefreshLayout root,
      @NonNull final LinearLayoutCompat emptyState,
      @NonNull final ProgressBar footerProgressBar,
      @NonNull final LinearLayoutCompat happeningNowEmptyState,
      @NonNull final RecyclerView happeningNowList, @NonNull final RecyclerView list,
      @NonNull final LinearLayout pastChipLayout, @NonNull final AppCompatTextView pastTitle,
      @NonNull final RelativeLayout rootLayout, @NonNull final NestedScrollView scrollView,
      @NonNull final ShimmerLayoutBinding shimmerLayoutVertical,
      @NonNull final SwipeRefreshLayout swipeRefresh,
      @NonNull final AppCompatTextView txtHappeningSoon,
      @NonNull final AppCompatTextView txtWebinarEmptyState,
      @NonNull final LinearLayout upcomingChipLayout,
      @NonNull final AppCompatTextView upcomingTitle,
      @NonNull final AppCompatTextView webinarEmptyState) {
    this.root = root;
    this.emptyState = emptyState;
    this.footerProgressBar = footerProgressBar;
    this.happeningNowEmptyState = happeningNowEmptyState;
    this.happeningNowList = happeningNowList;
    this.list = list;
    this.pastChipLayout = pastChipLayout;
    this.pastTitle = pastTitle;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.shimmerLayoutVertical = shimmerLayoutVertical;
    this.swipeRefresh = swipeRefresh;
    this.txtHappeningSoon = txtHappeningSoon;
    this.txtWebinarEmptyState = txtWebinarEmptyState;
    this.upcomingChipLayout = upcomingChipLayout;
    this.upcomingTitle = upcomingTitle;
    this.webinarEmptyState = webinarEmptyState;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentMyLiveSessionsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates detached and attaches by hand, so bind receives the layout's own root. parent must
    // be non-null whenever attachToParent is true, or addView throws a NullPointerException.
    final View root = inflater.inflate(R.layout.fragment_my_live_sessions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyLiveSessionsBinding bind(@NonNull final View rootView) {
    int id;
    // The lookups run in field order. The first null breaks out with id set to that lookup, so
    // when several views are absent only the earliest in this sequence is reported.
    missingId: {
      id = R.id.empty_state;
      LinearLayoutCompat emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      id = R.id.footer_progress_bar;
      ProgressBar footerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBar == null) {
        break missingId;
      }
      id = R.id.happening_now_empty_state;
      LinearLayoutCompat happeningNowEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (happeningNowEmptyState == null) {
        break missingId;
      }
      id = R.id.happening_now_list;
      RecyclerView happeningNowList = ViewBindings.findChildViewById(rootView, id);
      if (happeningNowList == null) {
        break missingId;
      }
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      id = R.id.past_chip_layout;
      LinearLayout pastChipLayout = ViewBindings.findChildViewById(rootView, id);
      if (pastChipLayout == null) {
        break missingId;
      }
      id = R.id.past_title;
      AppCompatTextView pastTitle = ViewBindings.findChildViewById(rootView, id);
      if (pastTitle == null) {
        break missingId;
      }
      id = R.id.root_layout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }
      id = R.id.shimmer_layout_vertical;
      // Found as a plain View because it is the root of an included layout; its typed children are
      // resolved by the nested bind on the next line.
      View shimmerLayoutVertical = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutVertical == null) {
        break missingId;
      }
      // Anything the nested bind throws propagates from this call, before any of the ids below are
      // looked up.
      ShimmerLayoutBinding binding_shimmerLayoutVertical = ShimmerLayoutBinding.bind(shimmerLayoutVertical);

      // The root is cast directly rather than looked up by id. A root that is not a
      // SwipeRefreshLayout therefore fails here with ClassCastException instead of the
      // missing-view error. That happens only after the ten lookups above have succeeded.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.txt_happening_soon;
      AppCompatTextView txtHappeningSoon = ViewBindings.findChildViewById(rootView, id);
      if (txtHappeningSoon == null) {
        break missingId;
      }
      id = R.id.txt_webinar_empty_state;
      AppCompatTextView txtWebinarEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (txtWebinarEmptyState == null) {
        break missingId;
      }
      id = R.id.upcoming_chip_layout;
      LinearLayout upcomingChipLayout = ViewBindings.findChildViewById(rootView, id);
      if (upcomingChipLayout == null) {
        break missingId;
      }
      id = R.id.upcoming_title;
      AppCompatTextView upcomingTitle = ViewBindings.findChildViewById(rootView, id);
      if (upcomingTitle == null) {
        break missingId;
      }
      id = R.id.webinar_empty_state;
      AppCompatTextView webinarEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (webinarEmptyState == null) {
        break missingId;
      }

      // swipeRefresh is passed twice, filling both the root parameter and the swipeRefresh
      // parameter.
      return new FragmentMyLiveSessionsBinding(swipeRefresh, emptyState,
          footerProgressBar, happeningNowEmptyState, happeningNowList, list, pastChipLayout,
          pastTitle, rootLayout, scrollView, binding_shimmerLayoutVertical, swipeRefresh,
          txtHappeningSoon, txtWebinarEmptyState, upcomingChipLayout, upcomingTitle,
          webinarEmptyState);
    }
    // id holds the last value assigned before the break. For example, if upcoming_title is absent
    // the message names upcoming_title, even when webinar_empty_state is missing too.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
