package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

import q7.Id2;
import q7.Layout2;

/**
 * View-lookup binding for the search header. bind() fails at once if any of its nine views is
 * absent.
 */
public final class SearchHeaderBinding implements m4.a_2 {
  private final View rootView;

  public final EditText etSearch;

  public final AppCompatImageButton ibBack;

  public final ImageView icCloseBtn;

  public final LinearLayoutCompat llHeader;

  public final ConstraintLayout searchLayout;

  public final ProgressBar searchProgress;

  public final Toolbar toolBar;

  public final AppCompatTextView txtSubtext;

  public final AppCompatTextView txtTitle;

  private SearchHeaderBinding(View rootView, EditText etSearch,
      AppCompatImageButton ibBack, ImageView icCloseBtn,
      LinearLayoutCompat llHeader, ConstraintLayout searchLayout,
      ProgressBar searchProgress, Toolbar toolBar,
      AppCompatTextView txtSubtext, AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ibBack = ibBack;
    this.icCloseBtn = icCloseBtn;
    this.llHeader = llHeader;
    this.searchLayout = searchLayout;
    this.searchProgress = searchProgress;
    this.toolBar = toolBar;
    this.txtSubtext = txtSubtext;
    this.txtTitle = txtTitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated into parent and lookups then start from parent. So getRoot() returns
   * the parent, not the inflated layout.
   */
  public static SearchHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A null parent throws NullPointerException with the message "parent" before anything is
    // inflated.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(Layout2.un_search_and_mention_header, parent);
    return bind(parent);
  }

  public static SearchHeaderBinding bind(View rootView) {
    // Holds the id currently being looked up, so the error after the block names the view that was
    // not found.
    int id;
    // Any null lookup skips the return and falls through to the throw below. Lookups run in field
    // order, so when several views are absent only the first is reported.
    missingId: {
      id = Id2.et_search;
      EditText etSearch = (EditText) m4.b_2.a(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = Id2.ib_back;
      AppCompatImageButton ibBack = (AppCompatImageButton) m4.b_2.a(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = Id2.ic_close_btn;
      ImageView icCloseBtn = (ImageView) m4.b_2.a(rootView, id);
      if (icCloseBtn == null) {
        break missingId;
      }

      id = Id2.ll_header;
      LinearLayoutCompat llHeader = (LinearLayoutCompat) m4.b_2.a(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = Id2.search_layout;
      ConstraintLayout searchLayout = (ConstraintLayout) m4.b_2.a(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = Id2.search_progress;
      ProgressBar searchProgress = (ProgressBar) m4.b_2.a(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = Id2.tool_bar;
      Toolbar toolBar = (Toolbar) m4.b_2.a(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = Id2.txt_subtext;
      AppCompatTextView txtSubtext = (AppCompatTextView) m4.b_2.a(rootView, id);
      if (txtSubtext == null) {
        break missingId;
      }

      id = Id2.txt_title;
      AppCompatTextView txtTitle = (AppCompatTextView) m4.b_2.a(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new SearchHeaderBinding(rootView, etSearch, ibBack, icCloseBtn, llHeader, searchLayout,
          searchProgress, toolBar, txtSubtext, txtTitle);
    }
    // Converts the numeric id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
