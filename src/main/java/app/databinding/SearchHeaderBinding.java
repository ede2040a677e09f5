/*
 * Finds the search-and-mention header's views by id under a given root and returns them as one set
 * of final fields. inflate adds the layout's views to a required parent and then binds against
 * that parent, so getRoot returns the parent rather than a view created by the layout. bind checks
 * each required id in a fixed order, stops at the first one that is absent and throws with that
 * id's resource name.
 */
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

import com.targetbatch.courses.R;

public final class SearchHeaderBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot; every other field is a descendant found under this view.
   */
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

  public static SearchHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // The two-argument LayoutInflater.inflate attaches the new views to parent, and bind then
    // searches it. A null parent throws NullPointerException with the message "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.un_search_and_mention_header, parent);
    return bind(parent);
  }

  public static SearchHeaderBinding bind(View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found. The first miss in this order wins: if both ib_back and tool_bar are absent, the error
    // names ib_back.
    missingId: {
      id = R.id.et_search;
      // ViewBindings.findChildViewById searches rootView's descendants and returns null when none
      // has the id. A match of another class fails the cast with ClassCastException instead.
      EditText etSearch = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ib_back;
      AppCompatImageButton ibBack = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.ic_close_btn;
      ImageView icCloseBtn = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icCloseBtn == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayoutCompat llHeader = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.search_layout;
      ConstraintLayout searchLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_progress;
      ProgressBar searchProgress = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.txt_subtext;
      AppCompatTextView txtSubtext = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtSubtext == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all nine views were found, so every field is non-null.
      return new SearchHeaderBinding(rootView, etSearch, ibBack, icCloseBtn, llHeader, searchLayout,
          searchProgress, toolBar, txtSubtext, txtTitle);
    }
    // getResourceName returns the name in package:type/entry form, so a missing R.id.et_search
    // produces a message ending in id/et_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
